/*
 * Runs the instance against a MockWebServer whose ApiDispatcher answers each request from its
 * body, then checks the stored errors through the error DAO. start installs the dispatcher and
 * starts the instance with the given quota as the second configuration value. tearDown stops both
 * after each test.
 */
package com.welredor.android.errorreporting

import android.app.Application
import com.welredor.android.ApiDispatcher
import com.welredor.android.Welredor
import com.welredor.android.awaitTrue
import com.welredor.android.config.ConfigProvider
import com.welredor.android.startWelredor
import com.welredor.android.stop
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.util.Date

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ErrorReportingTest {
    private val server = MockWebServer()
    /**
     * Set only in start, which each test must call because tearDown reads it.
     */
    private lateinit var welredor: Welredor

    @After
    fun tearDown() {
        welredor.stop()
        server.shutdown()
    }

    @Test
    fun reportedErrorsAreStoredWithinTheQuotaAndPublished() {
        val api = start(quota = 2) { MockResponse().setResponseCode(204) }
        welredor.report("first", IllegalStateException("bad state"))
        awaitTrue { storedCount() == 1 }
        welredor.report("second")
        awaitTrue { storedCount() == 2 }
        // A third report beyond the quota of two must be neither stored nor posted.
        welredor.report("over quota")
        awaitTrue { unpublished().isEmpty() && api.posted("/errors").size == 2 }
        // The extra wait gives a late third post time to arrive before the counts are checked.
        Thread.sleep(300)

        val received = api.posted("/errors")
        assertEquals(2, storedCount())
        assertEquals(2, received.size)
        assertTrue(received.any { it.contains("\"errorMessage\":\"first\"") && it.contains("bad state") })
        assertTrue(received.any { it.contains("\"errorMessage\":\"second\"") && it.contains("\"userAgent\":\"test-agent\"") })
    }

    @Test
    fun clientErrorsAreNotRetriedButServerErrorsAre() {
        // The answer depends on the body: 400 for the rejected report and 503 for every other one.
        val api = start(quota = 5) { body -> MockResponse().setResponseCode(if (body.contains("rejected")) 400 else 503) }
        welredor.report("rejected")
        welredor.report("server down")
        // the unpublished list comes again once "rejected" is marked, so "server down" may go out twice
        awaitTrue { storedCount() == 2 && api.posted("/errors").size >= 2 }
        Thread.sleep(300)

        // After a 400 the report counts as done and is not sent again, while the 503 leaves
        // "server down" unpublished for a later retry.
        assertEquals(listOf("server down"), unpublished().map { it.errorMessage })
    }

    private fun start(quota: Int, answer: (String) -> MockResponse?) = ApiDispatcher(answer).also {
        server.dispatcher = it
        welredor = startWelredor(server.url("/").toString(), config = ConfigProvider.Configuration(60, quota, 100))
    }

    private fun storedCount() = welredor.db.errorDao().countErrors(Date(0)).blockingFirst()

    private fun unpublished() = welredor.db.errorDao().unpublishedErrors().blockingFirst()
}
