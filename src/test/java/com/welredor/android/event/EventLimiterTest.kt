/*
 * Checks that stored events are trimmed to a configured count while unpublished ones are kept. The
 * computation scheduler is swapped for a TestScheduler, so the limiter's debounce fires only when
 * the test moves the clock. tearDown resets RxJavaPlugins so later tests get real schedulers.
 */
package com.welredor.android.event

import android.app.Application
import com.welredor.android.awaitTrue
import com.welredor.android.config.ConfigProvider
import com.welredor.android.event.db.EventDao
import com.welredor.android.event.db.model.EventEntity
import com.welredor.android.startWelredor
import com.welredor.android.stop
import io.reactivex.Observable
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import io.reactivex.schedulers.TestScheduler
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.util.Date
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class EventLimiterTest {
    private val clock = TestScheduler()

    @After
    fun tearDown() = RxJavaPlugins.reset()

    @Test
    fun limiterKeepsOnlyTheNewestPublishedEvents() {
        // The handler must be set before the instance starts so the limiter's debounce is
        // scheduled on the test clock.
        RxJavaPlugins.setComputationSchedulerHandler { clock }
        // The limit of 2 is passed as the third configuration value. The four published events at
        // times 0, 1, 4 and 5 shrink to new and newer, and pending is unpublished and stays,
        // giving pending, new, newer.
        val events = listOf(event("old", 1, "PUBLISHED"), event("pending", 2, "UNPUBLISHED"), event("older", 0, "PUBLISHED"),
            event("new", 4, "PUBLISHED"), event("newer", 5, "PUBLISHED"))
        val welredor = startWelredor("http://localhost/", events, config = ConfigProvider.Configuration(60, 10, 2))
        val dao = welredor.db.eventDao()
        // the clock is moved off the main thread, where the trim it lets run may use the database
        val ticks = Observable.interval(20, TimeUnit.MILLISECONDS, Schedulers.io())
            .subscribe { clock.advanceTimeBy(EventLimiter.DEBOUNCE_TIME_IN_SECONDS, TimeUnit.SECONDS) }
        awaitTrue { names(dao) == listOf("pending", "new", "newer") }
        ticks.dispose()
        welredor.stop()
    }

    private fun names(dao: EventDao) = dao.processedEventsForUser("user-1").blockingFirst().map { it.name }

    private fun event(name: String, time: Long, status: String) =
        EventEntity(0, "user-1", name, Date(time), "session-1", null, emptyList(), emptyMap(), status)
}
