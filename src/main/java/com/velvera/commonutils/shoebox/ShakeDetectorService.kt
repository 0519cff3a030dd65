/*
 * Watches the accelerometer from a background service and opens ShoeboxActivity when the device is
 * shaken. onStartCommand registers for readings, onSensorChanged turns each reading into a g-force
 * and launches the screen past a threshold, and onDestroy unregisters. shakeTimestamp, shared
 * across readings, debounces repeated shakes.
 */
package com.velvera.commonutils.shoebox

import android.app.Service
import android.content.Context
import android.content.Intent
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.os.Handler
import android.os.IBinder
import kotlin.math.sqrt

class ShakeDetectorService : Service(), SensorEventListener {
    private var sensorManager: SensorManager? = null
    private var accelerometer: Sensor? = null
    /**
     * Starting at creation time means a shake in the first 500 ms is ignored.
     */
    private var shakeTimestamp = System.currentTimeMillis()

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        sensorManager = getSystemService(Context.SENSOR_SERVICE) as SensorManager
        accelerometer = sensorManager?.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)
        // Handler() uses the current thread's looper, so readings arrive on the main thread.
        sensorManager?.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_UI, Handler())
        return START_STICKY
    }

    override fun onDestroy() {
        sensorManager?.unregisterListener(this)
        super.onDestroy()
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {
        // Do nothing
    }

    override fun onSensorChanged(event: SensorEvent?) {
        event?.let { sensorEvent ->
            val gravityX = sensorEvent.values[0] / SensorManager.GRAVITY_EARTH
            val gravityY = sensorEvent.values[1] / SensorManager.GRAVITY_EARTH
            val gravityZ = sensorEvent.values[2] / SensorManager.GRAVITY_EARTH
            // Dividing by Earth's gravity makes a still device read about 1.0, so only readings
            // above 2.7 g count as a shake.
            val gForce = sqrt(gravityX * gravityX + gravityY * gravityY + gravityZ * gravityZ)

            if (gForce > SHAKE_THRESHOLD_GRAVITY) {
                val now = System.currentTimeMillis()
                // A shake less than 500 ms after the last one only pushes the window forward:
                // starting from 0, shakes at 1000, 1300 and 1900 ms launch at 1000, skip 1300, and
                // launch again at 1900 because 1300 + 500 < 1900.
                if (shakeTimestamp + SHAKE_SLOP_TIME_MS > now) {
                    shakeTimestamp = now
                    return
                }
                shakeTimestamp = now
                // App is shaken. Start the receipt activity
                val activity = Intent(applicationContext, ShoeboxActivity::class.java)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
                startActivity(activity)
            }
        }
    }

    companion object {
        private const val SHAKE_THRESHOLD_GRAVITY = 2.7f
        private const val SHAKE_SLOP_TIME_MS = 500
    }
}
