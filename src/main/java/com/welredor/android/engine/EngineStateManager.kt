/*
 * Runs one engine for the current user and keeps it fed with data until the returned Completable
 * is disposed. Start-up first waits for aliases to be stored and sent. It then builds the engine
 * and seeds it once with the script, session, stored query states, user events, third-party data,
 * lookalike data and segment state. After that it merges streams that rebuild the engine on script
 * changes, push data changes, and process events. The engine's query states are relayed to
 * queryStatesSubject and stored under "rawQueryStates", the same key fetchUserEvents and
 * handleScriptChanges read to tell a returning user from a new one.
 */
package com.welredor.android.engine

import arrow.core.None
import arrow.core.Some
import arrow.core.Tuple4
import arrow.core.Tuple5
import arrow.core.Tuple7
import arrow.core.getOrElse
import arrow.core.toOption
import com.welredor.android.common.Logger
import com.welredor.android.common.RepositoryAdapter
import com.welredor.android.common.moshi.DateAdapter
import com.welredor.android.common.room.WelredorDatabase
import com.welredor.android.context.ClientContextProvider
import com.welredor.android.engine.model.Event
import com.welredor.android.engine.model.QueryState
import com.welredor.android.engine.model.segments
import com.welredor.android.errorreporting.ErrorReporter
import com.welredor.android.event.EventFetcher
import com.welredor.android.event.EventProcessor
import com.welredor.android.event.SegmentEventProcessor
import com.welredor.android.event.SessionIdProvider
import com.welredor.android.event.db.EventDao
import com.welredor.android.event.db.model.EventEntity
import com.welredor.android.identify.AliasProvider
import com.welredor.android.identify.DefaultAliasProvider
import com.welredor.android.identify.db.AliasDao
import com.welredor.android.identify.db.model.AliasInfo
import com.welredor.android.lookalike.LookalikeDataProvider
import com.welredor.android.lookalike.api.model.LookalikeData
import com.welredor.android.thirdparty.ThirdPartyDataEventProcessor
import com.welredor.android.thirdparty.ThirdPartyDataProcessor
import com.squareup.moshi.Moshi
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.ObservableTransformer
import io.reactivex.Single
import io.reactivex.rxkotlin.Observables
import io.reactivex.rxkotlin.Singles
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.rxkotlin.withLatestFrom
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import java.util.concurrent.TimeUnit

/**
 * Serves QueryStateProvider by relaying whatever the running engine publishes. engineTracker may
 * be null, as create passes it, and is handed to each EngineImpl unchanged.
 */
internal class EngineStateManager(
    private val moshi: Moshi,
    private val sessionIdProvider: SessionIdProvider,
    private val scriptProvider: ScriptProvider,
    private val eventFetcher: EventFetcher,
    private val eventProcessor: EventProcessor,
    private val segmentEventProcessor: SegmentEventProcessor,
    private val lookalikeProvider: LookalikeDataProvider,
    private val thirdPartyDataProcessor: ThirdPartyDataProcessor,
    private val thirdPartyDataEventProcessor: ThirdPartyDataEventProcessor,
    private val eventDao: EventDao,
    private val aliasDao: AliasDao,
    private val aliasProviders: List<AliasProvider>,
    private val defaultAliasProvider: DefaultAliasProvider,
    private val repository: RepositoryAdapter<Pair<String, Map<String, QueryState>>>,
    private val errorReporter: ErrorReporter,
    private val logger: Logger,
    private val engineTracker: EngineTracker?
) : QueryStateProvider {
    /**
     * Replays the latest pair of user id and query-state map to late subscribers. It emits nothing
     * until an engine publishes, and after the engine's relay is disposed it holds an empty id and
     * map.
     */
    private val queryStatesSubject: BehaviorSubject<Pair<String, Map<String, QueryState>>> = BehaviorSubject.create()

    /**
     * hide() stops callers from casting back to the subject and pushing their own values.
     */
    override val queryStatesObservable: Observable<Pair<String, Map<String, QueryState>>> = queryStatesSubject
        .hide()

    /**
     * Completes only when every merged stream completes, and an error in any one of them fails the
     * whole run. Disposing it tears down every stream and, through createEngines' cancellable,
     * closes the engine.
     */
    fun run(): Completable {
        return waitForAliases()
            .andThen(
                createEngines()
                    .doOnNext { logger.v("Created engine...") }
                    .compose(initialiseEngines())
                    .doOnNext { logger.v("Initialized engine...") }
                    .flatMapCompletable { (engine, thirdPartyData, lookalikeData, segmentState) ->
                        Completable.defer {
                            // mergeArray subscribes to all eight streams together. The
                            // rawQueryStates read runs when defer is subscribed, after
                            // initialiseEngines may have reset it for a new user. The third-party
                            // event processor therefore gets the stored user id with its segments,
                            // or an empty id and list when nothing is stored.
                            Completable.mergeArray(
                                forwardQueryStates(engine),
                                handleScriptChanges(engine),
                                persistQueryStates(engine),
                                eventFetcher.monitor(engine),
                                eventProcessor.process(engine, engine),
                                segmentEventProcessor.process(engine),
                                thirdPartyDataEventProcessor.process(
                                    repository.get("rawQueryStates").toOption()
                                        .map { it.first to segments(it.second) }
                                        .getOrElse { "" to emptyList() },
                                    engine
                                ),
                                trackDataChanges(
                                    engine,
                                    thirdPartyData,
                                    lookalikeData,
                                    segmentState
                                )
                            )
                        }
                    }
            )
    }

    /**
     * True when each registered provider has a stored alias with its tag; an empty provider list
     * passes trivially.
     */
    private fun allAliasesPresent(aliases: List<AliasInfo>): Boolean =
        aliasProviders.all { aliasProvider -> aliases.any { it.tag == aliasProvider.tag } }

    /**
     * The default provider's alias is required only when that provider reports an identity.
     */
    private fun defaultAliasPresent(aliases: List<AliasInfo>): Boolean =
        !defaultAliasProvider.hasIdentity() || aliases.any { it.tag == defaultAliasProvider.tag }

    /**
     * Works in two phases: wait until the alias table holds every required tag, then wait until no
     * alias is left unsent. Both phases share one 5000 ms timeout, and onErrorComplete also turns
     * any dao error into completion.
     */
    private fun waitForAliases(): Completable =
        aliasDao.aliases()
            .filter {
                // Each list the alias query emits is checked, and firstOrError takes the first one
                // that passes both checks.
                allAliasesPresent(it) && defaultAliasPresent(it)
            }
            .firstOrError()
            .ignoreElement()
            .andThen(
                Completable.defer {
                    // Deferred so the unsent-aliases query is subscribed only after the first
                    // phase has finished.
                    aliasDao.unsentAliases().filter { it.isEmpty() }.firstOrError().ignoreElement()
                }
            )
            // Waits until all aliases are stored and sent, but gives up silently after the timeout.
            .timeout(5000, TimeUnit.MILLISECONDS)
            .onErrorComplete()

    /**
     * Emits exactly one engine and never completes, so the engine lives as long as run() stays
     * subscribed. Third-party processing is tied to the engine: its errors fail this observable,
     * and both are released together.
     */
    private fun createEngines(): Observable<EngineImpl> = Observable.create { emitter ->
        val disposable = thirdPartyDataProcessor.process().subscribeBy(onError = { emitter.onError(it) }, onComplete = {})
        val engine = EngineImpl(moshi, errorReporter, logger, engineTracker)
        emitter.onNext(engine)
        // Runs on dispose or on error termination, closing the engine before releasing the
        // third-party subscription.
        emitter.setCancellable {
            engine.close()
            disposable.dispose()
        }
    }

    /**
     * For each engine, takes the first session, script, user events, third-party data and
     * lookalike data and applies them in one updateScript call. It then emits the engine with the
     * initial values trackDataChanges uses as its baseline. Every source uses firstOrError, so one
     * that completes without emitting fails the run.
     */
    private fun initialiseEngines(): ObservableTransformer<EngineImpl, Tuple4<EngineImpl, Map<String, List<String>>, LookalikeData, Pair<String, Set<String>>>> {
        return ObservableTransformer { engines ->
            engines.flatMapSingle { engine ->
                sessionIdProvider.sessionIdObservable()
                    .firstOrError()
                    .flatMap { sessionInfo ->
                        Singles.zip(
                            scriptProvider.script.firstOrError(),
                            fetchUserEvents(sessionInfo.userId)
                                .doOnSuccess { (queryState, eventResult) ->
                                    segmentEventProcessor.initialiseWithUser(sessionInfo.userId, queryState)
                                    // Segment processing gets the cached events followed by the
                                    // unprocessed ones, both lists together in that order.
                                    val events = eventResult.cached.toMutableList()
                                    events.addAll(eventResult.unprocessed)
                                    segmentEventProcessor.processEvents(sessionInfo.userId, events.asSequence())
                                }
                                .flatMap { (queryState, events) ->
                                    segmentEventProcessor.segmentStateObservable()
                                        .firstOrError()
                                        .map {
                                            // The segment state is read only after processEvents,
                                            // so it reflects the events just fed in.
                                            Triple(queryState, events, it)
                                        }
                                },
                            thirdPartyDataProcessor.thirdPartyDataObservable().firstOrError(),
                            lookalikeProvider.lookalikeData().firstOrError(),
                            { script, userState, thirdPartyData, lookalikeData ->
                                Tuple7(
                                    script,
                                    sessionInfo,
                                    userState.first,
                                    userState.second,
                                    thirdPartyData,
                                    lookalikeData,
                                    userState.third
                                )
                            }
                        )
                            .doOnSuccess {
                                // a is the script, c the stored query states, d the user events, e
                                // the third-party data, g.second the segment set and f the
                                // lookalike data. Cached events must carry their own user and
                                // session ids, because toEvent throws otherwise. Unprocessed
                                // events take the current user id, and the current session id
                                // where they have none.
                                engine.updateScript(
                                    sessionInfo.userId,
                                    sessionInfo.sessionId,
                                    it.a,
                                    it.c,
                                    it.d.cached.map {
                                        it.toEvent()
                                    },
                                    it.d.unprocessed.map { it.toEventForUser(sessionInfo.userId, sessionInfo.sessionId) },
                                    it.e,
                                    it.g.second,
                                    it.f
                                )
                                // Unprocessed events are passed to trackEvents only after the
                                // engine has received them.
                                eventDao.trackEvents(*it.d.unprocessed.toTypedArray())
                            }
                            .map {
                                // Keeps the full segment pair, not just the set, so
                                // trackDataChanges can compare against it.
                                Tuple4(engine, it.e, it.f, it.g)
                            }
                    }
            }
        }
    }

    /**
     * Picks the fetch by whether the stored rawQueryStates pair belongs to userId. Example: stored
     * for user A while the session is user B gives None, so B starts with an empty map and
     * includes cached events. Stored for B gives Some, which reuses B's map and skips cached
     * events.
     */
    private fun fetchUserEvents(userId: String): Single<Pair<Map<String, QueryState>, EventFetcher.UserEvents>> =
        when (val rawQueryState = repository.get("rawQueryStates").toOption().filter { it.first == userId }) {
            None -> {
                // Resets the stored states to empty for this user before fetching, dropping the
                // previous user's states; the user's cached events are fetched to rebuild them.
                repository.store("rawQueryStates", userId to emptyMap())
                eventFetcher.fetchEventsForNewUser(userId, includeCached = true)
                    .map { emptyMap<String, QueryState>() to it }
            }
            is Some -> {
                // For a returning user the stored map is passed on unchanged, so initialiseEngines
                // seeds the engine with it.
                val queryStates = rawQueryState.t.second
                eventFetcher.fetchEventsForExistingUser(userId, includeCached = false)
                    .map { queryStates to it }

            }
        }

    /**
     * combineLatest emits only after all three sources have emitted. The stream starts with the
     * initialisation values and skips that one element, so distinctUntilChanged drops any first
     * combination equal to the baseline. Example: if the first combined triple equals the initial
     * triple, no update happens; the next differing triple calls updateData.
     */
    private fun trackDataChanges(
        engine: EngineStateTracker,
        initial3p: Map<String, List<String>>,
        initialLookalikeData: LookalikeData,
        initialSegments: Pair<String, Set<String>>
    ): Completable =
        Observables.combineLatest(
            thirdPartyDataProcessor.thirdPartyDataObservable(),
            lookalikeProvider.lookalikeData(),
            segmentEventProcessor.segmentStateObservable()
        )
            .startWith(Triple(initial3p, initialLookalikeData, initialSegments))
            .distinctUntilChanged()
            .skip(1)
            .doOnNext { (thirdPartyData, lookalikeData, segmentEventState) ->
                engine.updateData(
                    segmentEventState.first,
                    thirdPartyData,
                    lookalikeData,
                    segmentEventState.second
                )
            }
            .ignoreElements()

    /**
     * Relays each engine query-state pair to queryStatesSubject. On dispose the subject is reset
     * to an empty id and map, so subscribers do not keep the closed engine's states.
     */
    private fun forwardQueryStates(engine: QueryStateProvider): Completable =
        engine.queryStatesObservable
            .doOnNext { queryStatesSubject.onNext(it) }
            .doOnDispose { queryStatesSubject.onNext("" to emptyMap()) }
            .ignoreElements()

    /**
     * Rebuilds the engine on later script emissions, reusing stored query states, processed events
     * and the latest data.
     */
    private fun handleScriptChanges(engine: EngineStateTracker): Completable {
        // skip(1) drops the first script this subscription receives, so only later scripts trigger
        // a rebuild.
        val scriptObservable = scriptProvider.script
            .skip(1)

        // Each session emission loads that user's processed events. flatMapSingle can have several
        // loads in flight, and withLatestFrom uses whichever one finished last.
        val sessionInfoObservable = sessionIdProvider
            .sessionIdObservable()
            .flatMapSingle { sessionInfo ->
                eventDao.processedEventsForUser(sessionInfo.userId).firstOrError()
                    .map { it.map { it.toEvent() } }
                    .map { sessionInfo to it }
            }

        // withLatestFrom emits only for scripts that arrive after all three other sources have a
        // value; earlier scripts are dropped, not queued.
        return scriptObservable.withLatestFrom(
            sessionInfoObservable,
            thirdPartyDataProcessor.thirdPartyDataObservable(),
            lookalikeProvider.lookalikeData()
        ) { script, (sessionInfo, events), thirdPartyData, lookalikeData ->
            Tuple5(script, sessionInfo, events, thirdPartyData, lookalikeData)
        }
            .doOnNext { (script, sessionInfo, events, thirdPartyData, lookalikeData) ->
                val queryState = repository.get("rawQueryStates")
                    .toOption()
                    .filter { it.first == sessionInfo.userId }
                    .map { it.second }
                    .getOrElse { emptyMap() }

                // blockingFirst blocks the thread delivering the script until a segment state
                // exists. As with the query states above, a state stored for another user counts
                // as empty.
                val segments = segmentEventProcessor.segmentStateObservable()
                    .blockingFirst()
                    .toOption()
                    .filter { it.first == sessionInfo.userId }
                    .map { it.second }
                    .getOrElse { emptySet() }

                // Unlike initialisation, no unprocessed events are passed, and the events list
                // holds only those already processed for the user.
                engine.updateScript(
                    sessionInfo.userId,
                    sessionInfo.sessionId,
                    script,
                    queryState,
                    events,
                    emptyList(),
                    thirdPartyData,
                    segments,
                    lookalikeData
                )
            }
            .ignoreElements()
    }

    /**
     * Stores each query-state pair on the io scheduler, so the repository write runs off the
     * thread the engine emits on.
     */
    private fun persistQueryStates(engine: QueryStateProvider): Completable =
        engine.queryStatesObservable
            .observeOn(Schedulers.io())
            .doOnNext { repository.store("rawQueryStates", it) }
            .ignoreElements()

    /**
     * For stored events that must already carry user and session ids; a missing one throws
     * IllegalStateException and fails the surrounding stream.
     */
    private fun EventEntity.toEvent(): Event =
        Event(
            name,
            properties,
            userId ?: error("userId is null"),
            DateAdapter.toDateString(time),
            sessionId ?: error("sessionId is null")
        )

    /**
     * The given userId replaces the entity's own, while sessionId only fills in when the entity
     * has none.
     */
    private fun EventEntity.toEventForUser(userId: String, sessionId: String): Event =
        Event(
            name,
            properties,
            userId,
            DateAdapter.toDateString(time),
            this.sessionId ?: sessionId
        )

    /**
     * The segment event processor built in create uses the same database's event dao as the
     * manager itself.
     */
    companion object {
        /**
         * A manager on the database's events and aliases, with a segment event processor of its
         * own and no engine tracker.
         */
        fun create(
            db: WelredorDatabase,
            moshi: Moshi,
            sessionIdProvider: SessionIdProvider,
            scriptProvider: ScriptProvider,
            eventFetcher: EventFetcher,
            eventProcessor: EventProcessor,
            lookalikeProvider: LookalikeDataProvider,
            thirdPartyDataProcessor: ThirdPartyDataProcessor,
            thirdPartyDataEventProcessor: ThirdPartyDataEventProcessor,
            clientContextProvider: ClientContextProvider,
            aliasProviders: List<AliasProvider>,
            defaultAliasProvider: DefaultAliasProvider,
            repository: RepositoryAdapter<Pair<String, Map<String, QueryState>>>,
            errorReporter: ErrorReporter,
            logger: Logger
        ) = EngineStateManager(
            moshi, sessionIdProvider, scriptProvider, eventFetcher, eventProcessor,
            SegmentEventProcessor(db.eventDao(), sessionIdProvider, clientContextProvider, logger),
            lookalikeProvider, thirdPartyDataProcessor, thirdPartyDataEventProcessor, db.eventDao(), db.aliasDao(),
            aliasProviders, defaultAliasProvider, repository, errorReporter, logger, null
        )
    }
}
