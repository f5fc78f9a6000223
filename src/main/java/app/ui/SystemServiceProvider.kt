/*
 * Returns the result of a_2.q(service).a with null in both leading arguments and a type picked by
 * kind. Kinds 0 to 7 map to SettingsStore, CaptureSession, Controls, Notifications, Recorder,
 * RecordingScanner, RecordingMonitor and SensorManager, and 8 and above map to Vibrator. The
 * result is typed Any?, so callers must cast it to the type they asked for.
 */
package app.ui

import android.hardware.SensorManager
import android.os.Vibrator
import app.controls.Controls
import app.notifications.Notifications
import app.recorder.CaptureSession
import app.recorder.Recorder
import app.recordings.RecordingMonitor
import app.recording.RecordingScanner
import app.settings.SettingsStore
import r8.a_2

class SystemServiceProvider(@JvmField val service: RecorderService, @JvmField val kind: Int) : Function0<Any?> {
    override fun invoke(): Any? {
        return when (kind) {
            0 -> a_2.q(service).a(null, null, SettingsStore::class)
            1 -> a_2.q(service).a(null, null, CaptureSession::class)
            2 -> a_2.q(service).a(null, null, Controls::class)
            3 -> a_2.q(service).a(null, null, Notifications::class)
            4 -> a_2.q(service).a(null, null, Recorder::class)
            5 -> a_2.q(service).a(null, null, RecordingScanner::class)
            6 -> a_2.q(service).a(null, null, RecordingMonitor::class)
            7 -> a_2.q(service).a(null, null, SensorManager::class)
            else -> a_2.q(service).a(null, null, Vibrator::class)
        }
    }
}
