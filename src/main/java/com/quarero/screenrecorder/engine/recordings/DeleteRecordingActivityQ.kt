package com.quarero.screenrecorder.engine.recordings

import android.app.PendingIntent
import android.os.Bundle
import androidx.activity.ComponentActivity
import app.log.AppLog

/**
 * Activity that launches the system's confirmation for deleting one recording on API 29, the
 * PendingIntent passed in the "action_intent" extra, then finishes.
 */
class DeleteRecordingActivityQ : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        @Suppress("DEPRECATION")
        val pendingIntent = intent.getParcelableExtra<PendingIntent>("action_intent")!!
        try {
            @Suppress("DEPRECATION")
            startIntentSenderForResult(pendingIntent.intentSender, 4234, null, 0, 0, 0, null)
        } catch (e: Exception) {
            AppLog.e("DeleteRecordingActivityQ", "Failed to launch the delete confirmation", e)
        }
        finish()
    }
}
