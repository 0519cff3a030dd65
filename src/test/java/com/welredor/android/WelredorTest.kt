/*
 * Starts the SDK against a MockWebServer driven by ApiDispatcher, with one alias signed in before
 * start and another set after. It waits for the first non-empty segment result, then checks the
 * segments, the elapsed time and the alias bodies that were posted.
 */
package com.welredor.android

import android.app.Application
import okhttp3.mockwebserver.MockWebServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class WelredorTest {
    @Test
    fun engineStartsOnceTheAliasesAreSentWithoutWaitingOutTheirTimeout() {
        val api = ApiDispatcher()
        val server = MockWebServer().apply { dispatcher = api }
        val account = AccountAliasProvider().apply { signIn("reader-42") }
        val started = System.currentTimeMillis()
        val welredor = startWelredor(server.url("/").toString(), listOf(read("sports")), aliasProviders = listOf(account))
        welredor.setIdentity("guest")

        // blockingFirst waits up to 10 s. The filter skips empty segment maps emitted before the
        // script has run.
        val segments = welredor.querySegmentsObservable().filter { it.second.isNotEmpty() }.timeout(10, TimeUnit.SECONDS).blockingFirst()
        val took = System.currentTimeMillis() - started
        welredor.stop()
        server.shutdown()

        // The single sports read enters 7 as an article read and 9 as a sports read, both for
        // user-1.
        assertEquals("user-1" to listOf(7, 9), segments)
        // the alias timeout (5 s) starts after started
        assertTrue("engine started after $took ms", took < 5000)
        // Compared as a set because the two alias posts may arrive in either order.
        assertEquals(
            setOf("{\"identity\":\"reader-42\",\"tag\":\"account\"}", "{\"identity\":\"guest\",\"tag\":\"default\"}"),
            api.posted("/users/user-1/aliases").toSet()
        )
    }
}
