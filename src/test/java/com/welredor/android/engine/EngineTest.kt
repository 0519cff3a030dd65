/*
 * Tests the segment engine four ways: a started instance whose stored event rows must show the
 * script's SegmentEntry and SegmentExit, an EngineImpl driven directly across a user change,
 * cached events that must rebuild saved query states, and a SegmentEventProcessor fed hand-made
 * sessions and states. Asynchronous results are polled with awaitTrue, and rows reads the events
 * table by raw SQL in id order.
 */
package com.welredor.android.engine

import android.app.Application
import androidx.room.Room
import com.squareup.moshi.Moshi
import com.welredor.android.MapRepository
import com.welredor.android.SCRIPT
import com.welredor.android.Welredor
import com.welredor.android.awaitTrue
import com.welredor.android.common.LoggerImpl
import com.welredor.android.common.room.WelredorDatabase
import com.welredor.android.common.room.converters.JsonConverters
import com.welredor.android.engine.model.Event
import com.welredor.android.engine.model.QueryState
import com.welredor.android.context.ClientContextProvider
import com.welredor.android.errorreporting.ErrorReporter
import com.welredor.android.event.SegmentEventProcessor
import com.welredor.android.event.SessionIdProvider
import com.welredor.android.lookalike.api.model.LookalikeData
import com.welredor.android.read
import com.welredor.android.startWelredor
import com.welredor.android.stop
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class EngineTest {
    @Test
    fun runTurnsTheScriptsSegmentChangesIntoEvents() {
        // A PublishSubject gives nothing to late subscribers, so events are pushed only after the
        // first wait shows the instance running.
        val newEvents = PublishSubject.create<List<Event>>()
        val repository = MapRepository()
        val welredor = startWelredor("http://localhost/", listOf(read("politics")), newEvents, repository = repository)
        // The stored read event must come first, followed by the script's SegmentEntry and nothing
        // else.
        awaitTrue { names(welredor) == listOf("article_read", "SegmentEntry") }
        newEvents.onNext(listOf(Event("unsubscribe", emptyMap(), "user-1", "2024-01-01T00:00:00.000Z", "session-1")))
        awaitTrue { names(welredor) == listOf("article_read", "SegmentEntry", "SegmentExit") }
        // The saved state for segment "7" must flip to a false result, the opposite of the entered
        // state that states() builds.
        awaitTrue { repository.get("rawQueryStates")?.second?.get("7")?.result == mapOf("value" to false) }

        // Dropping the read row leaves entry then exit; destructuring takes the first two rows.
        val (entry, exit) = rows(welredor).drop(1)
        welredor.stop()
        assertEquals(listOf(7), JsonConverters.jsonToTags(entry.second))
        // segment_number is 7.0 because the properties come back from JSON with numbers as
        // doubles.
        assertEquals(
            mapOf("segment_number" to 7.0, "segment_name" to "Readers", "segment_id" to "seg-7", "client" to "android"),
            JsonConverters.jsonToProperties(entry.third)
        )
        // The exit row has no tags but still names the segment it leaves.
        assertEquals(emptyList<Int>(), JsonConverters.jsonToTags(exit.second))
        assertEquals("seg-7", JsonConverters.jsonToProperties(exit.third)["segment_id"])
    }

    @Test
    fun updateUserStartsTheNewUserWithoutThePreviousUsersStates() {
        // Any error the engine reports fails the test at once.
        val reporter = object : ErrorReporter {
            override fun report(message: String, throwable: Throwable?) = throw AssertionError(message, throwable)
        }
        val engine = EngineImpl(Moshi.Builder().build(), reporter, LoggerImpl, null)
        val read = Event("article_read", emptyMap(), "user-1", "2024-01-01T00:00:00.000Z", "session-1")
        // The one read event puts user-1 in segment 7, which is the second part of the segments
        // pair.
        engine.updateScript("user-1", "session-1", SCRIPT, emptyMap(), emptyList(), listOf(read), emptyMap(), emptySet(), LookalikeData(emptyList()))
        assertEquals(listOf(7), engine.querySegmentsObservable().blockingFirst().second)

        engine.updateUser("user-2", "session-2", emptyList(), emptyMap(), emptySet(), LookalikeData(emptyList()))

        // user-2 had no events, so its first query-states pair must be empty rather than carry
        // user-1's segment 7.
        assertEquals("user-2" to emptyMap<String, QueryState>(), engine.queryStatesObservable.blockingFirst())
        engine.close()
    }

    @Test
    fun aNewUsersStatesAreRebuiltFromTheirCachedEvents() {
        val repository = MapRepository()
        val welredor = startWelredor("http://localhost/", repository = repository, cached = listOf(read("sports")))
        // One cached sports read must rebuild both segments 7 and 9 as entered, saved under
        // user-1.
        awaitTrue { repository.get("rawQueryStates") == "user-1" to states(7, 9) }
        welredor.stop()
    }

    @Test
    fun aSegmentTheNextUserSharesStaysInTheirSegments() {
        val db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), WelredorDatabase::class.java).build()
        // A BehaviorSubject hands its latest session to each new subscriber, so user-1 is seen at
        // once.
        val sessions = BehaviorSubject.createDefault(SessionIdProvider.SessionInfo("user-1", "session-1"))
        val userStates = BehaviorSubject.createDefault("user-1" to states(7))
        val client = object : ClientContextProvider {
            override fun domain() = "example.com"
            override fun url() = "https://example.com/page"
            override fun referrer(): String? = null
            override fun clientInfo(): Any = "android"
        }
        val processor = SegmentEventProcessor(db.eventDao(), object : SessionIdProvider {
            override fun sessionIdObservable() = sessions
        }, client, LoggerImpl)
        val running = processor.process(object : QueryStateProvider {
            override val queryStatesObservable = userStates
        }).subscribe()
        // Segment ids appear as strings in the processor's state.
        awaitTrue { processor.segmentStateObservable().blockingFirst() == "user-1" to setOf("7") }

        // The session moves to user-2 before user-2's states arrive.
        sessions.onNext(SessionIdProvider.SessionInfo("user-2", "session-2"))
        userStates.onNext("user-2" to states(7, 9))
        // Segment 7 is in both users' states and must stay beside the newly entered 9.
        awaitTrue { processor.segmentStateObservable().blockingFirst() == "user-2" to setOf("7", "9") }
        running.dispose()
        db.close()
    }

    /** The script's states for the given segments, each entered. */
    private fun states(vararg segments: Int) = segments.associate {
        "$it" to QueryState("seg-$it", if (it == 7) "Readers" else "Sports fans", listOf("segment"), "c1", emptyMap(), mapOf("value" to true), emptyMap())
    }

    private fun names(welredor: Welredor) = rows(welredor).map { it.first }

    /** (name, tags, properties) of every stored event, oldest first. */
    private fun rows(welredor: Welredor): List<Triple<String, String, String>> =
        welredor.db.openHelper.readableDatabase.query("SELECT name, tags, properties FROM events ORDER BY id").use { c ->
            generateSequence { if (c.moveToNext()) Triple(c.getString(0), c.getString(1), c.getString(2)) else null }.toList()
        }
}
