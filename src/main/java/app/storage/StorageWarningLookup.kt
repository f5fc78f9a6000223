package app.storage

import app.capture.CaptureController
import app.fling.CountdownOverlay
import app.ui.RecordingController
import com.quarero.screenrecorder.engine.storage.StorageWarningActivity
import lookup.Screenshots

/**
 * Resolves from the activity scope on each call: 0 gives CaptureController, 1 RecordingController, any
 * other index CountdownOverlay.
 */
class StorageWarningLookup(
    val activity: StorageWarningActivity,
    val _index: Int,
) : () -> Any? {
    override fun invoke(): Any? {
        return when (_index) {
            0 -> Screenshots.scopeOf(activity).get(null, null, CaptureController::class)
            1 -> Screenshots.scopeOf(activity).get(null, null, RecordingController::class)
            else -> Screenshots.scopeOf(activity).get(null, null, CountdownOverlay::class)
        }
    }
}
