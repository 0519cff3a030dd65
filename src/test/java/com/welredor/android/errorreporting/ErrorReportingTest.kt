package com.welredor.android.errorreporting

import android.app.Application
import androidx.room.Room
import com.squareup.moshi.Moshi
import com.welredor.android.common.LoggerImpl
import com.welredor.android.common.UserAgentProvider
import com.welredor.android.awaitTrue
import com.welredor.android.common.room.WelredorDatabase
import com.welredor.android.config.ConfigProvider
import com.welredor.android.context.ClientContextProvider
import com.welredor.android.errorreporting.api.ErrorApi
import com.welredor.android.identify.UserIdProvider
import com.welredor.android.network.NetworkConnectivityProvider
import com.welredor.android.network.NetworkErrorHandler
import io.reactivex.Observable
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.moshi.MoshiConverterFactory
import java.util.Date
import java.util.concurrent.CopyOnWriteArrayList

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ErrorReportingTest {
    private val db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), WelredorDatabase::class.java)
        .allowMainThreadQueries()
        .build()
    private val dao = db.errorDao()
    private val server = MockWebServer()
    private val received = CopyOnWriteArrayList<String>()

    @After
    fun tearDown() {
        server.shutdown()
        db.close()
    }

    @Test
    fun reportedErrorsAreStoredWithinTheQuotaAndPublished() {
        server.dispatcher = answering { 204 }
        val reporter = reporter(quota = 2)
        reporter.report("first", IllegalStateException("bad state"))
        awaitTrue { storedCount() == 1 }
        reporter.report("second")
        awaitTrue { storedCount() == 2 }
        reporter.report("over quota")
        Thread.sleep(300)

        val disposable = publisher().publish().subscribe()
        awaitTrue { dao.unpublishedErrors().blockingFirst().isEmpty() }
        disposable.dispose()

        assertEquals(2, storedCount())
        assertEquals(2, received.size)
        assertTrue(received.any { it.contains("\"errorMessage\":\"first\"") && it.contains("bad state") })
        assertTrue(received.any { it.contains("\"errorMessage\":\"second\"") && it.contains("\"userAgent\":\"test-agent\"") })
    }

    @Test
    fun clientErrorsAreNotRetriedButServerErrorsAre() {
        server.dispatcher = answering { body -> if (body.contains("rejected")) 400 else 503 }
        val reporter = reporter(quota = 5)
        reporter.report("rejected")
        reporter.report("server down")
        awaitTrue { storedCount() == 2 }

        val disposable = publisher().publish().subscribe()
        // the unpublished list comes again once "rejected" is marked, so "server down" may go out twice
        awaitTrue { received.size >= 2 }
        Thread.sleep(300)
        disposable.dispose()

        assertEquals(listOf("server down"), dao.unpublishedErrors().blockingFirst().map { it.errorMessage })
    }

    private fun storedCount() = dao.countErrors(Date(0)).blockingFirst()

    private fun answering(code: (String) -> Int) = object : Dispatcher() {
        override fun dispatch(request: RecordedRequest): MockResponse {
            val body = request.body.readUtf8()
            received.add(body)
            return MockResponse().setResponseCode(code(body))
        }
    }

    private fun reporter(quota: Int) = ErrorReporterImpl(
        object : ConfigProvider {
            override val configuration = Observable.just(ConfigProvider.Configuration(60, quota, 100))
        },
        dao,
        object : UserIdProvider {
            override fun userIdObservable() = Observable.just("user-1")
        },
        object : UserAgentProvider {
            override val userAgent = "test-agent"
        },
        object : ClientContextProvider {
            override fun domain() = "example.com"
            override fun url() = "https://example.com/page"
            override fun referrer(): String? = null
            override fun clientInfo(): Any = "android"
        },
        LoggerImpl,
        System::currentTimeMillis
    )

    private fun publisher(): ErrorPublisher {
        val api = Retrofit.Builder()
            .baseUrl(server.url("/"))
            .addConverterFactory(MoshiConverterFactory.create(Moshi.Builder().build()))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
            .create(ErrorApi::class.java)
        val connectivity = object : NetworkConnectivityProvider {
            override val observable = Observable.just(NetworkConnectivityProvider.Status.CONNECTED)
        }
        return ErrorPublisher(api, dao, connectivity, NetworkErrorHandler(connectivity), LoggerImpl)
    }
}
