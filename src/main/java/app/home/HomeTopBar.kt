/*
 * Builds the home screen's top app bar, which switches modes by selectedCount. With items
 * selected, it shows the count as a primary-colored title plus close, select-all, share and delete
 * buttons. Otherwise it shows the given title with a sort menu and an overflow options menu.
 * HomeTopBar holds both menus' open flags as saveable state, and every menu item callback closes
 * its menu before forwarding to the caller's handler. HomeSortMenu turns a tap on a sort key into
 * the next Sorting value, and SortMenuItem marks the active key with color and a direction arrow.
 */
package app.home

import app.ui.MenuItem
import androidx.compose.foundation.layout.Box
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.material.icons.filled.List
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.TopAppBarScrollBehavior
import androidx.compose.material3.surfaceColorAtElevation
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.quarero.screenrecorder.R

// Top bar elevation without a selection, and with a selection or when scrolled
val FlatElevation = 0.dp
val RaisedElevation = 3.dp

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun HomeTopBar(
    title: String,
    scrollBehavior: TopAppBarScrollBehavior?,
    displayInGrid: Boolean,
    showRemoveAds: Boolean,
    sorting: Sorting,
    onSortBy: (Sorting) -> Unit,
    onDisplayInGridClick: () -> Unit,
    onRefreshClick: () -> Unit,
    onSettingsClick: () -> Unit,
    onRemoveAdsClick: () -> Unit,
    onHelpAndFeedbackClick: () -> Unit,
    onShareClick: () -> Unit,
    onDeleteClick: () -> Unit,
    onSelectAllClick: () -> Unit,
    onDeselectAllClick: () -> Unit,
    selectedCount: Int
) {
    // Open flags for the two dropdowns; rememberSaveable keeps them across recreation, and only
    // the lambdas below set or clear them.
    var showOptionsMenu by rememberSaveable { mutableStateOf(false) }
    var showSortMenu by rememberSaveable { mutableStateOf(false) }
    // A nonzero count replaces the title, e.g. 3 becomes "3 " followed by the selected string
    // resource.
    val titleText = if (selectedCount != 0) {
        selectedCount.toString() + " " + stringResource(R.string.selected)
    } else {
        title
    }
    val titleColor = if (selectedCount != 0) {
        MaterialTheme.colorScheme.primary
    } else {
        Color.Unspecified
    }
    // Recomputed only when selectedCount changes; with any selection the unscrolled container
    // already uses RaisedElevation, matching the scrolled color below, so the bar looks raised
    // whether or not the list is scrolled.
    val elevation = remember(selectedCount) {
        if (selectedCount > 0) RaisedElevation else FlatElevation
    }
    val colors = TopAppBarDefaults.topAppBarColors(
        containerColor = MaterialTheme.colorScheme.surfaceColorAtElevation(elevation),
        scrolledContainerColor = MaterialTheme.colorScheme.surfaceColorAtElevation(RaisedElevation)
    )
    // colors and scrollBehavior together decide when the bar moves from containerColor to
    // scrolledContainerColor.
    TopAppBar(
        title = {
            Text(text = titleText, color = titleColor)
        },
        navigationIcon = {
            if (selectedCount > 0) {
                // The close button only appears while something is selected and hands off to
                // onDeselectAllClick.
                IconButton(onClick = onDeselectAllClick) {
                    Icon(imageVector = Icons.Default.Close, contentDescription = null)
                }
            }
        },
        actions = {
            if (selectedCount > 0) {
                // While selectedCount > 0 these three actions replace the sort and options
                // buttons, so neither menu is composed in that mode.
                IconButton(onClick = onSelectAllClick) {
                    Icon(imageVector = Icons.Default.Check, contentDescription = null)
                }
                IconButton(onClick = onShareClick) {
                    Icon(imageVector = Icons.Default.Share, contentDescription = null)
                }
                IconButton(onClick = onDeleteClick) {
                    Icon(imageVector = Icons.Default.Delete, contentDescription = null)
                }
            } else {
                // Each menu sits in its own Box with its button so the DropdownMenu is positioned
                // against that button rather than the whole actions row.
                Box {
                    IconButton(onClick = { showSortMenu = true }) {
                        Icon(imageVector = Icons.Default.List, contentDescription = null)
                    }
                    // Choosing a sort closes the menu first, then reports the new Sorting to the
                    // caller.
                    HomeSortMenu(
                        expanded = showSortMenu,
                        onDismissRequest = { showSortMenu = false },
                        sorting = sorting,
                        onSortBy = {
                            showSortMenu = false
                            onSortBy(it)
                        }
                    )
                }
                Box {
                    IconButton(onClick = { showOptionsMenu = true }) {
                        Icon(imageVector = Icons.Default.MoreVert, contentDescription = null)
                    }
                    // Every item callback is wrapped to clear showOptionsMenu before calling the
                    // caller's handler, so the menu does not stay open after an action.
                    HomeOptionsMenu(
                        expanded = showOptionsMenu,
                        displayInGrid = displayInGrid,
                        showRemoveAds = showRemoveAds,
                        onDismissRequest = { showOptionsMenu = false },
                        onDisplayInGridClick = {
                            showOptionsMenu = false
                            onDisplayInGridClick()
                        },
                        onRefreshClick = {
                            showOptionsMenu = false
                            onRefreshClick()
                        },
                        onSettingsClick = {
                            showOptionsMenu = false
                            onSettingsClick()
                        },
                        onRemoveAdsClick = {
                            showOptionsMenu = false
                            onRemoveAdsClick()
                        },
                        onHelpAndFeedbackClick = {
                            showOptionsMenu = false
                            onHelpAndFeedbackClick()
                        }
                    )
                }
            }
        },
        colors = colors,
        scrollBehavior = scrollBehavior
    )
}

@Composable
fun HomeOptionsMenu(
    expanded: Boolean,
    displayInGrid: Boolean,
    showRemoveAds: Boolean,
    onDismissRequest: () -> Unit,
    onDisplayInGridClick: () -> Unit,
    onRefreshClick: () -> Unit,
    onSettingsClick: () -> Unit,
    onRemoveAdsClick: () -> Unit,
    onHelpAndFeedbackClick: () -> Unit
) {
    // Items appear in a fixed order; only Remove ads depends on a flag.
    DropdownMenu(
        expanded = expanded,
        onDismissRequest = { onDismissRequest() }
    ) {
        DropdownMenuItem(
            text = { Text(text = stringResource(R.string.refresh)) },
            onClick = onRefreshClick
        )
        DropdownMenuItem(
            text = { Text(text = stringResource(R.string.display_in_grid)) },
            onClick = onDisplayInGridClick,
            trailingIcon = {
                if (displayInGrid) {
                    // The check mark follows the current displayInGrid value, so the item reads as
                    // an on/off toggle.
                    Icon(imageVector = Icons.Default.Check, contentDescription = null)
                }
            }
        )
        DropdownMenuItem(
            text = { Text(text = stringResource(R.string.settings)) },
            onClick = onSettingsClick
        )
        // When showRemoveAds is false the item is left out entirely rather than shown disabled.
        if (showRemoveAds) {
            DropdownMenuItem(
                text = { Text(text = stringResource(R.string.remove_ads)) },
                onClick = onRemoveAdsClick
            )
        }
        DropdownMenuItem(
            text = { Text(text = stringResource(R.string.help_and_feedback)) },
            onClick = onHelpAndFeedbackClick
        )
    }
}

@Composable
fun HomeSortMenu(
    expanded: Boolean,
    onDismissRequest: () -> Unit,
    sorting: Sorting,
    onSortBy: (Sorting) -> Unit
) {
    // OldestFirst and ShortestFirst count as ascending; this single flag goes to both items, but
    // only the selected item draws an arrow, so it never misleads the other.
    val ascending = sorting == Sorting.OldestFirst || sorting == Sorting.ShortestFirst
    DropdownMenu(
        expanded = expanded,
        onDismissRequest = onDismissRequest
    ) {
        // Tapping Date flips direction when date sorting is active and otherwise starts at
        // NewestFirst: NewestFirst becomes OldestFirst, OldestFirst becomes NewestFirst,
        // LongestFirst becomes NewestFirst.
        SortMenuItem(
            textRes = R.string.date,
            onClick = {
                onSortBy(if (sorting == Sorting.NewestFirst) Sorting.OldestFirst else Sorting.NewestFirst)
            },
            selected = sorting == Sorting.NewestFirst || sorting == Sorting.OldestFirst,
            ascending = ascending
        )
        // Duration mirrors Date: LongestFirst becomes ShortestFirst, and any other value becomes
        // LongestFirst.
        SortMenuItem(
            textRes = R.string.duration,
            onClick = {
                onSortBy(if (sorting == Sorting.LongestFirst) Sorting.ShortestFirst else Sorting.LongestFirst)
            },
            selected = sorting == Sorting.LongestFirst || sorting == Sorting.ShortestFirst,
            ascending = ascending
        )
    }
}

@Composable
fun SortMenuItem(
    textRes: Int,
    onClick: () -> Unit,
    selected: Boolean,
    ascending: Boolean
) {
    // The active sort key uses the primary color; the other key keeps the ambient text style
    // color.
    val color = if (selected) {
        MaterialTheme.colorScheme.primary
    } else {
        LocalTextStyle.current.color
    }
    // The text resource, click handler, arrow slot lambda and computed color are passed
    // positionally to MenuItem.
    MenuItem(
        textRes,
        null,
        onClick,
        {
            // Up arrow for ascending, down for descending; an unselected item gets an empty slot.
            if (selected) {
                Icon(
                    imageVector = if (ascending) Icons.Default.KeyboardArrowUp else Icons.Default.KeyboardArrowDown,
                    contentDescription = null
                )
            }
        },
        0f,
        color
    )
}
