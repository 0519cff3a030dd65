package com.welredor.android

import android.app.Application
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubserver.StubServer
import java.util.concurrent.TimeUnit

/**
 * The README's Welredor example: starts the SDK as a host app does (startWelredor, Host.kt) against
 * the stub server's Welredor API, reports an error, sets identities, has the script run over two
 * article reads, and prints the segments and the bodies the server received.
 * Run: mvn -B -o test -Dtest=WelredorExample -Dsurefire.failIfNoSpecifiedTests=false
 * (its name keeps it out of the normal test run).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class WelredorExample {
    @Test
    fun run() {
        StubServer.start()
        // a server started earlier keeps what it received before: only this run's bodies are printed
        val paths = listOf("/v1/errors", "/v1/users/user-1/aliases", "/v1/users/user-1/properties")
        val before = paths.map { StubServer.posted(it).size }
        val account = AccountAliasProvider()
        val started = System.currentTimeMillis()
        val welredor = startWelredor(
            "https://api.welredor.example/v1/", listOf(read("politics", 1000), read("sports", 2000)), aliasProviders = listOf(account)
        )
        welredor.report("Example error", IllegalStateException("something went wrong"))
        account.signIn("reader-42")
        welredor.setIdentity("guest")

        val (userId, segments) = welredor.querySegmentsObservable().filter { it.second.isNotEmpty() }
            .timeout(10, TimeUnit.SECONDS).blockingFirst()
        println("Segments of $userId, ${System.currentTimeMillis() - started} ms after the start: $segments")
        awaitTrue {
            paths.indices.all { StubServer.posted(paths[it]).size > before[it] } &&
                welredor.db.aliasDao().unsentAliases().blockingFirst().isEmpty()
        }
        welredor.stop()
        paths.forEachIndexed { i, path -> StubServer.posted(path).drop(before[i]).forEach { println("POST $path ${it.take(120)}") } }
    }
}
