/*
 * Parses each string in the "recordings" extra into a Uri, builds one MediaStore delete request
 * for all of them, and launches its IntentSender; a launch failure is only logged.
 */
package com.quarero.screenrecorder.engine.recordings

import android.app.PendingIntent
import android.content.IntentSender
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import androidx.activity.ComponentActivity
import app.log.AppLog

/**
 * Activity that asks the user, through [MediaStore], to confirm deleting the recordings
 * passed in the "recordings" extra, then finishes.
 */
class DeleteRecordingActivity: ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val uris = ArrayList<Uri>()
        // The !! throws when the extra is absent, so callers must always supply it.
        intent.getStringArrayListExtra("recordings")!!.forEach {
            uris.add(Uri.parse(it))
        }
        val pendingIntent: PendingIntent =
            MediaStore.createDeleteRequest(contentResolver, uris)

        try {
            val intentSender: IntentSender = pendingIntent.intentSender
            startIntentSenderForResult(intentSender, 4234,
                null, 0, 0, 0, null)
        } catch (e: java.lang.Exception) {
            AppLog.e("DeleteRecordingActivity", "Failed to launch the delete request", e)
        }

        // No result callback is overridden here, so the outcome of request 4234 is not read.
        finish()
    }
}
