package app.home

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp

/**
 * Main content for the recordings list, shown either as a grid or as a column.
 *
 * It delegates to `RecordingItemsBuilder` for constructing the actual list items.
 *
 * @param displayInGrid Whether the recordings are shown in a grid instead of a column.
 * @param recordings The list of recordings to display.
 * @param selectedIds IDs handed on to each recording row.
 * @param onPlay Callback to play a recording.
 * @param onDelete Callback to delete a recording.
 * @param onShare Callback to share a recording.
 */
@Composable
fun RecordingsContent(
    displayInGrid: Boolean,
    gridConfig: LazyGridState,
    modifierSpec: PaddingValues,
    recordings: List<Recording>,
    selectedIds: List<Long>,
    onPlay: (Recording) -> Unit,
    onDelete: (Recording) -> Unit,
    onShare: (Recording) -> Unit,
    lazyState: LazyListState,
    sortState: State<*>,
) {
    // Each mode scrolls with its own state, gridConfig or lazyState, so switching layouts does not
    // carry the scroll position across.
    if (displayInGrid) {
        // Adaptive fits as many columns of at least 168dp as the width allows. For example, 360dp
        // with 8dp spacing gives (360 + 8) / (168 + 8) = 2 columns.
        LazyVerticalGrid(
            columns = GridCells.Adaptive(168.dp),
            modifier = Modifier.fillMaxSize().testTag("recordings"),
            state = gridConfig,
            contentPadding = modifierSpec,
            verticalArrangement = Arrangement.spacedBy(8.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            RecordingItemsBuilder(recordings, selectedIds, onPlay, onDelete, onShare, sortState).buildGrid(this)
        }
    } else {
        LazyColumn(
            modifier = Modifier.fillMaxSize().testTag("recordings"),
            state = lazyState,
            contentPadding = modifierSpec,
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            RecordingItemsBuilder(recordings, selectedIds, onPlay, onDelete, onShare, sortState).buildList(this)
        }
    }
}
