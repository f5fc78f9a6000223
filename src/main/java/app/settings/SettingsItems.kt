@file:OptIn(ExperimentalMaterial3Api::class)

package app.settings

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.selection.toggleable
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material3.Card
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ListItem
import androidx.compose.material3.ListItemDefaults
import androidx.compose.material3.Slider
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp
import app.components.SettingOption
import com.quarero.screenrecorder.R

/** A settings row: icon, headline, supporting text and an optional trailing part; clickable with [onClick]. */
@Composable
fun ExpressiveItem(
    icon: Painter,
    headline: String,
    supportingText: String,
    trailingContent: (@Composable () -> Unit)?,
    onClick: (() -> Unit)? = null,
    modifier: Modifier = if (onClick != null) Modifier.clickable(onClick = onClick) else Modifier
) {
    ListItem(
        headlineContent = { Text(headline) },
        supportingContent = { Text(supportingText) },
        leadingContent = { Icon(icon, contentDescription = null, modifier = Modifier.size(24.dp)) },
        trailingContent = trailingContent,
        colors = ListItemDefaults.colors(containerColor = Color.Transparent),
        modifier = modifier
    )
}

/** A settings row with a switch; the whole row toggles it. */
@Composable
fun ExpressiveSwitchItem(icon: Painter, headline: String, supportingText: String, checked: Boolean, onCheckedChange: (Boolean) -> Unit) {
    ExpressiveItem(
        icon, headline, supportingText,
        trailingContent = { Switch(checked = checked, onCheckedChange = null) },
        modifier = Modifier.toggleable(value = checked, role = Role.Switch, onValueChange = onCheckedChange)
    )
}

/** A settings row with a slider below it; the row shows the value as a whole number. */
@Composable
fun ExpressiveSliderItem(
    icon: Painter,
    headline: String,
    supportingText: String,
    value: Float,
    onValueChange: (Float) -> Unit,
    valueRange: ClosedFloatingPointRange<Float>,
    steps: Int
) {
    Column {
        ExpressiveItem(icon, headline, supportingText, trailingContent = { Text(value.toInt().toString()) })
        Slider(value, onValueChange, Modifier.padding(horizontal = 16.dp), valueRange = valueRange, steps = steps)
    }
}

/**
 * A settings row that shows a choice ([headline] over [label]) and opens the menu of [content]
 * beside it on a click; hidden while not [visible].
 */
@Composable
@Suppress("UNUSED_PARAMETER")
fun ExpressiveListTile(
    visible: Boolean,
    label: String,
    headline: String,
    icon: Painter,
    expanded: Boolean,
    onExpandedChange: (Boolean) -> Unit,
    onExpandClick: () -> Unit,
    content: @Composable () -> Unit
) {
    AnimatedVisibility(visible) {
        Box {
            ExpressiveItem(
                icon, headline, label,
                trailingContent = { ExposedDropdownMenuDefaults.TrailingIcon(expanded) },
                onClick = onExpandClick
            )
            content()
        }
    }
}

/**
 * The menu of a video setting: the option that holds [selectedValue] is marked, and a locked
 * option closes the menu and calls [onLockedSelection] instead of being chosen.
 */
@Composable
fun PresetSelectionMenu(
    expanded: Boolean,
    onDismissRequest: () -> Unit,
    selectedValue: Int,
    presets: List<SettingOption>,
    onValueChange: (Int) -> Unit,
    icon: Painter,
    contentDescription: String,
    onLockedSelection: () -> Unit
) {
    DropdownMenu(expanded = expanded, onDismissRequest = onDismissRequest, modifier = Modifier.padding(horizontal = 12.dp)) {
        presets.forEach { option ->
            val onLocked = { onDismissRequest(); onLockedSelection() }
            DropdownMenuItem(
                text = { Text(option.label ?: stringResource(option.labelRes!!)) },
                onClick = { if (option.locked) onLocked() else onValueChange(option.value) },
                contentPadding = ExposedDropdownMenuDefaults.ItemContentPadding,
                leadingIcon = {
                    val marked = if (option.value == selectedValue) painterResource(R.drawable.round_ephesis_24) else icon
                    Icon(marked, contentDescription, Modifier.size(24.dp))
                },
                trailingIcon = if (option.locked) { { LockedIndicator(onLocked) } } else null
            )
        }
    }
}

/** The premium lock of an option that an unpaid user cannot have; [onClick] offers the upgrade. */
@Composable
fun LockedIndicator(onClick: () -> Unit) {
    IconButton(onClick = onClick) {
        Icon(Icons.Filled.Lock, contentDescription = stringResource(R.string.locked))
    }
}

/** A card of the help centre that opens what [onClick] opens while [showAvailable]. */
@Composable
fun SupportCard(icon: Int, stringResId: Int, supportingTextResId: Int, onClick: () -> Unit, showAvailable: Boolean) {
    Card(onClick = onClick, enabled = showAvailable, modifier = Modifier.padding(16.dp)) {
        ExpressiveItem(painterResource(icon), stringResource(stringResId), stringResource(supportingTextResId), trailingContent = null)
    }
}
