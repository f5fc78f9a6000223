package com.quarero.screenrecorder.engine.storage

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.lifecycleScope
import app.capture.CaptureEngine
import app.capture.CaptureController
import app.recording.RecordingRepository
import app.storage.StorageConfirmDialog
import app.storage.manageInternalStorage
import app.storage.rememberStorageInfo
import app.theme.AppTheme
import app.util.formatFileSize
import com.quarero.screenrecorder.R
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject

/**
 * Tells the user that a recording cannot be saved until the bytes passed in the
 * "required_space_in_bytes" extra are freed, over the storage usage.
 */
class StorageRequiredActivity : ComponentActivity() {
    val captureController: CaptureController by inject()
    val recordingRepository: RecordingRepository by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            AppTheme(darkTheme = isSystemInDarkTheme(), dynamicColor = false) {
                // storageInfo is taken before the extra is checked.
                val storageInfo = rememberStorageInfo(this)
                // -1 doubles as the missing marker, so the extra must be present and a caller
                // cannot pass -1 itself.
                val requiredSpace = intent.getLongExtra("required_space_in_bytes", -1L)
                if (requiredSpace == -1L) {
                    throw IllegalArgumentException("required_space_in_bytes argument is required.")
                }
                // Nothing is shown until the storage info has been read.
                if (storageInfo != null) {
                    StorageConfirmDialog(
                        show = true,
                        storageStats = storageInfo,
                        title = stringResource(R.string.storage_is_full),
                        description = stringResource(R.string.cant_save_recording),
                        positiveLabel = stringResource(R.string.cancel_recording),
                        // The free-up label shows the required size.
                        negativeLabel = stringResource(R.string.free_up, formatFileSize(requiredSpace, true)),
                        onPositiveClicked = { lifecycleScope.launch { discardUnsavedAndFinish() } },
                        onNegativeClicked = { manageInternalStorage() },
                        onDismiss = { finish() },
                    )
                }
            }
        }
    }

    /** Drops the unsaved recordings unless a recording is running, and closes. */
    suspend fun discardUnsavedAndFinish() {
        if (!(captureController as CaptureEngine).isRecording) {
            recordingRepository.deleteUnsavedRecordings()
        }
        finish()
    }
}
