package com.welredor.android.identify

import arrow.core.Option
import com.welredor.android.errorreporting.ErrorReporter
import com.welredor.android.identify.db.AliasDao
import com.welredor.android.identify.db.model.AliasEntity
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers

/**
 * Stores each association under the current user id as not yet sent, with its properties not yet
 * published. The write runs on the io scheduler, as providers call in from any thread.
 */
internal class AliasStorageImpl(
    private val dao: AliasDao,
    private val userIdProvider: UserIdProvider,
    private val errorReporter: ErrorReporter
) : AliasStorage {
    override fun associateIdentity(identity: Option<String>, tag: String, properties: Map<String, Any?>) {
        userIdProvider.userIdObservable()
            .firstOrError()
            .observeOn(Schedulers.io())
            .subscribeBy(
                onSuccess = { userId ->
                    dao.insertAliases(AliasEntity(tag, identity.orNull(), userId, properties, false, false))
                },
                onError = { errorReporter.report("Unable to store alias '$tag'", it) }
            )
    }
}
