/*
 * Wires the SDK together at construction: one Room database, one Moshi instance and one Retrofit
 * client at baseUrl are shared by the error reporter, alias storage, publishers and engine.
 * Construction starts the background work at once, because running subscribes five streams on the
 * io scheduler while this property is initialized. The instance exposes the engine's query states,
 * derives segments from them, and forwards reports and identity changes to the error reporter and
 * the default alias provider.
 */
package com.welredor.android

import android.content.Context
import androidx.room.Room
import com.squareup.moshi.Moshi
import com.welredor.android.common.LoggerImpl
import com.welredor.android.common.RepositoryAdapter
import com.welredor.android.common.UserAgentProvider
import com.welredor.android.common.model.RequestError
import com.welredor.android.common.room.WelredorDatabase
import com.welredor.android.config.ConfigProvider
import com.welredor.android.context.ClientContextProvider
import com.welredor.android.engine.EngineStateManager
import com.welredor.android.engine.QuerySegmentsProvider
import com.welredor.android.engine.QueryStateProvider
import com.welredor.android.engine.ScriptProvider
import com.welredor.android.engine.model.QueryState
import com.welredor.android.engine.model.segments
import com.welredor.android.errorreporting.ErrorPublisher
import com.welredor.android.errorreporting.ErrorReporter
import com.welredor.android.errorreporting.ErrorReporterImpl
import com.welredor.android.errorreporting.api.ErrorApi
import com.welredor.android.event.EventFetcher
import com.welredor.android.event.EventLimiter
import com.welredor.android.event.EventProcessor
import com.welredor.android.event.SessionIdProvider
import com.welredor.android.event.VisitIdProviderImpl
import com.welredor.android.identify.AliasPropertiesPublisher
import com.welredor.android.identify.AliasProvider
import com.welredor.android.identify.AliasStorageImpl
import com.welredor.android.identify.DefaultAliasProvider
import com.welredor.android.identify.UserIdProvider
import com.welredor.android.identify.api.IdentifyApi
import com.welredor.android.identify.sendAliases
import com.welredor.android.lookalike.LookalikeDataProvider
import com.welredor.android.network.NetworkConnectivityProvider
import com.welredor.android.network.NetworkErrorHandler
import com.welredor.android.thirdparty.ThirdPartyDataEventProcessor
import com.welredor.android.thirdparty.ThirdPartyDataProcessor
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.moshi.MoshiConverterFactory

/**
 * The SDK's start, made once by the host app: creates the SDK's parts on its own database and the
 * API at baseUrl, registers the alias providers, and starts publishing errors, sending aliases and
 * their properties, limiting the event cache and running the engine. Through it the host reports
 * errors, sets the default identity, and reads the engine's query states and segments and the id
 * of this visit.
 */
class Welredor(
    context: Context,
    baseUrl: String,
    userIdProvider: UserIdProvider,
    sessionIdProvider: SessionIdProvider,
    scriptProvider: ScriptProvider,
    eventFetcher: EventFetcher,
    eventProcessor: EventProcessor,
    lookalikeDataProvider: LookalikeDataProvider,
    thirdPartyDataProcessor: ThirdPartyDataProcessor,
    thirdPartyDataEventProcessor: ThirdPartyDataEventProcessor,
    clientContextProvider: ClientContextProvider,
    networkConnectivityProvider: NetworkConnectivityProvider,
    configProvider: ConfigProvider,
    userAgentProvider: UserAgentProvider,
    repository: RepositoryAdapter<Pair<String, Map<String, QueryState>>>,
    aliasProviders: List<AliasProvider> = emptyList()
) : ErrorReporter, QueryStateProvider, QuerySegmentsProvider {
    /**
     * Every DAO used below comes from this single database instance; Room opens the file on first
     * access, not while it is being built.
     */
    internal val db = Room.databaseBuilder(context, WelredorDatabase::class.java, "welredor.db").build()
    private val moshi = Moshi.Builder().build()
    /**
     * The Moshi converter handles JSON bodies, and the RxJava2 adapter lets API methods return Rx
     * types that the publishers below subscribe to.
     */
    private val retrofit = Retrofit.Builder()
        .baseUrl(baseUrl)
        .addConverterFactory(MoshiConverterFactory.create(moshi))
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .build()
    private val identifyApi = retrofit.create(IdentifyApi::class.java)
    /**
     * A single RequestError adapter is handed to both alias senders.
     */
    private val errorAdapter = moshi.adapter(RequestError::class.java)
    /**
     * Its DAO comes from the same database that ErrorPublisher below is given, and the clock is
     * passed in as a function reference.
     */
    private val errorReporter = ErrorReporterImpl(
        configProvider, db.errorDao(), userIdProvider, userAgentProvider, clientContextProvider, LoggerImpl, System::currentTimeMillis
    )
    /**
     * register combines the host's alias providers with alias storage over the database; its
     * result also goes to the engine and receives setIdentity calls.
     */
    private val defaultAliasProvider =
        DefaultAliasProvider.register(aliasProviders, AliasStorageImpl(db.aliasDao(), userIdProvider, errorReporter), errorReporter)
    /**
     * Must follow errorReporter and defaultAliasProvider, because property initializers run top to
     * bottom and create receives both.
     */
    private val engine = EngineStateManager.create(
        db, moshi, sessionIdProvider, scriptProvider, eventFetcher, eventProcessor, lookalikeDataProvider,
        thirdPartyDataProcessor, thirdPartyDataEventProcessor, clientContextProvider, aliasProviders,
        defaultAliasProvider, repository, errorReporter, LoggerImpl
    )

    /**
     * The engine's stream itself; segment queries map over this same stream.
     */
    override val queryStatesObservable = engine.queryStatesObservable

    /**
     * One visit id for this start, the same for every subscriber.
     */
    val visitIdObservable: Observable<String> = VisitIdProviderImpl().visitIdObservable()

    /**
     * Each part runs on the io scheduler on its own; a part that fails is reported.
     */
    internal val running = CompositeDisposable(
        listOf(
            ErrorPublisher(
                retrofit.create(ErrorApi::class.java), db.errorDao(), networkConnectivityProvider,
                NetworkErrorHandler(networkConnectivityProvider), LoggerImpl
            ).publish(),
            identifyApi.sendAliases(errorAdapter, db.aliasDao(), errorReporter, LoggerImpl),
            AliasPropertiesPublisher(identifyApi, errorAdapter, db.aliasDao(), errorReporter, LoggerImpl).publish(),
            EventLimiter(configProvider, db.eventDao(), LoggerImpl).limit(),
            engine.run()
        ).map { part -> part.subscribeOn(Schedulers.io()).subscribeBy(onError = { report("Welredor part stopped", it) }) }
    )

    /**
     * errorReporter is initialized before running, so a part that fails during construction can
     * already report through this method.
     */
    override fun report(message: String, throwable: Throwable?) = errorReporter.report(message, throwable)

    /**
     * Forwards to the provider registered above, the same instance the engine was given.
     */
    fun setIdentity(identity: String) = defaultAliasProvider.setIdentity(identity)

    /**
     * Each emission pairs a user id with its state map; the map goes to segments() and the result
     * is paired with the same user id.
     */
    override fun querySegmentsObservable(): Observable<Pair<String, List<Int>>> =
        queryStatesObservable.map { (userId, states) -> userId to segments(states) }
}
