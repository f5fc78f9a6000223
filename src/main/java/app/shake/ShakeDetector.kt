/*
 * Counts strong accelerometer jolts in a sliding time window and reports a shake. start registers
 * the listener and stop removes it and forgets the jolts. Each event above the threshold is
 * timestamped, jolts older than the window are dropped, and reaching the count clears the queue
 * before the buzz and the callback.
 */
package app.shake

import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import app.log.AppLog
import app.util.isSdkAtLeast
import kotlin.math.sqrt

/**
 * Tells of a shake of the device on the accelerometer: [SHAKES] jolts of more than [THRESHOLD_G]
 * times gravity within [WINDOW_MS] buzz the device briefly and call [onShake].
 */
class ShakeDetector(
    private val sensorManager: SensorManager,
    private val vibrator: Vibrator,
    private val onShake: () -> Unit,
) : SensorEventListener {
    private var listening = false
    /**
     * Millisecond times of recent jolts, oldest first.
     */
    private val jolts = ArrayDeque<Long>()

    /** Listens to the accelerometer; a device without one never reports a shake. */
    fun start() {
        if (listening) return
        val sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) ?: return
        AppLog.i(TAG, "start()")
        // If registration fails, listening stays false, so a later start can try again.
        listening = sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME)
    }

    fun stop() {
        if (!listening) return
        AppLog.i(TAG, "stop()")
        sensorManager.unregisterListener(this)
        listening = false
        jolts.clear()
    }

    override fun onSensorChanged(event: SensorEvent) {
        val (x, y, z) = event.values
        // The length of the acceleration vector in g. Gravity is included, so a device at rest
        // reads about 1.
        val gForce = sqrt(x * x + y * y + z * z) / SensorManager.GRAVITY_EARTH
        if (gForce < THRESHOLD_G) return
        // Event timestamps are in nanoseconds, and dividing by 1,000,000 gives milliseconds.
        val now = event.timestamp / 1_000_000
        // For example, a jolt at 100 ms is dropped when one arrives at 1200 ms, because 1100 is
        // more than 1000.
        while (jolts.isNotEmpty() && now - jolts.first() > WINDOW_MS) jolts.removeFirst()
        jolts.addLast(now)
        if (jolts.size >= SHAKES) {
            // Cleared first, so the next shake needs three new jolts.
            jolts.clear()
            AppLog.i(TAG, "Shake detected")
            if (isSdkAtLeast(Build.VERSION_CODES.O)) {
                vibrator.vibrate(VibrationEffect.createOneShot(VIBRATION_MS, VibrationEffect.DEFAULT_AMPLITUDE))
            } else {
                @Suppress("DEPRECATION")
                vibrator.vibrate(VIBRATION_MS)
            }
            onShake()
        }
    }

    override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) = Unit

    private companion object {
        const val TAG = "ShakeDetector"
        const val THRESHOLD_G = 2.5f
        const val SHAKES = 3
        const val WINDOW_MS = 1000L
        const val VIBRATION_MS = 100L
    }
}
