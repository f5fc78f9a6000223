package com.quarero.screenrecorder.engine.service

import android.os.Build
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import app.theme.AppTheme
import app.ui.ErrorDialogs
import app.util.isSdkAtLeast

/** Shows the recording error that the recorder service passes in the "error" extra. */
class ErrorDialogActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            AppTheme(darkTheme = isSystemInDarkTheme(), dynamicColor = false) {
                val errorExtra: Exception? = if (isSdkAtLeast(Build.VERSION_CODES.UPSIDE_DOWN_CAKE)) {
                    intent.getSerializableExtra("error", Exception::class.java)
                } else {
                    // A non-Exception extra becomes null.
                    @Suppress("DEPRECATION")
                    intent.getSerializableExtra("error") as? Exception
                }
                // A missing or non-Exception extra throws IllegalStateException rather than
                // showing a dialog without an error.
                val exception = errorExtra
                    ?: error("Oh no! This should not have happened.")
                // The dialog starts visible, and the flag survives recomposition.
                val dialogState = remember { mutableStateOf(true) }
                // Dismiss and confirm do the same.
                ErrorDialogs.showErrorDialog(exception, dialogState.value, { dismiss(this, dialogState) }, { dismiss(this, dialogState) })
            }
        }
    }

    companion object {
        /** Hides the dialog and closes the activity. */
        fun dismiss(activity: ErrorDialogActivity, state: MutableState<Boolean>) {
            state.value = false
            activity.finish()
        }
    }
}
