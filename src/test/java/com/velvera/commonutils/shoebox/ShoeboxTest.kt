/*
 * Drives the Shoebox receipt log end to end under Robolectric. Tracked events are stored by
 * ShoeboxReceiptManager in a Room database, a shake through ShakeDetectorService opens
 * ShoeboxActivity, and that screen's list can be filtered by service and cleared. The manager is a
 * static singleton, so before each test it is reset and given a new database. Its reads and writes
 * answer through callbacks on the main looper, so every check goes through awaitUntil. Receipts
 * that the app's own startup tracks are told apart from the test's by markers in their logs.
 */
package com.velvera.commonutils.shoebox

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorManager
import android.os.Looper
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.room.Room
import com.velvera.commonutils.R
import com.velvera.news.data.controller.NewsTracker
import com.velvera.news.util.DustbusterTracker
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSensor
import org.robolectric.shadows.SensorEventBuilder

@RunWith(RobolectricTestRunner::class)
class ShoeboxTest {
    private val app = RuntimeEnvironment.getApplication()

    /** Robolectric closes the previous test's databases, where Android keeps one process: the manager starts anew on this app's. */
    @Before
    fun freshShoebox() {
        // initialize is given this test's database only after the private instance field has been
        // nulled by reflection.
        ShoeboxReceiptManager::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        ShoeboxReceiptManager.initialize(Room.databaseBuilder(app, AnalyticsDatabase::class.java, "shoebox").build())
    }

    @Test
    fun shakeOpensTheTrackedEventsNewestFirstToFilterAndClear() {
        // Earlier receipts are removed first so the counts below start from zero.
        emptyShoebox()
        NewsTracker.trackNewsPageView("https://news.example/first")
        // Each event is awaited before the next one is tracked, so the three receipts are stored
        // in tracking order.
        awaitUntil { ourReceipts().size == 1 }
        DustbusterTracker.getInstance().trackScreenView("home")
        awaitUntil { ourReceipts().size == 2 }
        NewsTracker.getInstance().trackEvent("share", "facebook", "first")
        awaitUntil { ourReceipts().size == 3 }

        val activity = shake()
        val list = activity.findViewById<RecyclerView>(R.id.receiptsRecyclerView)!!
        // Once every tracked title shows, the stored order must be the reverse of the tracking
        // order, newest first.
        awaitUntil { titles(list).containsAll(tracked) }
        assertEquals(tracked.reversed(), ourReceipts())

        shadowOf(activity).clickMenuItem(R.id.menu_shoebox_filter)
        awaitUntil { ShadowDialog.getLatestDialog() is ShoeboxFilterDialog }
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<RadioGroup>(R.id.servicesGroup)!!
            .findViewById<RadioButton>(receiptCategories().serviceTypes.indexOf("Google Analytics"))!!.performClick()
        dialog.findViewById<android.view.View>(R.id.okButton)!!.performClick()
        // After OK, the Dustbuster row is gone and only the two Google Analytics receipts remain.
        awaitUntil { titles(list).none { it.startsWith("Dustbuster") } }
        assertEquals(setOf("Google Analytics: ga event", "Google Analytics: ga pageview"), titles(list).toSet())

        shadowOf(activity).clickMenuItem(R.id.menu_shoebox_clear)
        // Clearing must empty both the list on screen and the stored receipts.
        awaitUntil { "Google Analytics: ga pageview" !in titles(list) && ourReceipts().isEmpty() }
    }

    @Test
    fun eventsAddedInOneBurstAreAllKept() {
        val manager = ShoeboxReceiptManager.getInstance()!!
        // Five adds made back to back, each with a distinct JSON log, must all be kept.
        repeat(5) { manager.addEvent("Dustbuster", "burst tap", "{\"n\":$it}") }
        awaitUntil { receipts().count { it.event == "burst tap" } == 5 }
    }

    @Test
    fun theShakeServiceStopsListeningWhenDestroyed() {
        val sensorManager = app.getSystemService(Context.SENSOR_SERVICE) as SensorManager
        shadowOf(sensorManager).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER))
        val service = Robolectric.buildService(ShakeDetectorService::class.java).create().startCommand(0, 1)
        // Registering the accelerometer first gives the service a sensor to listen to; creating
        // and starting the service must add a listener, and destroying it must remove that
        // listener.
        assertTrue(shadowOf(sensorManager).hasListener(service.get()))

        service.destroy()
        assertFalse(shadowOf(sensorManager).hasListener(service.get()))
    }

    /** Runs the shake service the app started and shakes the device once. */
    private fun shake(): ShoeboxActivity {
        val sensorManager = app.getSystemService(Context.SENSOR_SERVICE) as SensorManager
        val accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER)
        shadowOf(sensorManager).addSensor(accelerometer)
        // Drains the app's queue of started services until it reaches the shake service the app
        // started itself, then builds the service from that same intent.
        val started = generateSequence { shadowOf(app).nextStartedService }
            .first { it.component?.className == ShakeDetectorService::class.java.name }
        Robolectric.buildService(ShakeDetectorService::class.java, started).create().startCommand(0, 1)
        Thread.sleep(600) // past the shake slop after the service starts
        shadowOf(sensorManager).sendSensorEventToListeners(
            SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(floatArrayOf(30f, 0f, 9.8f)).build()
        )
        val opened = shadowOf(app).nextStartedActivity
        assertEquals(ShoeboxActivity::class.java.name, opened.component?.className)
        // The activity is built from the intent that was opened and run through setup, so its
        // views exist.
        return Robolectric.buildActivity(ShoeboxActivity::class.java, opened).setup().get()
    }

    /** What the test tracks, told apart by its logs: the app's start tracks events of its own a moment later (the A/B status). */
    private val tracked = listOf("Google Analytics: ga pageview", "Dustbuster: screenview", "Google Analytics: ga event")
    /**
     * Each marker matches the log of one tracked event, in the same order as tracked: the page
     * URL, the screen name and the share target.
     */
    private val markers = listOf("news.example", "\"screen\":\"home\"", "facebook")

    private fun ourReceipts() =
        receipts().filter { receipt -> markers.any { it in receipt.log } }.map { "${it.service}: ${it.event}" }

    /** The manager outlives each test's app; the clear runs as its own action, so the test waits to hear it done. */
    private fun emptyShoebox() {
        var cleared = false
        val observer = object : ShoeboxReceiptManager.ShoeboxObserver {
            override fun onUpdateEvents(events: List<ShoeboxReceiptItemCellModel>) {
                // Only an empty update marks the clear as done; non-empty updates are ignored.
                if (events.isEmpty()) cleared = true
            }
        }
        ShoeboxReceiptManager.getInstance()!!.clear(observer)
        awaitUntil { cleared }
        ShoeboxReceiptManager.getInstance()!!.unsubscribe(observer)
    }

    private fun titles(list: RecyclerView): List<String> {
        list.measure(0, 0)
        // Measuring and laying out at a fixed 1080 by 5000 makes the list create child rows, which
        // are then read through eventText.
        list.layout(0, 0, 1080, 5000)
        return (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.eventText)!!.text.toString() }
    }

    private fun receipts(): List<ShoeboxReceiptItemCellModel> {
        var result: List<ShoeboxReceiptItemCellModel>? = null
        ShoeboxReceiptManager.getInstance()!!.getReceipts(object : ShoeboxCallback<List<ShoeboxReceiptItemCellModel>> {
            override fun onDataAvailable(data: List<ShoeboxReceiptItemCellModel>) {
                result = data
            }
        })
        // The callback arrives on the main looper, so the result is polled until it is set.
        awaitUntil { result != null }
        return result!!
    }

    private fun receiptCategories(): ShoeboxReceiptManager.ReceiptCategories {
        var result: ShoeboxReceiptManager.ReceiptCategories? = null
        ShoeboxReceiptManager.getInstance()!!.getReceiptCategories(object : ShoeboxCallback<ShoeboxReceiptManager.ReceiptCategories> {
            override fun onDataAvailable(data: ShoeboxReceiptManager.ReceiptCategories) {
                result = data
            }
        })
        awaitUntil { result != null }
        return result!!
    }

    /** The manager works on its own threads and answers on the main looper. */
    private fun awaitUntil(condition: () -> Boolean) {
        // Polls every 20 ms for up to 20 seconds of real time and idles the main looper before
        // each check so posted callbacks run. A timeout fails through check with an
        // IllegalStateException.
        val end = System.currentTimeMillis() + 20_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            check(System.currentTimeMillis() < end) { "condition not met in time" }
            Thread.sleep(20)
        }
    }
}
