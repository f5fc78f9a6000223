/*
 * Lays out the upper part of the home screen in a column: a top bar titled with the app name, a
 * storage status bar, a banner and an animated loading indicator. The current selection lives in
 * the actions list. The top bar receives lambdas that share the selection, raise the loading flag,
 * select all recordings or clear the selection, together with the current selection count. The
 * status bar and the banner are each told whether any recording is selected.
 */
package app.home

import android.content.Context
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.res.stringResource
import app.main.HomeNavigator
import app.recording.Recording
import app.share.shareSelection
import com.quarero.screenrecorder.R
import kotlinx.coroutines.CoroutineScope

/**
 * Home screen body: top bar, status bar, banner and the loading indicator.
 */
internal class HomeScreenContent(
    private val navigator: HomeNavigator,
    private val hasAds: Boolean,
    private val bg: HomeBarState,
    private val viewState: HomeUiState,
    private val onAction: (Sorting) -> Unit,
    private val onOpen: () -> Unit,
    private val onShare: () -> Unit,
    private val onRate: () -> Unit,
    private val onSettings: () -> Unit,
    private val onPrivacy: () -> Unit,
    private val listState: CoroutineScope,
    private val actions: SnapshotStateList<Recording>,
    private val recordings: List<Recording>,
    private val context: Context,
    private val loadingState: MutableState<Boolean>,
    private val onDelete: (List<Recording>) -> Unit,
    private val loadingFlow: State<Boolean>,
) {
    @Composable
    operator fun invoke() {
        Column {
            val title = stringResource(R.string.app_name)
            HomeTopBar(
                title,
                navigator,
                hasAds,
                bg.isActive,
                viewState.listOptions.sortOption,
                onAction,
                onOpen,
                onShare,
                onRate,
                onSettings,
                onPrivacy,
                { shareSelection(listState, actions, context, recordings) },
                { loadingState.value = true },
                { recordings.forEach { if (it !in actions) actions.add(it) } },
                actions::clear,
                actions.size,
            )
            HomeStatusBar(viewState.storageInfo, navigator, !actions.isEmpty())
            HomeBanner(loadingFlow.value, navigator, !actions.isEmpty())
            AnimatedVisibility(visible = viewState.isLoading, content = loadingContent)
        }
    }
}
