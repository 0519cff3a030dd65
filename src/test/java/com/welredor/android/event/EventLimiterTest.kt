package com.welredor.android.event

import android.app.Application
import androidx.room.Room
import com.welredor.android.common.LoggerImpl
import com.welredor.android.common.room.WelredorDatabase
import com.welredor.android.config.ConfigProvider
import com.welredor.android.event.db.EventDao
import com.welredor.android.event.db.model.EventEntity
import io.reactivex.Observable
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.util.Date
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class EventLimiterTest {
    private val db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), WelredorDatabase::class.java)
        .allowMainThreadQueries()
        .build()
    private val dao = db.eventDao()
    private val clock = TestScheduler()

    @After
    fun tearDown() {
        RxJavaPlugins.reset()
        db.close()
    }

    @Test
    fun limiterKeepsOnlyTheNewestPublishedEvents() {
        RxJavaPlugins.setComputationSchedulerHandler { clock }
        dao.trackEvents(event("old", 1, "PUBLISHED"), event("pending", 2, "UNPUBLISHED"), event("older", 0, "PUBLISHED"),
            event("new", 4, "PUBLISHED"), event("newer", 5, "PUBLISHED"))
        val config = object : ConfigProvider {
            override val configuration = Observable.just(ConfigProvider.Configuration(60, 10, 2))
        }

        val disposable = EventLimiter(config, dao, LoggerImpl).limit().subscribe()
        val end = System.currentTimeMillis() + 10_000
        while (dao.countEvents(EventDao.PUBLISHED) > 2 && System.currentTimeMillis() < end) {
            clock.advanceTimeBy(EventLimiter.DEBOUNCE_TIME_IN_SECONDS, TimeUnit.SECONDS)
            Thread.sleep(20)
        }
        disposable.dispose()

        assertEquals(listOf("pending", "new", "newer"), dao.eventsForUser("user-1").map { it.name })
    }

    private fun event(name: String, time: Long, status: String) =
        EventEntity(0, "user-1", name, Date(time), "session-1", null, emptyList(), emptyMap(), status)
}
