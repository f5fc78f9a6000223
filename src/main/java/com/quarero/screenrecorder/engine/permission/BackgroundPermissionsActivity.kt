package com.quarero.screenrecorder.engine.permission

import android.content.Context
import android.content.Intent
import androidx.activity.ComponentActivity
import capture.RecordingItem

/**
 * Asks for a permission that recording needs while the app is in the background. Only the request
 * is here: the activity's content (J15) is not in the build yet, nor in the manifest.
 */
class BackgroundPermissionsActivity : ComponentActivity() {
    companion object {
        /** Opens the activity for [request] from a context that is not an activity. */
        @JvmStatic
        fun requestPermission(context: Context, request: RecordingItem) {
            val intent = Intent(context, BackgroundPermissionsActivity::class.java)
            intent.putExtra("extra_permission", arrayListOf(request))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }
}
