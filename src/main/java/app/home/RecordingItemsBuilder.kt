package app.home

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.runtime.State
import app.recording.Recording

/**
 * Helper class for building LazyList and LazyGrid content
 */
class RecordingItemsBuilder(
    private val recordings: List<Recording>, private val selectedIds: List<Long>, private val onPlay: (Recording) -> Unit,
    private val onDelete: (Recording) -> Unit, private val onShare: (Recording) -> Unit, private val sortState: State<*>
) {
    /**
     * Keys are the recordings' MediaStore ids, which are unique, so no two items share a key.
     */
    fun buildGrid(scope: LazyGridScope) {
        scope.items(
            count = recordings.size,
            key = { recordings[it].id }
        ) { index -> RecordingRow(recordings[index], selectedIds, onPlay, onDelete, onShare, sortState) }
    }
    /**
     * Uses the same keying as buildGrid, so both layouts identify items alike.
     */
    fun buildList(scope: LazyListScope) {
        scope.items(
            count = recordings.size,
            key = { recordings[it].id }
        ) { index -> RecordingRow(recordings[index], selectedIds, onPlay, onDelete, onShare, sortState) }
    }
}
