/*
 * Launches on scope, turns the chosen positions into their recordings' URIs and opens the system
 * chooser with one send intent.
 */
package app.share

import android.content.Context
import android.content.Intent
import android.net.Uri
import app.recording.Recording
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Offers the selected recordings (positions in [recordings]) to the apps that take videos. */
fun shareSelection(scope: CoroutineScope, selection: List<Int>, context: Context, recordings: List<Recording>) {
    scope.launch {
        val uris = ArrayList<Uri>(selection.map { recordings[it].uri })
        // A single URI uses ACTION_SEND with one stream extra, and two or more use
        // ACTION_SEND_MULTIPLE with the list.
        val intent = if (uris.size == 1) {
            Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, uris[0])
        } else {
            Intent(Intent.ACTION_SEND_MULTIPLE).putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris)
        }
        intent.type = "video/*"
        // The read grant lets the chosen app open the URIs.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        context.startActivity(Intent.createChooser(intent, null))
    }
}
