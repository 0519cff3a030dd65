/*
 * Runs a downloaded JavaScript script in a Duktape engine and publishes the query states it
 * reports. updateScript builds a new engine, evaluates the script, and then calls init,
 * process_events and update_environment in that order. updateUser re-runs init on the existing
 * engine, while updateSession and updateData only push a new environment. The script reports back
 * through the SDK object: state_change merges changed states into queryStateSubject, and errors
 * goes to the error reporter. Observers see states only while userIdSubject holds Some user, and
 * the re-initialising methods set it to None while they work.
 */
package com.welredor.android.engine

import androidx.annotation.Keep
import arrow.core.None
import arrow.core.Option
import arrow.core.Some
import com.welredor.android.common.Logger
import com.welredor.android.engine.model.Environment
import com.welredor.android.engine.model.Event
import com.welredor.android.engine.model.QueryState
import com.welredor.android.engine.model.segments
import com.welredor.android.errorreporting.ErrorReporter
import com.welredor.android.lookalike.api.model.LookalikeData
import com.squareup.duktape.Duktape
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import io.reactivex.Observable
import io.reactivex.functions.Function
import io.reactivex.subjects.BehaviorSubject
import java.io.Closeable

@Suppress("TooManyFunctions")
internal class EngineImpl(
    moshi: Moshi,
    private val errorReporter: ErrorReporter,
    private val logger: Logger,
    private val tracker: EngineTracker?
) : EngineEventTracker,
    EngineStateTracker,
    QuerySegmentsProvider,
    QueryStateProvider,
    Closeable {
    /**
     * Null before the first updateScript that completes, and again after close; the methods that
     * reuse it throw IllegalStateException while it is null.
     */
    private var duktape: Duktape? = null

    private val environmentAdapter: JsonAdapter<Environment> =
        moshi.adapter(Environment::class.java)

    private val eventListAdapter: JsonAdapter<List<Event>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, Event::class.java))

    private val queryStatesAdapter: JsonAdapter<Map<String, QueryState>> =
        moshi.adapter(
            Types.newParameterizedType(
                Map::class.java, String::class.java, QueryState::class.java
            )
        )

    /**
     * None while the engine is being re-initialised, so queryStatesObservable stays silent and
     * isCurrentUser matches no id.
     */
    private val userIdSubject = BehaviorSubject.createDefault<Option<String>>(None)

    /**
     * Replaced whole by updateScript and updateUser, and merged into by state_change.
     */
    private val queryStateSubject = BehaviorSubject.createDefault<Map<String, QueryState>>(
        mapOf()
    )

    /**
     * switchMap drops the previous user's stream when the user changes, so a state map is never
     * paired with the wrong user. Because queryStateSubject is a BehaviorSubject, switching to
     * Some replays its current map at once. distinctUntilChanged drops a map equal to the one
     * before it.
     */
    override val queryStatesObservable: Observable<Pair<String, Map<String, QueryState>>> = userIdSubject
        .switchMap { maybeUserId: Option<String> ->
            when (maybeUserId) {
                is None -> Observable.empty<Pair<String, Map<String, QueryState>>>()
                is Some -> queryStateSubject
                    .map(UserStatesMapper(maybeUserId.t))
                    .distinctUntilChanged()
            }
        }

    /**
     * Same stream with each state map reduced by segments() to a list of ints, keeping the user
     * id.
     */
    override fun querySegmentsObservable(): Observable<Pair<String, List<Int>>> =
        queryStatesObservable.map(SegmentsMapper)

    private object SegmentsMapper : Function<Pair<String, Map<String, QueryState>>, Pair<String, List<Int>>> {
        override fun apply(userStates: Pair<String, Map<String, QueryState>>): Pair<String, List<Int>> =
            userStates.let { (userId, queryState) -> userId to segments(queryState) }
    }

    /**
     * Tags each state map with the user id captured when switchMap picked this user.
     */
    private class UserStatesMapper(private val userId: String) :
        Function<Map<String, QueryState>, Pair<String, Map<String, QueryState>>> {

        override fun apply(states: Map<String, QueryState>): Pair<String, Map<String, QueryState>> = userId to states
    }

    /**
     * A second call finds null and does nothing; until updateScript runs again, methods that need
     * the engine throw.
     */
    @Synchronized
    override fun close() {
        duktape?.close()
        duktape = null
    }

    @Synchronized
    override fun updateScript(
        userId: String,
        sessionId: String,
        script: String,
        queryState: Map<String, QueryState>,
        cachedEvents: List<Event>,
        unprocessedEvents: List<Event>,
        thirdParty: Map<String, List<String>>,
        segments: Set<String>,
        lookalike: LookalikeData
    ) {
        logger.d(
            "JAVASCRIPT: updateScript(userId = $userId, sessionId = $sessionId, " +
                    "cachedEvents = ${cachedEvents.size}, unprocessedEvents = ${unprocessedEvents.size})"
        )

        // applying a new script creates a fresh engine
        val engine = createDuktape()

        // Hiding the user first keeps observers from seeing the states that init and replayed
        // events produce. The new map is set before the script runs, so state_change merges into
        // it and not into the previous user's map.
        userIdSubject.onNext(None)
        queryStateSubject.onNext(queryState)

        engine.evaluate(script)
        // init gets empty segments and lookalike maps; the real data is applied by
        // update_environment only after any unprocessed events have been replayed.
        initEngine(engine, queryState, Environment(sessionId = sessionId, segments = emptyMap(), lookalike = emptyMap()), cachedEvents)
        if (unprocessedEvents.isNotEmpty()) sendEvents(engine, unprocessedEvents)
        val environment = buildEnvironment(thirdParty, lookalike, segments)
        updateEnvironment(engine, environment)
        // Re-enabling the user replays the current merged states, so subscribers get the result of
        // init and the replayed events in one emission.
        userIdSubject.onNext(Some(userId))

        // Assigned only after every call above has returned, so an exception leaves the previous
        // engine in place; once replaced, the previous engine is closed.
        duktape?.close()
        duktape = engine
        logger.d("JAVASCRIPT: updateScript($sessionId) end")
    }

    @Synchronized
    override fun updateSession(userId: String, sessionId: String) {
        // Calls for another user, or for any user while the user is None, return silently before
        // the engine check.
        if (!isCurrentUser(userId)) return
        logger.d("JAVASCRIPT: updateSession")
        val engine = duktape ?: throw IllegalStateException("Engine not initialized")
        updateEnvironment(engine, Environment(sessionId = sessionId))
    }

    /**
     * orNull gives null for None, so no id compares equal.
     */
    private fun isCurrentUser(userId: String) = userIdSubject.value?.orNull() == userId

    @Synchronized
    override fun updateData(
        userId: String,
        thirdParty: Map<String, List<String>>,
        lookalike: LookalikeData,
        segments: Set<String>
    ) {
        if (!isCurrentUser(userId)) return
        logger.d("JAVASCRIPT: updateData(userId = $userId, segments = $segments")
        val engine = duktape ?: throw IllegalStateException("Engine not initialized")
        val environment = buildEnvironment(thirdParty, lookalike, segments)
        updateEnvironment(engine, environment)
    }

    @Synchronized
    override fun updateUser(
        userId: String,
        sessionId: String,
        cachedEvents: List<Event>,
        thirdParty: Map<String, List<String>>,
        segments: Set<String>,
        lookalike: LookalikeData
    ) {
        logger.d("JAVASCRIPT: updateUser(userId = $userId, sessionId = $sessionId, segments = $segments)")
        val engine = duktape ?: throw IllegalStateException("Engine not initialized")

        // Reuses the loaded script; only the state and history are re-initialised, and the
        // previous user's states are dropped.
        userIdSubject.onNext(None)
        queryStateSubject.onNext(emptyMap())
        val environment = Environment(sessionId = sessionId, segments = emptyMap(), lookalike = emptyMap())
        // The cached events become the event history passed to init; no unprocessed events are
        // replayed here.
        initEngine(engine, emptyMap(), environment, cachedEvents)
        updateEnvironment(engine, buildEnvironment(thirdParty, lookalike, segments))
        userIdSubject.onNext(Some(userId))

        logger.d("JAVASCRIPT: updateUser($sessionId) end")
    }

    @Synchronized
    override fun processEvents(events: List<Event>) {
        logger.d("JAVASCRIPT: processEvents(${events.size})")
        val engine = duktape ?: throw IllegalStateException("Engine not initialized")
        sendEvents(engine, events)
    }

    private fun createDuktape() = Duktape.create().apply {
        set("SDK", EngineCallbackInterface::class.java, object : EngineCallbackInterface {
            override fun state_change(updatedQueries: String) {
                logger.d("JAVASCRIPT: SDK.state_change($updatedQueries)")

                // Reads the current map: first() on a BehaviorSubject that always holds a value
                // emits it immediately, so the empty default is never used.
                val queryState = queryStateSubject
                        .first(emptyMap<String, QueryState>())
                        .blockingGet()
                        .toMutableMap()

                // Changed queries overwrite entries by key and the others are kept; for example
                // {a: s1, b: s2} updated with {b: s3} becomes {a: s1, b: s3}. JSON null merges
                // nothing, and the equal copy is then filtered out by distinctUntilChanged.
                val updatedQueryState = queryStatesAdapter.fromJson(updatedQueries) ?: emptyMap()
                queryState.putAll(updatedQueryState)

                queryStateSubject.onNext(queryState)
            }

            override fun errors(errors: String) {
                errorReporter.report(errors)
            }
        })
    }

    private fun buildEnvironment(
        thirdParty: Map<String, List<String>>,
        lookalike: LookalikeData,
        segments: Set<String>
    ): Environment {
        // Each group list becomes a set-like map, for example {"x": ["g1", "g2"]} becomes {"x":
        // {"g1": true, "g2": true}}; repeated groups collapse into one key.
        val thirdPartyData = thirdParty
            .mapValues { (_, groups) ->
                groups.map { it to true }.toMap()
            }
            .toMutableMap()
        // First-party segments go under "1p" and replace any third-party entry with that key.
        thirdPartyData["1p"] = segments.map { it to true }.toMap()

        // If two models share an id, toMap keeps the weights of the last one.
        val lookaLikeData = lookalike.models.map { it.id to it.weights }.toMap()

        return Environment(segments = thirdPartyData, lookalike = lookaLikeData)
    }

    private fun initEngine(engine: Duktape, queryStates: Map<String, QueryState>, environment: Environment, events: List<Event>) {
        val queryStatesJson = queryStatesAdapter.toJson(queryStates)
        val environmentJson = environmentAdapter.toJson(environment)
        val eventsJson = eventListAdapter.toJson(events)
        callInit(engine, queryStatesJson, environmentJson, eventsJson)
    }

    private fun callInit(engine: Duktape, queryStatesJson: String, environmentJson: String, eventsJson: String) {
        // The JSON texts are placed directly into the call as JavaScript arguments.
        val initMethod = "init($queryStatesJson,$environmentJson,$eventsJson)"
        // Tracked before evaluation, so a call that throws is still recorded.
        tracker?.trackCall("init", mapOf("query_states" to queryStatesJson, "environment" to environmentJson, "event_history" to eventsJson))
        evaluate(engine, initMethod)
    }

    private fun evaluate(engine: Duktape, fullExpression: String) {
        // Logs the whole expression, payloads included.
        logger.d("JAVASCRIPT: $fullExpression")
        engine.evaluate(fullExpression)
    }

    private fun updateEnvironment(engine: Duktape, environment: Environment) {
        val jsonEnvironment = environmentAdapter.toJson(environment)
        callUpdateEnvironment(engine, jsonEnvironment)
    }

    private fun callUpdateEnvironment(engine: Duktape, environmentJson: String) {
        val updateEnvironmentMethod = "update_environment($environmentJson)"
        tracker?.trackCall("update_environment", mapOf("environment" to environmentJson))
        evaluate(engine, updateEnvironmentMethod)
    }

    private fun sendEvents(engine: Duktape, events: List<Event>) {
        val eventsJson = eventListAdapter.toJson(events)
        callProcessEvents(engine, eventsJson)
    }

    private fun callProcessEvents(engine: Duktape, eventsJson: String) {
        val eventsMethod = "process_events($eventsJson)"
        tracker?.trackCall("process_events", mapOf("events" to eventsJson))
        evaluate(engine, eventsMethod)
    }

    /**
     * Interface for consuming JavaScript messages in Android Duktape
     */
    @Keep
    internal interface EngineCallbackInterface {

        /**
         * Called by the JavaScript engine when its state changed.
         * @param updatedQueries JSON map of the query states that changed.
         */
        fun state_change(updatedQueries: String)

        /**
         * Error messages from the engine, passed on to the error reporter.
         */
        fun errors(errors: String)
    }
}
