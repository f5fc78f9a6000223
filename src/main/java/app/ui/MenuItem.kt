/*
 * Wraps Material 3's DropdownMenuItem so that callers pass a string resource id, and it applies
 * the text colour and the start inset.
 */
package app.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

/** A dropdown menu item showing a string resource, with optional icons on either side. */
@Composable
fun MenuItem(
    textRes: Int,
    leadingIcon: (@Composable () -> Unit)? = null,
    onClick: () -> Unit,
    trailingIcon: (@Composable () -> Unit)? = null,
    startPadding: Float = 0f,
    color: Color = Color.Unspecified
) {
    // startPadding is read as dp, so the default 0 adds no inset. Color.Unspecified leaves the
    // text colour to the menu's own style.
    DropdownMenuItem(
        text = { Text(text = stringResource(textRes), color = color) },
        onClick = onClick,
        modifier = Modifier.padding(start = startPadding.dp),
        leadingIcon = leadingIcon,
        trailingIcon = trailingIcon
    )
}
