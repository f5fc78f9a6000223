package app.recording

import android.app.Application
import android.media.MediaScannerConnection
import android.net.Uri
import app.log.AppLog
import kotlin.jvm.internal.Ref

/** Has the media scanner look at a saved recording; then the recording goes to the callback ([RecordingScanListener]). */
class RecordingScanner(val context: Application, val repository: RecordingRepository) {
    fun scan(uri: Uri, onScanFinished: (Recording) -> Unit) {
        AppLog.i("RecordingScanner", "Scanning $uri...")
        // The reference box lets the scan listener see the recording looked up here.
        val recordingRef = Ref.ObjectRef<Recording?>()
        val recording = repository.getRecording(uri)
        recordingRef.element = recording
        // With no recording for the uri, no scan runs, so the callback is never reached.
        if (recording == null) {
            AppLog.i("RecordingScanner", "Scanned uri: $uri, but unable to get the associated Recording!")
        } else {
            MediaScannerConnection.scanFile(
                context, arrayOf(recording.path), null,
                RecordingScanListener(recordingRef, this, uri, onScanFinished)
            )
        }
    }
}
