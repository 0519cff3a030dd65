package com.welredor.android.engine

import android.app.Application
import androidx.room.Room
import com.squareup.moshi.Moshi
import com.welredor.android.awaitTrue
import com.welredor.android.common.LoggerImpl
import com.welredor.android.common.RepositoryAdapter
import com.welredor.android.common.room.WelredorDatabase
import com.welredor.android.common.room.converters.JsonConverters
import com.welredor.android.context.ClientContextProvider
import com.welredor.android.engine.model.Event
import com.welredor.android.engine.model.QueryState
import com.welredor.android.errorreporting.ErrorReporter
import com.welredor.android.event.EventFetcher
import com.welredor.android.event.EventProcessor
import com.welredor.android.event.SegmentEventProcessor
import com.welredor.android.event.SessionIdProvider
import com.welredor.android.event.db.model.EventEntity
import com.welredor.android.identify.DefaultAliasProvider
import com.welredor.android.lookalike.LookalikeDataProvider
import com.welredor.android.lookalike.api.model.LookalikeData
import com.welredor.android.thirdparty.ThirdPartyDataEventProcessor
import com.welredor.android.thirdparty.ThirdPartyDataProcessor
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.util.Date
import java.util.concurrent.ConcurrentHashMap

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class EngineTest {
    private val db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), WelredorDatabase::class.java)
        .allowMainThreadQueries()
        .build()
    private val eventDao = db.eventDao()
    private val moshi = Moshi.Builder().build()
    private val reporter = object : ErrorReporter {
        override fun report(message: String, throwable: Throwable?) = throw AssertionError(message, throwable)
    }

    @After
    fun tearDown() = db.close()

    @Test
    fun runTurnsTheScriptsSegmentChangesIntoEvents() {
        val sessions = object : SessionIdProvider {
            override fun sessionIdObservable() = Observable.just(SessionIdProvider.SessionInfo("user-1", "session-1"))
        }
        val read = EventEntity(0, "user-1", "article_read", Date(1000), "session-1", null, emptyList(), mapOf("id" to "a1"), "PUBLISHED")
        val fetcher = object : EventFetcher {
            override fun fetchEventsForNewUser(userId: String, includeCached: Boolean) =
                Single.just(EventFetcher.UserEvents(emptyList(), listOf(read)))
            override fun fetchEventsForExistingUser(userId: String, includeCached: Boolean) =
                fetchEventsForNewUser(userId, includeCached)
            override fun monitor(engine: EngineStateTracker) = Completable.never()
        }
        val newEvents = PublishSubject.create<List<Event>>()
        val processor = object : EventProcessor {
            override fun process(tracker: EngineEventTracker, segments: QuerySegmentsProvider) =
                newEvents.observeOn(Schedulers.io()).doOnNext { tracker.processEvents(it) }.ignoreElements()
        }
        val client = object : ClientContextProvider {
            override fun domain(): String? = null
            override fun url(): String? = null
            override fun referrer(): String? = null
            override fun clientInfo(): Any = "android"
        }
        val repository = object : RepositoryAdapter<Pair<String, Map<String, QueryState>>> {
            val values = ConcurrentHashMap<String, Pair<String, Map<String, QueryState>>>()
            override fun get(key: String) = values[key]
            override fun store(key: String, value: Pair<String, Map<String, QueryState>>) {
                values[key] = value
            }
        }
        val manager = EngineStateManager(
            moshi, sessions,
            object : ScriptProvider {
                override val script = Observable.just(SCRIPT).concatWith(Observable.never())
            },
            fetcher, processor,
            SegmentEventProcessor(eventDao, sessions, client, LoggerImpl),
            object : LookalikeDataProvider {
                override fun lookalikeData() = Observable.just(LookalikeData(emptyList()))
            },
            object : ThirdPartyDataProcessor {
                override fun process() = Completable.never()
                override fun thirdPartyDataObservable() = Observable.just(mapOf("dmp" to listOf("sports")))
            },
            object : ThirdPartyDataEventProcessor {
                override fun process(initial: Pair<String, List<Int>>, engine: QuerySegmentsProvider) = Completable.never()
            },
            eventDao, db.aliasDao(), emptyList(), DefaultAliasProvider(), repository, reporter, LoggerImpl, null
        )

        val run = manager.run().subscribeOn(Schedulers.io()).subscribe()
        awaitTrue { names() == listOf("article_read", "SegmentEntry") }
        newEvents.onNext(listOf(Event("unsubscribe", emptyMap(), "user-1", "2024-01-01T00:00:00.000Z", "session-1")))
        awaitTrue { names() == listOf("article_read", "SegmentEntry", "SegmentExit") }
        awaitTrue { repository.get("rawQueryStates")?.second?.get("7")?.result == mapOf("value" to false) }
        run.dispose()

        val (entry, exit) = rows().drop(1)
        assertEquals(listOf(7), JsonConverters.jsonToTags(entry.second))
        assertEquals(
            mapOf("segment_number" to 7.0, "segment_name" to "Readers", "segment_id" to "seg-7", "client" to "android"),
            JsonConverters.jsonToProperties(entry.third)
        )
        assertEquals(emptyList<Int>(), JsonConverters.jsonToTags(exit.second))
        assertEquals("seg-7", JsonConverters.jsonToProperties(exit.third)["segment_id"])
    }

    @Test
    fun updateUserStartsTheNewUserWithoutThePreviousUsersStates() {
        val engine = EngineImpl(moshi, reporter, LoggerImpl, null)
        val read = Event("article_read", emptyMap(), "user-1", "2024-01-01T00:00:00.000Z", "session-1")
        engine.updateScript("user-1", "session-1", SCRIPT, emptyMap(), emptyList(), listOf(read), emptyMap(), emptySet(), LookalikeData(emptyList()))
        assertEquals(listOf(7), engine.querySegmentsObservable().blockingFirst().second)

        engine.updateUser("user-2", "session-2", emptyList(), emptyMap(), emptySet(), LookalikeData(emptyList()))

        assertEquals("user-2" to emptyMap<String, QueryState>(), engine.queryStatesObservable.blockingFirst())
        engine.close()
    }

    private fun names() = rows().map { it.first }

    /** (name, tags, properties) of every stored event, oldest first. */
    private fun rows(): List<Triple<String, String, String>> =
        db.query("SELECT name, tags, properties FROM events ORDER BY id", null).use { c ->
            generateSequence { if (c.moveToNext()) Triple(c.getString(0), c.getString(1), c.getString(2)) else null }.toList()
        }

    companion object {
        /** Reading an article enters segment 7, unsubscribing leaves it. */
        const val SCRIPT = """
            function segment(member) {
                return JSON.stringify({"7": {id: "seg-7", name: "Readers", tags: ["segment"], checksum: "c1",
                    state: {}, result: {value: member}, activations: {}}});
            }
            function init(states, env, events) {}
            function update_environment(env) {}
            function process_events(events) {
                events.forEach(function (e) {
                    if (e.name === "article_read") SDK.state_change(segment(true));
                    if (e.name === "unsubscribe") SDK.state_change(segment(false));
                });
            }
        """
    }
}
