package com.quarero.screenrecorder.engine.quicksetting

import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import app.permissions.RequestProjection
import app.ui.RecordingController
import com.quarero.screenrecorder.R
import org.koin.compose.koinInject

/** Opened by the quick-settings tile: asks for the screen capture, then starts recording. */
class RecorderActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent { Content() }
    }

    /**
     * A denial shows a toast and tells the recorder service, which cancels a start it was waiting
     * for.
     */
    @Composable
    fun Content(starter: RecordingController = koinInject()) {
        RequestProjection { granted ->
            if (granted) {
                RecordingController.startRecordingDefault(starter)
            } else {
                Toast.makeText(this, R.string.permission_denied_note, Toast.LENGTH_SHORT).show()
                sendBroadcast(Intent("com.quarero.screenrecorder.service.PERMISSION_DENIED"))
            }
            // The activity finishes on both grant and denial.
            finish()
        }
    }
}
