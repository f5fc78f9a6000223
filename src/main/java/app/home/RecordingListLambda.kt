/*
 * Renders the recording list area of the home screen. The padding overload builds a column that
 * animates between the list and the empty state depending on whether items is empty, then always
 * appends the footer. When there are items, it constructs a fresh instance through the secondary
 * constructor and calls the scope overload. That overload stacks the list under an 84 dp gradient
 * that fades into the surface colour.
 */
package app.home

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import app.design.GradientOverlay
import app.list.ListActions
import app.recording.Recording

/**
 * Recording list content: the list with a bottom fade (shown while there are items), and the
 * padded column that switches between the list and the empty state.
 */
internal class RecordingListLambda(
    private val items: List<Recording>,
    private val expanded: Boolean,
    private val listState: LazyListState,
    private val actions: ListActions,
    private val recordings: SnapshotStateList<Recording>,
    private val onPlay: (Recording) -> Unit,
    private val onDelete: (Recording) -> Unit,
    private val onShare: (Recording) -> Unit,
) {
    /**
     * Takes the same values as the primary constructor, with items moved to fourth place to match
     * the argument order used for RecordingList, and forwards them unchanged.
     */
    constructor(
        expanded: Boolean,
        listState: LazyListState,
        actions: ListActions,
        items: List<Recording>,
        recordings: SnapshotStateList<Recording>,
        onPlay: (Recording) -> Unit,
        onDelete: (Recording) -> Unit,
        onShare: (Recording) -> Unit,
    ) : this(items, expanded, listState, actions, recordings, onPlay, onDelete, onShare)

    @Composable
    operator fun invoke(scope: AnimatedVisibilityScope) {
        Box {
            RecordingList(
                expanded,
                listState,
                actions,
                items,
                recordings,
                onPlay,
                onDelete,
                { recording -> onShare(recording) },
            )
            // Fades the bottom of the list into the surface colour.
            GradientOverlay(
                Modifier.fillMaxWidth().height(84.dp).align(Alignment.BottomCenter),
                listOf(Color.Transparent, MaterialTheme.colorScheme.surface),
            )
        }
    }

    @Composable
    operator fun invoke(paddingValues: PaddingValues) {
        Column(modifier = Modifier.padding(paddingValues)) {
            // The two visibility conditions are exact opposites, so once animations settle only
            // the list or the empty state is shown. Both can be visible briefly while one fades
            // out and the other fades in.
            AnimatedVisibility(visible = items.isNotEmpty()) {
                // Here this is the AnimatedVisibilityScope, which selects the scope overload of
                // invoke rather than the padding one.
                RecordingListLambda(expanded, listState, actions, items, recordings, onPlay, onDelete, onShare)(this)
            }
            AnimatedVisibility(visible = items.isEmpty(), content = emptyRecordingsContent)
            // The footer sits outside both AnimatedVisibility blocks, so it is drawn whether or
            // not there are recordings.
            RecordingListFooter()
        }
    }
}
