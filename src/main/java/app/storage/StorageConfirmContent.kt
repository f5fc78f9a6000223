/*
 * Shows a confirmation panel made of three parts: a compact storage usage card, a primary action
 * and a secondary action. The primary action is an outlined button with an error-colored border,
 * and the secondary action is a filled button. The composable holds no state. Each click goes
 * straight to the caller's lambda, and all text comes from the parameters.
 */
package app.storage

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

//storage usage card followed by two full-width action buttons
@Composable
fun StorageConfirmContent(
    title: String,
    onPrimaryClick: () -> Unit,
    onSecondaryClick: () -> Unit,
    subtitle: String,
    usage: StorageInfo,
    secondaryLabel: String,
    primaryLabel: String,
) {

    Surface(shape = MaterialTheme.shapes.extraLarge) {
        Column(Modifier.padding(horizontal = 20.dp, vertical = 18.dp)) {
            // The card gets a fixed 74dp height, and the subtitle is passed in as its description.
            StorageUsageCard(modifier = Modifier.height(74.dp), title = title, description = subtitle, showManageButton = false, usage = usage)
            // onPrimaryClick is wired to the outlined button. Its surface background and 1dp
            // error-colored border set it apart from the filled button below, and the 12dp top
            // padding separates it from the card.
            OutlinedButton(
                onClick = onPrimaryClick,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 12.dp, bottom = 2.dp),
                colors = ButtonDefaults.outlinedButtonColors(
                    containerColor = MaterialTheme.colorScheme.surface,
                    contentColor = MaterialTheme.colorScheme.onSurface,
                ),
                border = BorderStroke(1.dp, MaterialTheme.colorScheme.error),
            ) { Text(primaryLabel) }
            // onSecondaryClick goes to the filled Button, which keeps the theme's default button
            // colors.
            Button(
                onClick = onSecondaryClick,
                modifier = Modifier.fillMaxWidth(),
            ) { Text(secondaryLabel) }

        }
    }
}
