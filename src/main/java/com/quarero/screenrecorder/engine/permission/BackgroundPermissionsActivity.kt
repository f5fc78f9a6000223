package com.quarero.screenrecorder.engine.permission

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import app.log.AppLog
import app.permissions.RequestPermission
import app.theme.AppTheme
import app.ui.RecordingController
import app.util.isSdkAtLeast
import app.permissions.PermissionRequest
import com.quarero.screenrecorder.R
import org.koin.android.ext.android.inject

/**
 * Asks for the permissions that a start from outside the app (the notification, the tile, a
 * shortcut) misses, one request of the "extra_permission" list at a time with the prompts of the
 * home screen. When every one is granted the recording starts; a denial cancels the start.
 */
class BackgroundPermissionsActivity : ComponentActivity() {
    /** The requests; an intent without any is a fault of its sender. */
    val permissionRequests: ArrayList<*> by lazy {
        // From API 34 the extra is read typed. Below that, a wrong type yields null.
        val requests = if (isSdkAtLeast(Build.VERSION_CODES.UPSIDE_DOWN_CAKE)) {
            intent?.getSerializableExtra("extra_permission", ArrayList::class.java)
        } else {
            @Suppress("DEPRECATION")
            intent?.getSerializableExtra("extra_permission") as? ArrayList<*>
        }
        // A missing intent, a missing extra and an empty list all end here.
        requests?.takeIf { it.isNotEmpty() } ?: run {
            val error = IllegalArgumentException("Permission must be passed too BackgroundPermissionsActivity")
            AppLog.i("BackgroundPermissionsActivity", "Requested permissions $error")
            throw error
        }
    }
    val recordingController: RecordingController by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            AppTheme(darkTheme = isSystemInDarkTheme(), dynamicColor = false) {
                // The step is kept with the saved state, so progress through the list survives a
                // configuration change.
                val step = rememberSaveable { mutableIntStateOf(0) }
                if (step.intValue >= permissionRequests.size) {
                    LaunchedEffect(this) { startRecording() }
                } else {
                    RequestPermission(permissionRequests[step.intValue] as PermissionRequest) { granted ->
                        onPermissionResult(step, granted)
                    }
                }
            }
        }
    }

    /**
     * A grant moves on to the next request. A denial shows a toast, tells the recorder service
     * (which cancels the start) and closes.
     */
    private fun onPermissionResult(step: MutableIntState, granted: Boolean) {
        if (granted) {
            step.intValue += 1
        } else {
            Toast.makeText(this, R.string.permission_denied_note, Toast.LENGTH_SHORT).show()
            sendBroadcast(Intent("com.quarero.screenrecorder.service.PERMISSION_DENIED"))
            finish()
        }
    }

    /** Every request was granted: the start that was asked for, then the activity closes. */
    private fun startRecording() {
        RecordingController.startRecordingDefault(recordingController)
        finish()
    }

    companion object {
        /** Opens the activity for [request] from a context that is not an activity. */
        @JvmStatic
        fun requestPermission(context: Context, request: PermissionRequest) {
            val intent = Intent(context, BackgroundPermissionsActivity::class.java)
            intent.putExtra("extra_permission", arrayListOf(request))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }
}
