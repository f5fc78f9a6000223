/*
 * Handles a media-scan result by looking up the scanned recording in the repository. It stores the
 * result in a shared reference and passes it to the callback only when a recording is found.
 */
package app.recording

import android.media.MediaScannerConnection
import android.net.Uri
import app.log.AppLog
import kotlin.jvm.internal.Ref

class RecordingScanListener(private val resultRef: Ref.ObjectRef<Recording?>, private val scanner: RecordingScanner, private val targetUri: Uri,  private val callback: (Recording) -> Unit
) : MediaScannerConnection.OnScanCompletedListener {
    override fun onScanCompleted(path: String?, newResultUri: Uri?) {
        if (newResultUri == null) {
            AppLog.i("RecordingScanner", "newResultUri is unexpectedly null: $path")
        }

        // Falls back to targetUri when the scanner reports no URI, so a lookup is still tried.
        val recording = scanner.repository.getRecording(newResultUri ?: targetUri)

        // Stored even when null, so a caller reading resultRef sees the outcome of this scan.
        resultRef.element = recording
        AppLog.i("RecordingScanner", "Scanned uri: $newResultUri, recording = $recording")

        if (recording != null) {
            // The home screen has the new recording from the repository's save event already.
            callback(recording)
            return
        }
        AppLog.i("RecordingScanner", "Unable to get recording for uri: ${newResultUri ?: targetUri}")

    }
}
