package app.capture

import android.hardware.display.VirtualDisplay
import app.log.AppLog

/** Logs what happens to the virtual display that mirrors the screen into the recorder. */
class VirtualDisplayCallback(private val captureEngine: CaptureEngine) : VirtualDisplay.Callback() {
    override fun onPaused() = AppLog.i(TAG, "Virtual display paused, recording: ${captureEngine.isRecording}")

    override fun onResumed() = AppLog.i(TAG, "Virtual display resumed")

    override fun onStopped() = AppLog.i(TAG, "Virtual display stopped")

    private companion object {
        const val TAG = "CaptureVirtualDisplay"
    }
}
