package app.home

import android.content.Intent
import android.widget.Toast
import androidx.activity.compose.BackHandler
import androidx.activity.compose.LocalActivity
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.BasicAlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExtendedFloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.TopAppBarScrollBehavior
import androidx.compose.material3.surfaceColorAtElevation
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.Saver
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.DialogProperties
import androidx.core.os.bundleOf
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.analytics.AnalyticsLogger
import app.components.GradientBox
import app.animation.LostCatAnimation
import app.base.BaseViewModel
import app.base.ShowInterstitialAd
import app.base.ShowPurchaseDialog
import app.base.ShowReviewDialog
import app.effects.ObserveLifecycle
import app.log.AppLog
import app.prompts.InAppReviewLauncher
import app.donation.DonationSheet
import app.recording.Recording
import app.recording.ui.RecordingCard
import app.permissions.RequestPermission
import app.share.shareSelection
import app.storage.StorageInfo
import app.storage.StorageWarningCard
import app.util.findActivity
import app.util.formatFileSize
import ads.BannerAdState
import ads.InterstitialAdManager
import app.permissions.NoRequest
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.rememberLottieComposition
import com.quarero.screenrecorder.R
import com.quarero.screenrecorder.video.player.PlayerActivity
import kotlinx.coroutines.launch
import org.koin.androidx.compose.koinViewModel
import org.koin.compose.koinInject

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ShowStorageRationale() {
    val context = LocalContext.current

    // The showDialog state below is seeded only on first composition.
    val showDialog by rememberSaveable { mutableStateOf(true) }

    if (showDialog) {
        // The dismiss callback captures the context, so it is rebuilt whenever the context
        // differs from the one it holds.
        BasicAlertDialog(
            onDismissRequest = { findActivity(context)?.finish() },
            properties = DialogProperties(dismissOnClickOutside = false),
        ) {
            // The dialog shows no content; dismissing it closes the activity.
        }
    }
}

/**
 * selectedCount is the number of selected recordings the dialog asks about.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ConfirmDeleteDialog(
    selectedCount: Int,
    showDialog: Boolean,
    onDismiss: () -> Unit,
    onConfirm: () -> Unit,
) {
    if (showDialog) {
        BasicAlertDialog(
            onDismissRequest = onDismiss,
            properties = DialogProperties(dismissOnClickOutside = true),
        ) {
            Surface(shape = MaterialTheme.shapes.extraLarge) {
                Column(modifier = Modifier.padding(horizontal = 20.dp, vertical = 18.dp)) {
                    // The count picks the plural form and is also the number in the title.
                    Text(
                        text = pluralStringResource(R.plurals.confirm_delete, selectedCount, selectedCount),
                        fontSize = 17.sp,
                        fontWeight = FontWeight.SemiBold,
                    )
                    Text(
                        text = pluralStringResource(R.plurals.confirm_delete_message, selectedCount),
                        modifier = Modifier.padding(top = 12.dp),
                        style = MaterialTheme.typography.bodyMedium,
                    )
                    // The error-container colours mark confirm as the destructive action. Tapping
                    // it only calls onConfirm and does not dismiss the dialog itself.
                    Button(
                        onClick = onConfirm,
                        modifier = Modifier.fillMaxWidth().padding(top = 12.dp, bottom = 2.dp),
                        colors = ButtonDefaults.buttonColors(
                            containerColor = MaterialTheme.colorScheme.errorContainer,
                            contentColor = MaterialTheme.colorScheme.onErrorContainer,
                        ),
                    ) {
                        // The label string also serves as the icon's content description.
                        Icon(
                            painter = painterResource(R.drawable.ic_outline_delete_outline_24),
                            contentDescription = stringResource(R.string.delete),
                            modifier = Modifier.size(20.dp),
                        )
                        Text(text = stringResource(R.string.delete))
                    }
                    TextButton(
                        onClick = onDismiss,
                        modifier = Modifier.fillMaxWidth(),
                    ) {
                        Icon(
                            imageVector = Icons.Filled.Close,
                            contentDescription = stringResource(android.R.string.cancel),
                            modifier = Modifier.size(20.dp),
                        )
                        Text(text = stringResource(android.R.string.cancel))
                    }
                }
            }
        }
    }
}

/**
 * viewModel, interstitialAdManager and reviewLauncher may be left out by the caller. In that case
 * they are resolved here through Koin rather than taken from the caller.
 */
@Composable
fun HomeScreen(
    // Resolve the default dependencies. Without a ViewModelStoreOwner in scope, koinViewModel()
    // fails composition with "No ViewModelStoreOwner was provided via LocalViewModelStoreOwner".
    // koinInject() resolves a provider again only when the Koin scope differs; otherwise the same
    // instance is kept across recompositions.
    viewModel: HomeViewModel = koinViewModel(),
    interstitialAdManager: InterstitialAdManager = koinInject(),
    reviewLauncher: InAppReviewLauncher = koinInject(),
    openSettings: () -> Unit,
    openHelpAndFeedback: () -> Unit,
) {
    // Each lifecycle callback is a bound reference to the current viewModel. A new viewModel
    // instance replaces all three.
    ObserveLifecycle(viewModel::resume, viewModel::pause, viewModel::stop)

    val context = LocalContext.current
    val activity = LocalActivity.current

    // The scope is created once and lives as long as this composition.
    val scope = rememberCoroutineScope()

    val homeUiState = viewModel.homeStateFlow.collectAsStateWithLifecycle()
    val monetizationUiState = viewModel.monetizationStateFlow.collectAsStateWithLifecycle()

    val showPurchaseDialog = rememberSaveable { mutableStateOf(false) }

    // Keyed on Unit, the event collector starts once and keeps the values it captured then.
    LaunchedEffect(Unit) {
        viewModel.eventsFlow.collect { event ->
            // Every event is logged before dispatch, including ones that end up dropped.
            AppLog.i("HomeRoute", "Received UI event: $event")
            when (event) {
                is ShowInterstitialAd -> {
                    // Without an activity the ad cannot be shown; the event is only logged.
                    if (activity != null) {
                        interstitialAdManager.showInterstitial(activity)
                    } else {
                        AppLog.i("HomeRoute", "Activity is null, cannot show interstitial ad")
                    }
                }
                is ShowPurchaseDialog -> {
                    showPurchaseDialog.value = true
                }
                is ShowReviewDialog -> {
                    if (activity != null) scope.launch { reviewLauncher.showInAppReview(activity) }
                }
            }
        }
    }

    // Results from this launcher go to the viewModel. A new viewModel gets a fresh handler.
    val videoLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
    ) {
        viewModel.onActivityResult()
    }

    // RequestPermission receives the pending request from the current UI state. onResult captures
    // both viewModel and context, so it is rebuilt when either changes.
    val permissionRequest = homeUiState.value.permissionRequest

    RequestPermission(
        permissionRequest,
        onResult = { granted ->
            if (granted) {
                AppLog.i("HomeViewModel", "permissionGranted()")
                // A grant starts recording only if a start was pending. A denial clears the
                // pending flag and returns to idle.
                if (viewModel.pendingStart) {
                    viewModel.onFabClicked()
                }
            } else {
                Toast.makeText(context, R.string.permission_denied_note, Toast.LENGTH_SHORT).show()
                AppLog.w("HomeViewModel", "permissionDenied()")
                viewModel.pendingStart = false
                viewModel.setPermissionRequest(NoRequest)
            }
        },
    )

    HomeContent(
        homeUiState.value,
        monetizationUiState.value,
        showPurchaseDialog.value,
        fabClicked = viewModel::onFabClicked,
        refreshRecordings = {
            BaseViewModel.launch(viewModel, RefreshRecordingsTask(viewModel, 500L))
        },
        deleteRecordings = viewModel::deleteRecordings,
        toggleDisplayInGrid = viewModel::toggleDisplayInGrid,
        sortBy = viewModel::sortBy,
        openSettings = openSettings,
        openHelpAndFeedback = openHelpAndFeedback,
        // Opening the player needs both the launcher and the context, so either one changing
        // rebuilds the callback.
        openVideoPlayer = { recording ->
            val intent = Intent(context, PlayerActivity::class.java)
            // The player receives the id under the "recordingId" extra.
            intent.putExtra("recordingId", recording.id)
            videoLauncher.launch(intent)
        },
        // Both purchase callbacks capture the same state object. They are rebuilt only if that
        // object itself is replaced.
        onRemoveAdsClick = { showPurchaseDialog.value = true },
        onPurchaseDialogDismissed = { showPurchaseDialog.value = false },
    )
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun HomeContent(
    uiState: HomeUiState,
    monetizationState: MonetizationState,
    showPurchaseDialog: Boolean,
    fabClicked: () -> Unit,
    refreshRecordings: () -> Unit,
    deleteRecordings: (List<Recording>) -> Unit,
    toggleDisplayInGrid: () -> Unit,
    sortBy: (Sorting) -> Unit,
    openSettings: () -> Unit,
    openHelpAndFeedback: () -> Unit,
    openVideoPlayer: (Recording) -> Unit,
    onRemoveAdsClick: () -> Unit,
    onPurchaseDialogDismissed: () -> Unit,
) {
    val context = LocalContext.current

    val recordingsState = uiState.recordingsState
    val recordings = recordingsState.recordings
    val displayInGrid = recordingsState.displayInGrid

    // Selection is kept in saveable state through the save/restore pair, starting from an empty
    // list.
    val selectedPositions = rememberSaveable(
        saver = Saver<SnapshotStateList<Int>, List<Int>>(
            save = { ArrayList(it) },
            restore = { SnapshotStateList<Int>().apply { addAll(it) } },
        ),
    ) {
        mutableStateListOf<Int>()
    }

    val selectPosition: (Int) -> Unit = { position ->
        if (!selectedPositions.contains(position)) {
            selectedPositions.add(position)
        }
    }

    val toggleSelection: (Int) -> Unit = { position ->
        if (selectedPositions.contains(position)) {
            selectedPositions.remove(position)
        } else {
            selectedPositions.add(position)
        }
    }

    // Selection mode is on only while at least one position is selected. It is passed along with
    // a callback that clears the selection.
    val isSelectionMode = !selectedPositions.isEmpty()
    BackHandler(enabled = isSelectionMode) {
        selectedPositions.clear()
    }

    val scrollBehavior = TopAppBarDefaults.pinnedScrollBehavior()

    val scope = rememberCoroutineScope()

    val listState = rememberLazyListState()
    val gridState = rememberLazyGridState()

    // The FAB-expanded state reads both scroll states. It is rebuilt when the grid/list mode or
    // the selection object changes.
    val fabExpandedState = remember(displayInGrid, selectedPositions) {
        derivedStateOf {
            val firstVisibleIndex = if (displayInGrid) {
                gridState.firstVisibleItemIndex
            } else {
                listState.firstVisibleItemIndex
            }
            selectedPositions.isEmpty() && firstVisibleIndex < 1
        }
    }

    val showDeleteDialog = rememberSaveable { mutableStateOf(false) }

    val isPremium = monetizationState.isPaidUser
    val storageInfo = uiState.storageStats
    // Low storage means 2 GB or less of free space
    val storageLow: Boolean? = if (storageInfo != null) storageInfo.availableBytes <= 2147483648L else null
    // The key is the low/not-low result, not the raw byte count. A change in free space that stays
    // on the same side of the threshold does not rebuild showAdsState.
    val showAdsState = remember(storageLow, isPremium) {
        derivedStateOf {
            // 2147483648 bytes is 2 GiB. Missing storage info counts as 0, which hides the banner.
            val showBanner = monetizationState.showBannerAds &&
                (uiState.storageStats?.availableBytes ?: 0L) > 2147483648L
            AppLog.i("HomeRoute", "Will show banner ads: $showBanner")
            showBanner
        }
    }

    Scaffold(
        modifier = Modifier.nestedScroll(scrollBehavior.nestedScrollConnection),
        topBar = {
            Column {
                HomeTopBar(
                    title = stringResource(R.string.app_name),
                    scrollBehavior = scrollBehavior,
                    displayInGrid = displayInGrid,
                    showRemoveAds = !monetizationState.isPaidUser,
                    sorting = recordingsState.sorting,
                    onSortBy = sortBy,
                    onDisplayInGridClick = toggleDisplayInGrid,
                    onRefreshClick = refreshRecordings,
                    onSettingsClick = openSettings,
                    onRemoveAdsClick = onRemoveAdsClick,
                    onHelpAndFeedbackClick = openHelpAndFeedback,
                    onShareClick = { shareSelection(scope, selectedPositions, context, recordings) },
                    onDeleteClick = { showDeleteDialog.value = true },
                    onSelectAllClick = {
                        recordings.indices.forEach(selectPosition)
                    },
                    onDeselectAllClick = selectedPositions::clear,
                    selectedCount = selectedPositions.size,
                )
                // A non-empty selection counts as active; the banner below gets the same flag.
                StorageWarning(uiState.storageStats, scrollBehavior, isSelectionMode)
                BannerAd(showAdsState.value, BannerAdState(scrollBehavior.state), isSelectionMode)
                AnimatedVisibility(visible = uiState.loading) {
                    LinearProgressIndicator(modifier = Modifier.fillMaxWidth())
                }
            }
        },
        floatingActionButton = {
            RecorderButton(
                onClick = {
                    fabClicked()
                    // The check uses the uiState captured with this click, not any state produced
                    // by fabClicked.
                    if (uiState.recorderState == RecorderState.Idle) {
                        AnalyticsLogger.logEvent(
                            "recording_start_requested",
                            bundleOf("source" to "HomeRoute"),
                        )
                    }
                },
                expanded = fabExpandedState.value,
                recorderState = uiState.recorderState,
                modifier = Modifier.testTag("fab"),
            )
        },
    ) { paddingValues ->
        Column(modifier = Modifier.padding(paddingValues)) {
            // The two visibility conditions are complementary, so one branch enters as the other
            // exits.
            AnimatedVisibility(visible = recordings.isNotEmpty()) {
                Box {
                    RecordingsList(
                        displayInGrid,
                        gridState,
                        listState,
                        recordings,
                        selectedPositions,
                        selectPosition,
                        toggleSelection,
                        openVideoPlayer,
                    )
                    // Fades the bottom of the list into the surface colour.
                    GradientBox(
                        Modifier.height(84.dp).align(Alignment.BottomCenter),
                        listOf(Color.Transparent, MaterialTheme.colorScheme.surface),
                    )
                }
            }
            AnimatedVisibility(visible = recordings.isEmpty()) {
                EmptyState()
            }
        }
    }

    // The dialog is told how many items are selected, so it receives zero when nothing is
    // selected.
    val selectedCount = selectedPositions.size
    val deleteDialogVisible = showDeleteDialog.value

    ConfirmDeleteDialog(
        selectedCount,
        deleteDialogVisible,
        onDismiss = { showDeleteDialog.value = false },
        // The confirm action captures the current recordings list as well as the selection. A
        // new list yields a new action.
        onConfirm = {
            // The flag is set to false synchronously, before the work is handed to scope.
            showDeleteDialog.value = false
            scope.launch {
                deleteRecordings(selectedPositions.map { recordings[it] })
                // The selection holds positions in the list, which no longer name the same
                // recordings once the deleted ones leave it.
                selectedPositions.clear()
            }
        },
    )

    // PurchaseDialog appears only while the purchase flag passed in as showPurchaseDialog is true.
    if (showPurchaseDialog) {
        DonationSheet(onPurchaseDialogDismissed)
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun StorageWarning(
    info: StorageInfo?,
    scrollBehavior: TopAppBarScrollBehavior,
    selectionMode: Boolean,
) {
    // A null info draws nothing and returns before the size check.
    if (info == null) {
        return
    }

    // Only shown when 2 GB or less of free space is left
    if (info.availableBytes <= 2147483648L) {
        // The effect block captures info and is rebuilt for a new value; keyed on Unit, it runs
        // once while the warning stays shown.
        LaunchedEffect(Unit) {
            val available = formatFileSize(info.availableBytes, true)
            val total = formatFileSize(info.totalBytes, true)
            val percent = info.usedPercentage
            AppLog.i("MaybeShowStorageWarning", "Available storage: $available, Total: $total, Percent: $percent")
        }

        val overlappedFraction = scrollBehavior.state.overlappedFraction
        val elevation = remember(overlappedFraction, selectionMode) {
            derivedStateOf {
                // The flat elevation applies only when the bar is scrolled at most 0.01 and
                // selectionMode is false.
                if (scrollBehavior.state.overlappedFraction > 0.01f || selectionMode) RaisedElevation else FlatElevation
            }
        }

        val backgroundColor by animateColorAsState(
            targetValue = MaterialTheme.colorScheme.surfaceColorAtElevation(elevation.value),
            animationSpec = spring(stiffness = Spring.StiffnessMediumLow),
            label = "Storage warning",
        )

        Box(modifier = Modifier.background(backgroundColor, RectangleShape)) {
            StorageWarningCard(
                modifier = Modifier.fillMaxWidth().padding(8.dp),
                storageStats = info,
            )
        }
    }
}

@Composable
fun RecorderButton(onClick: () -> Unit, expanded: Boolean, recorderState: RecorderState, modifier: Modifier) {
    // Icon and label: Idle starts, Recording stops, and any later state shows the close/cancel pair.
    val iconId = when (recorderState) {
        RecorderState.Idle -> R.drawable.ic_screenrecord
        RecorderState.Recording -> R.drawable.ic_stop
        else -> R.drawable.ic_close_24dp
    }

    val textId = when (recorderState) {
        RecorderState.Idle -> R.string.start_recording
        RecorderState.Recording -> R.string.stop_recording
        else -> android.R.string.cancel
    }

    // lastClickTime starts at 0 and is created once. The click handler shares it across
    // recompositions.
    val lastClickTime = remember { mutableLongStateOf(0L) }

    val containerColor = when (recorderState) {
        RecorderState.Idle -> MaterialTheme.colorScheme.primaryContainer
        else -> MaterialTheme.colorScheme.errorContainer
    }

    ExtendedFloatingActionButton(
        text = {
            AnimatedContent(targetState = textId, label = "AnimatedText") { stringRes ->
                Text(text = stringResource(stringRes).uppercase())
            }
        },
        icon = {
            AnimatedContent(targetState = iconId, label = "AnimatedIcon") { iconRes ->
                AnimatedIconContent(iconRes, textId)
            }
        },
        // The click handler is rebuilt only when the caller's onClick changes.
        onClick = {
            val now = System.currentTimeMillis()
            // Ignores clicks that follow the previous one within 500 ms.
            if (now - lastClickTime.longValue > 500L) {
                onClick()
                lastClickTime.longValue = now
            }
        },
        modifier = modifier,
        expanded = expanded,
        containerColor = containerColor,
    )
}

@Composable
fun RecordingsList(
    displayInGrid: Boolean,
    lazyGridState: LazyGridState,
    lazyListState: LazyListState,
    recordings: List<Recording>,
    selectedPositions: List<Int>,
    selectPosition: (Int) -> Unit,
    toggleSelection: (Int) -> Unit,
    onClick: (Recording) -> Unit,
) {
    // This has no key, so the state is built once from the first selectedPositions it receives.
    val selectionMode = remember { derivedStateOf { selectedPositions.isNotEmpty() } }

    val contentPadding = PaddingValues(start = 8.dp, top = 8.dp, end = 8.dp, bottom = 100.dp)

    AnimatedContent(targetState = displayInGrid, label = "RecordingsContent") { grid ->
        // Each mode scrolls with its own state, so switching layouts does not carry the scroll
        // position across.
        if (grid) {
            LazyVerticalGrid(
                columns = GridCells.Adaptive(168.dp),
                modifier = Modifier.fillMaxSize().testTag("recordings"),
                state = lazyGridState,
                contentPadding = contentPadding,
                verticalArrangement = Arrangement.spacedBy(8.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                itemsIndexed(recordings) { index, recording ->
                    RecordingItem(
                        true,
                        selectionMode.value,
                        index,
                        Modifier.animateItem(),
                        recording,
                        selectedPositions,
                        toggleSelection,
                        selectPosition,
                        onClick,
                    )
                }
            }
        } else {
            LazyColumn(
                modifier = Modifier.fillMaxSize().testTag("recordings"),
                state = lazyListState,
                contentPadding = contentPadding,
                verticalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                itemsIndexed(recordings) { index, recording ->
                    RecordingItem(
                        false,
                        selectionMode.value,
                        index,
                        Modifier.animateItem(),
                        recording,
                        selectedPositions,
                        toggleSelection,
                        selectPosition,
                        onClick,
                    )
                }
            }
        }
    }

    // The scroll effect block is rebuilt when recordings, displayInGrid, the grid state or the list
    // state change. The effect itself is keyed on recordings.
    LaunchedEffect(recordings) {
        if (displayInGrid) {
            lazyGridState.animateScrollToItem(0)
        } else {
            lazyListState.animateScrollToItem(0)
        }
    }
}

@Composable
fun EmptyState() {
    LostCatAnimation(
        rememberLottieComposition(LottieCompositionSpec.RawRes(R.raw.lost_cat)).value,
        Modifier.fillMaxSize(),
    )
}

@Composable
fun RecordingItem(showDate: Boolean, selectionMode: Boolean, index: Int, modifier: Modifier, recording: Recording, selectedPositions: List<Int>, toggleSelection: (Int) -> Unit, selectPosition: (Int) -> Unit, onClick: (Recording) -> Unit) {
    // Highlighting follows membership of index in selectedPositions, not the selectionMode flag.
    val isSelected = selectedPositions.contains(index)

    val cardColor = if (isSelected) {
        MaterialTheme.colorScheme.surfaceColorAtElevation(12.dp)
    } else {
        MaterialTheme.colorScheme.surface
    }
    val containerColor by animateColorAsState(cardColor, tween(), label = "card")

    // Selected cards get a 0.8-alpha stroke, others 0.3. The radius below goes from 16 to 20 when
    // selected.
    val strokeColor = if (isSelected) {
        MaterialTheme.colorScheme.primary.copy(alpha = 0.8f)
    } else {
        MaterialTheme.colorScheme.outline.copy(alpha = 0.3f)
    }
    val borderColor by animateColorAsState(strokeColor, tween(), label = "stroke")

    val radius by animateDpAsState(if (isSelected) 20.dp else 16.dp, tween(), label = "radius")

    RecordingCard(
        borderColor,
        containerColor,
        radius,
        showDate,
        isSelected,
        modifier,
        recording,
        // The long-click callback is rebuilt when selectPosition, selectionMode, selectedPositions,
        // index or toggleSelection change.
        onLongClick = { _ ->
            if (selectionMode) {
                // Every index between the anchor and index, inclusive, in ascending order. When
                // index equals the anchor, that single index is selected.
                val anchor = selectedPositions.last()
                val range = if (index > anchor) anchor..index else index..anchor
                for (position in range) {
                    selectPosition(position)
                }
            } else {
                toggleSelection(index)
            }
        },
        // The tap handler also depends on isSelected, onClick and recording. A selection change
        // alone can therefore rebuild it.
        onClick = { _ ->
            // onClick runs only when the row is neither in selection mode nor selected; every
            // other combination toggles the row.
            if (!selectionMode && !isSelected) {
                onClick(recording)
            } else {
                toggleSelection(index)
            }
        },
    )
}
