/*
 * Shows an error in one of three layouts picked by mode, with onRetry as the only action in each.
 * Mode 0 hands the message to the dismissible-text composable, so dismissing triggers onRetry.
 * Mode 1 wraps a fresh mode 2 instance in an extra-large surface. Mode 2, and any other value,
 * draws the column itself.
 */
package app.recorder.settings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.quarero.screenrecorder.R

/**
 * Error content with a message and a retry button; [mode] selects the dismissible text,
 * the surrounding surface or the error column itself.
 */
class ErrorMessageContent(
    private val message: String,
    private val onRetry: () -> Unit,
    private val mode: Int,
) {
    @Composable
    operator fun invoke() {
        when (mode) {
            0 -> showDismissibleText(text = message, onDismiss = onRetry)
            1 -> Surface(shape = MaterialTheme.shapes.extraLarge) {
                // The nested instance is built on each recomposition with mode 2, which the when
                // sends to the column branch, so the nesting stops after one level.
                ErrorMessageContent(message, onRetry, 2)()
            }
            else -> Column(
                modifier = Modifier.padding(horizontal = 20.dp, vertical = 18.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                // The title is a fixed English string, while the button label below comes from
                // string resources.
                Text(
                    text = "Error",
                    fontSize = 17.sp,
                    fontWeight = U0.k.e,
                )
                Text(
                    text = message,
                    style = MaterialTheme.typography.bodyMedium,
                )
                Button(
                    onClick = onRetry,
                    modifier = Modifier.fillMaxWidth().padding(top = 12.dp),
                ) {
                    Text(text = stringResource(id = R.string.retry))
                }
            }
        }
    }
}
