/*
 * Draws the error dialog's content as a surface styled like a Material3 alert dialog, with the
 * message text above an OK button at the trailing edge whose label comes from ErrorDialogs.
 */
package app.dialogs

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.AlertDialogDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.ui.ErrorDialogs

/** The error dialog's body: [message] over an OK button that calls [okay]. */
@Composable
fun ErrorDialogBody(message: String, okay: () -> Unit) {
    // Using the alert dialog's own shape and tonal elevation makes this custom body match a
    // standard AlertDialog.
    Surface(shape = AlertDialogDefaults.shape, tonalElevation = AlertDialogDefaults.TonalElevation) {
        Column(Modifier.padding(24.dp)) {
            Text(message)
            TextButton(onClick = okay, modifier = Modifier.align(Alignment.End), content = ErrorDialogs.okButtonContent)
        }
    }
}
