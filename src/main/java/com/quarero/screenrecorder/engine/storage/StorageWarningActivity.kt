package com.quarero.screenrecorder.engine.storage

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import app.capture.CaptureEngine
import app.capture.CaptureController
import app.storage.StorageConfirmDialog
import app.storage.manageInternalStorage
import app.storage.rememberStorageInfo
import app.theme.AppTheme
import app.ui.RecordingController
import app.ui.ServiceController
import org.koin.android.ext.android.inject

/**
 * Opened by the recorder service when storage is almost full at the start of a recording:
 * "continue anyway" starts it again without the storage check, "manage" cancels it and opens the
 * storage settings.
 */
class StorageWarningActivity : ComponentActivity() {
    val captureController: CaptureController by inject()
    val recordingController: RecordingController by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            AppTheme(darkTheme = isSystemInDarkTheme(), dynamicColor = false) {
                val storageInfo = rememberStorageInfo(this)
                // Nothing is shown until the storage info has been read.
                if (storageInfo != null) {
                    val dialogState = remember { mutableStateOf(true) }
                    StorageConfirmDialog(
                        show = dialogState.value,
                        storageStats = storageInfo,
                        onPositiveClicked = {
                            dialogState.value = false
                            (recordingController as ServiceController).startRecording(true)
                            finish()
                        },
                        onNegativeClicked = {
                            dialogState.value = false
                            manageInternalStorage()
                            cancelRecording()
                        },
                        onDismiss = {
                            dialogState.value = false
                            cancelRecording()
                        },
                    )
                }
            }
        }
    }

    /** Cancels the recording that was about to start, and closes. */
    private fun cancelRecording() {
        (captureController as CaptureEngine).cancel()
        finish()
    }
}
