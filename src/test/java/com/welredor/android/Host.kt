/*
 * Test fixtures that start the Welredor SDK as a host app would, with each provider replaced by a
 * fixed or never-completing Rx stream. startWelredor wires one user and session, the given events
 * and configuration, the alias providers, and engine state kept in a MapRepository. The script in
 * SCRIPT turns processed events into segment changes. ApiDispatcher stands in for the HTTP API and
 * records each posted body under its path, so tests can check what was sent. stop disposes the
 * running work and closes the database.
 */
package com.welredor.android

import com.welredor.android.common.RepositoryAdapter
import com.welredor.android.common.UserAgentProvider
import com.welredor.android.config.ConfigProvider
import com.welredor.android.context.ClientContextProvider
import com.welredor.android.engine.EngineEventTracker
import com.welredor.android.engine.EngineStateTracker
import com.welredor.android.engine.QuerySegmentsProvider
import com.welredor.android.engine.ScriptProvider
import com.welredor.android.engine.model.Event
import com.welredor.android.engine.model.QueryState
import com.welredor.android.event.EventFetcher
import com.welredor.android.event.EventProcessor
import com.welredor.android.event.SessionIdProvider
import com.welredor.android.event.db.model.EventEntity
import com.welredor.android.identify.AliasProvider
import com.welredor.android.identify.UserIdProvider
import com.welredor.android.lookalike.LookalikeDataProvider
import com.welredor.android.lookalike.api.model.LookalikeData
import com.welredor.android.network.NetworkConnectivityProvider
import com.welredor.android.thirdparty.ThirdPartyDataEventProcessor
import com.welredor.android.thirdparty.ThirdPartyDataProcessor
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest
import org.robolectric.RuntimeEnvironment
import java.util.Date
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/** A host app's alias provider: signing in sets the account's alias with its plan. */
internal class AccountAliasProvider(tag: String = "account") : AliasProvider(tag) {
    /**
     * The tag defaults to "account", the tag WelredorTest expects in the posted alias body.
     */
    fun signIn(accountId: String) = setAlias(accountId, mapOf("plan" to "gold"))
}

/** Keeps the engine's states in memory. */
internal class MapRepository : RepositoryAdapter<Pair<String, Map<String, QueryState>>> {
    /**
     * A ConcurrentHashMap, since the SDK may call get and store from its schedulers' threads
     * rather than the test thread.
     */
    private val values = ConcurrentHashMap<String, Pair<String, Map<String, QueryState>>>()
    /**
     * Returns null for a key never stored, which is what a fresh repository gives for every key.
     */
    override fun get(key: String) = values[key]
    override fun store(key: String, value: Pair<String, Map<String, QueryState>>) {
        values[key] = value
    }
}

/**
 * Starts the SDK as a host app does, with the API at baseUrl: user-1 in session-1, the script run
 * over the events (not yet processed) after the cached ones when asked for, newEvents passed to the
 * engine as they come, third-party data for "dmp", no lookalike models.
 */
internal fun startWelredor(
    baseUrl: String,
    events: List<EventEntity> = emptyList(),
    newEvents: Observable<List<Event>> = Observable.never(),
    config: ConfigProvider.Configuration = ConfigProvider.Configuration(60, 10, 100),
    aliasProviders: List<AliasProvider> = emptyList(),
    repository: MapRepository = MapRepository(),
    cached: List<EventEntity> = emptyList()
): Welredor {
    // One emission is shared by both providers, so the user is always "user-1" and the session
    // "session-1".
    val sessions = Observable.just(SessionIdProvider.SessionInfo("user-1", "session-1"))
    return Welredor(
        RuntimeEnvironment.getApplication(), baseUrl,
        object : UserIdProvider {
            override fun userIdObservable() = sessions.map { it.userId }
        },
        object : SessionIdProvider {
            override fun sessionIdObservable() = sessions
        },
        object : ScriptProvider {
            // concatWith(never) keeps the script stream open after its single value, so it never
            // completes.
            override val script = Observable.just(SCRIPT).concatWith(Observable.never())
        },
        object : EventFetcher {
            // Cached events are returned only when includeCached is set, and events always come
            // second, as the list not yet processed. New and existing users get the same answer.
            override fun fetchEventsForNewUser(userId: String, includeCached: Boolean) =
                Single.just(EventFetcher.UserEvents(if (includeCached) cached else emptyList(), events))
            override fun fetchEventsForExistingUser(userId: String, includeCached: Boolean) =
                fetchEventsForNewUser(userId, includeCached)
            // Completable.never keeps this background process silently running until stop disposes
            // it. The third-party processors below work the same way.
            override fun monitor(engine: EngineStateTracker) = Completable.never()
        },
        object : EventProcessor {
            override fun process(tracker: EngineEventTracker, segments: QuerySegmentsProvider) =
                newEvents.observeOn(Schedulers.io()).doOnNext { tracker.processEvents(it) }.ignoreElements()
        },
        object : LookalikeDataProvider {
            override fun lookalikeData() = Observable.just(LookalikeData(emptyList()))
        },
        object : ThirdPartyDataProcessor {
            override fun process() = Completable.never()
            // Third-party data is a single fixed map from "dmp" to one segment name.
            override fun thirdPartyDataObservable() = Observable.just(mapOf("dmp" to listOf("sports")))
        },
        object : ThirdPartyDataEventProcessor {
            override fun process(initial: Pair<String, List<Int>>, engine: QuerySegmentsProvider) = Completable.never()
        },
        object : ClientContextProvider {
            override fun domain() = "example.com"
            override fun url() = "https://example.com/page"
            override fun referrer(): String? = null
            override fun clientInfo(): Any = "android"
        },
        object : NetworkConnectivityProvider {
            // A single CONNECTED status, emitted once.
            override val observable = Observable.just(NetworkConnectivityProvider.Status.CONNECTED)
        },
        object : ConfigProvider {
            override val configuration = Observable.just(config)
        },
        object : UserAgentProvider {
            override val userAgent = "test-agent"
        },
        repository, aliasProviders
    )
}

/**
 * Running work is disposed first, so it stops using the database before db is closed.
 */
internal fun Welredor.stop() {
    running.dispose()
    db.close()
}

/** An article of the section read by user-1 at the time. */
internal fun read(section: String, time: Long = 1000) =
    EventEntity(0, "user-1", "article_read", Date(time), "session-1", null, emptyList(), mapOf("section" to section), "PUBLISHED")

/**
 * Plays the Welredor API on a MockWebServer as the stub server does (an alias comes back as stored,
 * anything else with the body it sent) unless answer has another answer for the body; keeps the
 * bodies by path.
 */
internal class ApiDispatcher(private val answer: (String) -> MockResponse? = { null }) : Dispatcher() {
    // Copy-on-write lists let posted hand out a list while the server thread is still adding to
    // it.
    private val bodies = ConcurrentHashMap<String, MutableList<String>>()

    // Gives an empty list for a path that was never posted to.
    fun posted(path: String): List<String> = bodies[path].orEmpty()

    override fun dispatch(request: RecordedRequest): MockResponse {
        // The request body can be read only once, so it is read here and used both for the record
        // and for the echo.
        val body = request.body.readUtf8()
        // Keyed by the full request path, including the query string and any base path of the
        // server URL.
        bodies.computeIfAbsent(request.path) { CopyOnWriteArrayList() }.add(body)
        // When answer returns null, the default applies. For example, a POST to
        // /users/user-1/aliases gets the fixed stored alias back whatever it sent.
        return answer(body) ?: MockResponse().setBody(
            if (request.path.endsWith("/aliases")) """{"id":"user-1","tag":"alias","priority":0}""" else body
        )
    }
}

/**
 * Reading an article enters segment 7, unsubscribing leaves it; reading in sports enters 9.
 */
internal const val SCRIPT = """
    function segment(number, name, member) {
        var states = {};
        states[number] = {id: "seg-" + number, name: name, tags: ["segment"], checksum: "c1",
            state: {}, result: {value: member}, activations: {}};
        return JSON.stringify(states);
    }
    function init(states, env, events) { process_events(events); }
    function update_environment(env) {}
    function process_events(events) {
        events.forEach(function (e) {
            if (e.name === "article_read") SDK.state_change(segment("7", "Readers", true));
            if (e.name === "unsubscribe") SDK.state_change(segment("7", "Readers", false));
            if (e.properties.section === "sports") SDK.state_change(segment("9", "Sports fans", true));
        });
    }
"""
