/*
 * Compose UI and loading helpers for low-storage warnings: a tappable card that opens storage
 * management, and a confirm dialog that back press and outside taps cannot close. A suspend loader
 * reads StorageInfo on the IO dispatcher, and a remembered state exposes the result to
 * composition. The card and dialog hand their layout to other composables and share the same
 * default title and description.
 */
package app.storage

import android.app.Activity
import android.content.Context
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.BasicAlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.window.DialogProperties
import com.quarero.screenrecorder.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Shows a card warning that storage is getting full. */
@Composable
fun StorageWarningCard(
    modifier: Modifier,
    title: String = stringResource(R.string.storage_is_almost_full),
    description: String = stringResource(R.string.recording_may_fail),
    showManageButton: Boolean = true,
    storageStats: StorageInfo,
) {
    val context = LocalContext.current
    // Error container colours mark the card as a warning; the content colour is reused for the
    // disabled state at 38% alpha.
    val containerColor = MaterialTheme.colorScheme.errorContainer
    val contentColor = MaterialTheme.colorScheme.onErrorContainer
    // A tap on the card opens the storage settings.
    Card(
        onClick = { context.manageInternalStorage() },
        modifier = modifier.fillMaxWidth(),
        enabled = true,
        shape = RoundedCornerShape(16),
        colors = CardDefaults.cardColors(
            containerColor = containerColor,
            contentColor = contentColor,
            disabledContainerColor = Color.Transparent,
            disabledContentColor = contentColor.copy(alpha = 0.38f),
        ),
    ) {
        // A plain Modifier is passed because width and shape are already applied on the Card.
        StorageUsageCard(Modifier, title, description, showManageButton, storageStats)
    }
}

/** Dialog with positive and negative options, shown while [show] is true. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun StorageConfirmDialog(
    show: Boolean,
    storageStats: StorageInfo,
    title: String = stringResource(R.string.storage_is_almost_full),
    description: String = stringResource(R.string.recording_may_fail),
    positiveLabel: String = stringResource(R.string.continue_anyway),
    negativeLabel: String = stringResource(R.string.manage),
    onPositiveClicked: () -> Unit,
    onNegativeClicked: () -> Unit,
    onDismiss: () -> Unit,
) {
    // When show is false nothing is composed. This composable never resets show itself, so the
    // caller's handlers must clear it to close the dialog.
    if (show) {
        BasicAlertDialog(
            onDismissRequest = onDismiss,
            properties = DialogProperties(dismissOnBackPress = false, dismissOnClickOutside = false),
        ) {
            // The slots are crossed over: the negative option (Manage by default) fills the
            // primary button, and the positive option (Continue anyway) fills the secondary one.
            StorageConfirmContent(
                title = title,
                subtitle = description,
                usage = storageStats,
                onPrimaryClick = onNegativeClicked,
                onSecondaryClick = onPositiveClicked,
                secondaryLabel = positiveLabel,
                primaryLabel = negativeLabel,
            )
        }
    }
}

/** Reads the storage info on the IO dispatcher. */
suspend fun loadStorageInfo(context: Context): StorageInfo? {
    // Moving to the IO dispatcher keeps the storage query off the caller's thread; a null result
    // is passed through unchanged.
    return withContext(Dispatchers.IO) { readStorageInfo(context) }
}

/** Storage info for the given activity; null until it has been loaded. */
@Composable
fun rememberStorageInfo(activity: Activity): StorageInfo? {
    // remember keeps this state across recompositions. The function returns null until the load
    // finishes, and the write then triggers a recomposition that returns the loaded info.
    val storageInfo = remember { mutableStateOf<StorageInfo?>(null) }
    // Keyed on Unit, the effect runs once per entry into composition, so storage is read once and
    // not refreshed; a different activity passed later does not start a new load.
    LaunchedEffect(Unit) {
        storageInfo.value = loadStorageInfo(activity)
    }
    return storageInfo.value
}
