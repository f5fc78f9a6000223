package app.donation

import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/** A donation sheet button: outlined for the secondary actions (restore, close), filled for the purchase. */
@Composable
fun DonationButton(modifier: Modifier, onClick: () -> Unit, outlined: Boolean, text: String) {
    if (outlined) {
        OutlinedButton(onClick = onClick, modifier = modifier) { Text(text) }
    } else {
        Button(onClick = onClick, modifier = modifier) { Text(text) }
    }
}
