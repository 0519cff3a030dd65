package com.welredor.android.identify

import com.squareup.moshi.JsonAdapter
import com.welredor.android.common.Logger
import com.welredor.android.common.model.RequestError
import com.welredor.android.errorreporting.ErrorReporter
import com.welredor.android.identify.api.IdentifyApi
import com.welredor.android.identify.api.model.AliasBody
import com.welredor.android.identify.db.AliasDao
import io.reactivex.Completable

/**
 * Sends every unsent alias and stores it as sent once the API took it; request errors are handled
 * as in AliasPropertiesPublisher.
 */
internal fun IdentifyApi.sendAliases(
    errorAdapter: JsonAdapter<RequestError>,
    dao: AliasDao,
    errorReporter: ErrorReporter,
    logger: Logger
): Completable =
    dao.unsentAliases().publishEach("alias", errorAdapter, errorReporter, logger, { alias ->
        sendAlias(alias.welredorId, AliasBody(alias.tag, alias.identity))
    }) { dao.setSent(it.tag, it.identity) }
