package app.storage

import app.capture.ColorProvider
import app.fling.FileProvider
import app.ui.RecordingController
import com.quarero.screenrecorder.engine.storage.StorageWarningActivity
import lookup.Screenshots

/**
 * Resolves from the activity scope on each call: 0 gives ColorProvider, 1 RecordingController, any
 * other index FileProvider.
 */
class StorageWarningLookup(
    val activity: StorageWarningActivity,
    val _index: Int,
) : () -> Any? {
    override fun invoke(): Any? {
        return when (_index) {
            0 -> Screenshots.scopeOf(activity).get(null, null, ColorProvider::class)
            1 -> Screenshots.scopeOf(activity).get(null, null, RecordingController::class)
            else -> Screenshots.scopeOf(activity).get(null, null, FileProvider::class)
        }
    }
}
