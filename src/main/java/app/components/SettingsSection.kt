package app.components

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.surfaceColorAtElevation
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.quarero.screenrecorder.R

/** Tonal elevations of the settings screens' top bar, before and after content scrolls under it. */
object Elevations {
    val Container = 0.dp
    val ScrolledContainer = 3.dp
}

/** A titled group of settings rows on a rounded surface. */
@Composable
@Suppress("UNUSED_PARAMETER")
fun settingsSection(title: String, isSubscriber: Boolean = false, content: @Composable () -> Unit) {
    Column(Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp)) {
        Text(
            text = title,
            style = MaterialTheme.typography.titleSmall,
            color = MaterialTheme.colorScheme.primary,
            modifier = Modifier.padding(start = 16.dp, bottom = 8.dp)
        )
        Surface(
            shape = MaterialTheme.shapes.large,
            color = MaterialTheme.colorScheme.surfaceColorAtElevation(1.dp),
            content = content
        )
    }
}

/** A dialog of the settings screens with [text] and a close button. */
@Composable
fun settingsDialog(onDismiss: () -> Unit, text: (@Composable () -> Unit)?) {
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = { TextButton(onClick = onDismiss) { Text(stringResource(R.string.close)) } },
        text = text
    )
}
