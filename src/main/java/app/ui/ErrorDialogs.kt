/*
 * Holds shared OK button text and a composable that shows an exception's text in a basic alert
 * dialog while show is true.
 */
package app.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.BasicAlertDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.window.DialogProperties
import app.dialogs.ErrorDialogBody

object ErrorDialogs {
    /**
     * Built once and shared by every caller.
     */
    @JvmField
    val okButtonContent: @Composable RowScope.() -> Unit = { Text(stringResource(android.R.string.ok)) }

    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    fun showErrorDialog(
        exception: Exception,
        show: Boolean,
        dismiss: () -> Unit,
        okay: () -> Unit,
    ) {
        // Keyed on exception, so the text is recomputed only when a different exception arrives. A
        // null or empty message falls back to toString, so IllegalStateException() shows
        // java.lang.IllegalStateException.
        val message = remember(exception) {
            val text = exception.message
            if (text == null || text.length == 0) exception.toString() else text
        }
        if (show) {
            // Tapping outside cannot close the dialog. dismiss still runs for other dismiss
            // requests such as the back button, and okay is handed to ErrorDialogBody.
            BasicAlertDialog(dismiss, properties = DialogProperties(dismissOnClickOutside = false)) {
                ErrorDialogBody(message, okay)
            }
        }
    }
}
