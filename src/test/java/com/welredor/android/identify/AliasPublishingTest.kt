package com.welredor.android.identify

import android.app.Application
import androidx.room.Room
import com.squareup.moshi.Moshi
import com.welredor.android.awaitTrue
import com.welredor.android.common.LoggerImpl
import com.welredor.android.common.WelredorException
import com.welredor.android.common.model.RequestError
import com.welredor.android.common.room.WelredorDatabase
import com.welredor.android.errorreporting.ErrorReporter
import com.welredor.android.identify.api.IdentifyApi
import com.welredor.android.identify.db.model.AliasInfo
import io.reactivex.Observable
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.moshi.MoshiConverterFactory
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AliasPublishingTest {
    private val db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), WelredorDatabase::class.java)
        .allowMainThreadQueries()
        .build()
    private val dao = db.aliasDao()
    private val server = MockWebServer()
    private val moshi = Moshi.Builder().build()
    private val reported = CopyOnWriteArrayList<Throwable>()
    private val reporter = object : ErrorReporter {
        override fun report(message: String, throwable: Throwable?) {
            reported.add(throwable)
        }
    }

    private class AccountAliasProvider : AliasProvider("account") {
        fun signIn(accountId: String) = setAlias(accountId, mapOf("plan" to "gold"))
    }

    @After
    fun tearDown() {
        server.shutdown()
        db.close()
    }

    @Test
    fun aliasIsStoredAndItsPropertiesPublishedOnce() {
        server.enqueue(MockResponse().setBody("{\"properties\":{\"plan\":\"gold\"}}"))
        storeAlias()

        val disposable = publisher().publish().subscribe()
        val request = server.takeRequest(10, TimeUnit.SECONDS)!!
        assertEquals("/users/user-1/properties", request.path)
        assertEquals("{\"properties\":{\"plan\":\"gold\"}}", request.body.readUtf8())
        awaitTrue { dao.stalePropertyAliases().blockingFirst().isEmpty() }
        // published once: storing it as published must not trigger another request
        assertNull(server.takeRequest(500, TimeUnit.MILLISECONDS))
        disposable.dispose()
        assertTrue(reported.isEmpty())
    }

    @Test
    fun refusedPublishIsReportedWithTheApiError() {
        server.enqueue(MockResponse().setResponseCode(422).setBody("{\"error\":\"invalid\",\"message\":\"bad property\"}"))
        storeAlias()

        val disposable = publisher().publish().subscribe()
        awaitTrue { reported.isNotEmpty() }
        disposable.dispose()

        val error = reported.single() as WelredorException
        assertEquals(422, error.code)
        assertEquals(RequestError("invalid", "bad property"), error.requestError)
        assertEquals(1, dao.stalePropertyAliases().blockingFirst().size)
    }

    private fun storeAlias() {
        val provider = AccountAliasProvider()
        provider.signIn("reader-42")
        val userIds = object : UserIdProvider {
            override fun userIdObservable() = Observable.just("user-1")
        }
        provider.register(AliasStorageImpl(dao, userIds, reporter), reporter)
        awaitTrue { dao.aliases().blockingFirst() == listOf(AliasInfo("account")) }
    }

    private fun publisher(): AliasPropertiesPublisher {
        val api = Retrofit.Builder()
            .baseUrl(server.url("/"))
            .addConverterFactory(MoshiConverterFactory.create(moshi))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
            .create(IdentifyApi::class.java)
        return AliasPropertiesPublisher(api, moshi.adapter(RequestError::class.java), dao, reporter, LoggerImpl)
    }
}
