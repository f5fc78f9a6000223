/*
 * Builds the body of a delete confirmation dialog for a given number of items. Mode 0 wraps the
 * content in a rounded Surface by constructing a second instance with mode 1 and invoking it, so
 * the same count and callbacks reach the inner layout. The inner layout stacks a pluralised title,
 * a pluralised message, a full-width confirm button in error-container colours and a full-width
 * dismiss text button.
 */
package app.home

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.quarero.screenrecorder.R

/**
 * Delete confirmation dialog content. `mode = 0` hosts the dialog in a [Surface];
 * any other mode draws the title, the message and the confirm / dismiss buttons.
 */
internal class ConfirmDeleteLambda(
    private val count: Int,
    private val onConfirm: () -> Unit,
    private val onDismiss: () -> Unit,
    private val mode: Int,
) {
    @Composable
    operator fun invoke() {
        when (mode) {
            0 -> {
                Surface(shape = MaterialTheme.shapes.extraLarge) {
                    // Any non-zero mode takes the else branch, so passing 1 draws the inner column
                    // instead of nesting another Surface.
                    ConfirmDeleteLambda(count, onConfirm, onDismiss, 1)()
                }
            }
            else -> {
                Column(modifier = Modifier.padding(horizontal = 20.dp, vertical = 18.dp)) {
                    // The count is passed twice: once to pick the plural form and once as the
                    // format argument. For example, a count of 3 selects the plural form for 3 and
                    // fills 3 into that text.
                    Text(
                        text = pluralStringResource(R.plurals.confirm_delete, count, count),
                        fontSize = 17.sp,
                        fontWeight = FontWeight.SemiBold,
                    )
                    // Here count only picks the plural form. No format argument is supplied, so
                    // this message cannot show the number itself.
                    Text(
                        text = pluralStringResource(R.plurals.confirm_delete_message, count),
                        modifier = Modifier.padding(top = 12.dp),
                        style = MaterialTheme.typography.bodyMedium,
                    )
                    // The error-container colours mark the confirm action as destructive. Clicking
                    // calls onConfirm directly, and this layout does not close or hide anything by
                    // itself.
                    Button(
                        onClick = onConfirm,
                        modifier = Modifier.fillMaxWidth().padding(top = 12.dp, bottom = 2.dp),
                        colors = ButtonDefaults.buttonColors(
                            containerColor = MaterialTheme.colorScheme.errorContainer,
                            contentColor = MaterialTheme.colorScheme.onErrorContainer,
                        ),
                        content = deleteButtonContent,
                    )
                    TextButton(
                        onClick = onDismiss,
                        modifier = Modifier.fillMaxWidth(),
                        content = cancelButtonContent,
                    )
                }
            }
        }
    }
}
