/*
 * Checks how aliases from AccountAliasProvider sources are stored, sent and reported, against a
 * MockWebServer whose ApiDispatcher answers from the request body. start installs the dispatcher
 * and starts the instance with the account provider first and any extra ones after. Each test then
 * signs in and polls the alias DAO until the expected state is reached, and tearDown stops the
 * instance and the server.
 */
package com.welredor.android.identify

import android.app.Application
import com.welredor.android.AccountAliasProvider
import com.welredor.android.ApiDispatcher
import com.welredor.android.Welredor
import com.welredor.android.awaitTrue
import com.welredor.android.startWelredor
import com.welredor.android.stop
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.SocketPolicy
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AliasPublishingTest {
    private val server = MockWebServer()
    private val account = AccountAliasProvider()
    private lateinit var welredor: Welredor

    @After
    fun tearDown() {
        welredor.stop()
        server.shutdown()
    }

    @Test
    fun aliasIsStoredAndItsPropertiesPublished() {
        val api = start { null }
        account.signIn("reader-42")
        // storing it as published (and as sent) ends the requests
        awaitTrue {
            dao().aliases().blockingFirst().isNotEmpty() &&
                dao().stalePropertyAliases().blockingFirst().isEmpty() && dao().unsentAliases().blockingFirst().isEmpty()
        }

        // The bodies are compared as a set, so repeated posts of the same body pass, but no other
        // properties body may be sent.
        assertEquals(setOf("{\"properties\":{\"plan\":\"gold\"}}"), api.posted("/users/user-1/properties").toSet())
        // A successful publish reports no errors.
        assertTrue(api.posted("/errors").isEmpty())
    }

    @Test
    fun aliasesAreMarkedSentOnceTakenAndOnlyRefusalsAreReported() {
        val device = AccountAliasProvider("device")
        val api = start(listOf(device)) { body ->
            when {
                // Aliases tagged default get a 422 with an error message and device ones a dropped
                // connection, while the account alias falls through to the dispatcher's own
                // answer.
                body.contains("\"tag\":\"default\"") ->
                    MockResponse().setResponseCode(422).setBody("{\"error\":\"invalid\",\"message\":\"bad identity\"}")
                body.contains("\"tag\":\"device\"") -> MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AFTER_REQUEST)
                else -> null
            }
        }
        account.signIn("reader-42")
        device.signIn("phone-1")
        welredor.setIdentity("guest")
        // the account is taken; default and device stay to be sent, each tried at least once
        awaitTrue {
            api.posted("/errors").isNotEmpty() && api.posted("/users/user-1/aliases").any { it.contains("\"tag\":\"device\"") } &&
                dao().unsentAliases().blockingFirst().map { it.tag }.toSet() == setOf("default", "device")
        }
        // time for a report of the dropped connection to arrive, were there one
        Thread.sleep(300)

        val errors = api.posted("/errors")
        // Every report must be about the default alias; the dropped connection for device must
        // cause none.
        assertTrue(errors.all { it.contains("Unable to publish alias: AliasEntity(tag=default") })
        // The report carries the HTTP code and the message from the 422 body.
        assertTrue(errors.first().contains("HTTP 422: bad identity"))
    }

    private fun dao() = welredor.db.aliasDao()

    private fun start(providers: List<AliasProvider> = emptyList(), answer: (String) -> MockResponse?) = ApiDispatcher(answer).also {
        server.dispatcher = it
        welredor = startWelredor(server.url("/").toString(), aliasProviders = listOf(account) + providers)
    }
}
