package com.velvera.commonutils.shoebox

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorManager
import android.os.Looper
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.velvera.commonutils.R
import com.velvera.news.data.controller.NewsTracker
import com.velvera.news.util.DustbusterTracker
import org.junit.Assert.assertEquals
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

    @Test
    fun shakeOpensTheTrackedEventsNewestFirstToFilterAndClear() {
        emptyShoebox()
        NewsTracker.trackNewsPageView("https://news.example/first")
        awaitUntil { receipts().size == 1 }
        DustbusterTracker.getInstance().trackScreenView("home")
        awaitUntil { receipts().size == 2 }
        NewsTracker.getInstance().trackEvent("share", "facebook", "first")
        awaitUntil { receipts().size == 3 }

        val activity = shake()
        val list = activity.findViewById<RecyclerView>(R.id.receiptsRecyclerView)!!
        awaitUntil { titles(list).size == 3 }
        assertEquals(listOf("Google Analytics: ga event", "Dustbuster: screenview", "Google Analytics: ga pageview"), titles(list))

        shadowOf(activity).clickMenuItem(R.id.menu_shoebox_filter)
        awaitUntil { ShadowDialog.getLatestDialog() is ShoeboxFilterDialog }
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<RadioGroup>(R.id.servicesGroup)!!
            .findViewById<RadioButton>(receiptCategories().serviceTypes.indexOf("Google Analytics"))!!.performClick()
        dialog.findViewById<android.view.View>(R.id.okButton)!!.performClick()
        awaitUntil { titles(list).size == 2 }
        assertEquals(setOf("Google Analytics: ga event", "Google Analytics: ga pageview"), titles(list).toSet())

        shadowOf(activity).clickMenuItem(R.id.menu_shoebox_clear)
        awaitUntil { titles(list).isEmpty() && receipts().isEmpty() }
    }

    @Test
    fun eventsAddedInOneBurstAreAllKept() {
        emptyShoebox()
        val manager = ShoeboxReceiptManager.getInstance()!!
        repeat(5) { manager.addEvent("Dustbuster", "tap", "{\"n\":$it}") }
        awaitUntil { receipts().size == 5 }
    }

    /** Runs the shake service the app started and shakes the device once. */
    private fun shake(): ShoeboxActivity {
        val sensorManager = app.getSystemService(Context.SENSOR_SERVICE) as SensorManager
        val accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER)
        shadowOf(sensorManager).addSensor(accelerometer)
        val started = generateSequence { shadowOf(app).nextStartedService }
            .first { it.component?.className == ShakeDetectorService::class.java.name }
        Robolectric.buildService(ShakeDetectorService::class.java, started).create().startCommand(0, 1)
        Thread.sleep(600) // past the shake slop after the service starts
        shadowOf(sensorManager).sendSensorEventToListeners(
            SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(floatArrayOf(30f, 0f, 9.8f)).build()
        )
        val opened = shadowOf(app).nextStartedActivity
        assertEquals(ShoeboxActivity::class.java.name, opened.component?.className)
        return Robolectric.buildActivity(ShoeboxActivity::class.java, opened).setup().get()
    }

    /** The manager outlives each test's app, and the app's start tracks events of its own a moment later (the A/B status). */
    private fun emptyShoebox() {
        do {
            ShoeboxReceiptManager.getInstance()!!.clear(object : ShoeboxReceiptManager.ShoeboxObserver {
                override fun onUpdateEvents(events: List<ShoeboxReceiptItemCellModel>) = Unit
            })
            awaitUntil { receipts().isEmpty() }
            Thread.sleep(1500)
        } while (receipts().isNotEmpty())
    }

    private fun titles(list: RecyclerView): List<String> {
        list.measure(0, 0)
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
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            check(System.currentTimeMillis() < end) { "condition not met in time" }
            Thread.sleep(20)
        }
    }
}
