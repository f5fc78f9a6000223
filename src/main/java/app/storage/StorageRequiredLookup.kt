package app.storage

import app.capture.CaptureController
import app.recording.RecordingRepository
import com.quarero.screenrecorder.engine.storage.StorageRequiredActivity
import lookup.Screenshots

/**
 * Resolves from the activity scope on each call: index 0 gives CaptureController, any other value
 * RecordingRepository.
 */
class StorageRequiredLookup(
    val activity: StorageRequiredActivity,
    val _index: Int,
) : () -> Any? {
    override fun invoke(): Any? {
        return when (_index) {
            0 -> Screenshots.scopeOf(activity).get(null, null, CaptureController::class)
            else -> Screenshots.scopeOf(activity).get(null, null, RecordingRepository::class)
        }
    }
}
