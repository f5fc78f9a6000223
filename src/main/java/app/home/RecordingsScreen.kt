package app.home

import android.app.Activity
import android.content.Context
import androidx.compose.foundation.lazy.layout.LazyLayoutAnimateItemElement
import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt
import app.animation.LostCatAnimation
import app.billing.ActionTask
import app.billing.FabContentLambda
import app.billing.PurchaseDialog
import app.billing.StorageEffectLambda
import app.compose.lambdas.CaseLambda
import app.compose.lambdas.ContextLambda
import app.effects.ObserveLifecycle
import app.lists.RecordsLambda
import app.monetization.MonetizationLambda
import app.navigation.ScreenContentLambda
import app.navigation.compose.ModuleLambda
import app.prompts.InAppReviewLauncher
import app.recording.Recording
import app.recording.ui.RecordingCard
import app.restart.UpdateLambda
import app.screens.HomeScreenUpdate
import app.scrolling.RecordingsEffect
import app.selection.PositionsLambda
import app.settings.ListProvider
import app.storage.StorageInfo
import app.storage.StorageLambda
import app.storage.StorageWarningCard
import app.tasks.HomeTaskLambda
import app.tracks.TrackListLambda
import app.ui.DialogContent
import app.ui.RecorderButtonUpdate
import com.quarero.screenrecorder.R

/**
 * The number passed with each of these holders is its identity key, so each key must stay unique
 * across the file.
 */
val lambda0: e0.e_2 = e0.e_2(-96822764, DialogContent(3), false)
val lambda1: e0.e_2 = e0.e_2(2116374550, DialogContent(4), false)
val lambda2: e0.e_2 = e0.e_2(-211077405, DialogContent(5), false)
val lambda3: e0.e_2 = e0.e_2(-1884631365, DialogContent(6), false)
val lambda4: e0.e_2 = e0.e_2(-762605623, DialogContent(7), false)
val lambda5: e0.e_2 = e0.e_2(-1242144242, UpdateLambda(14), false)
val lambda6: e0.e_2 = e0.e_2(887308471, UpdateLambda(15), false)
val lambda7: e0.e_2 = e0.e_2(-752210203, UpdateLambda(16), false)
val lambda8: e0.e_2 = e0.e_2(635478990, UpdateLambda(17), false)
val lambda9: e0.e_2 = e0.e_2(-2096391251, UpdateLambda(18), false)
val lambda10: e0.e_2 = e0.e_2(2083536253, ScreenContentLambda(1), false)

fun ShowStorageRationale(changed: Int, composer: W.t_2) {
    composer.X(1556274655)
    // A non-zero changed value always takes the full path. Only zero with a clear low bit can
    // skip.
    if (composer.N(changed and 1, changed != 0)) {
        val context: Context = composer.j(AndroidCompositionLocals_androidKt.b) as Context

        // The initializer is built once and reused. The boolean state below is seeded from it only
        // on first composition.
        var stateInit = composer.K()
        if (stateInit === W.n_2.a) {
            stateInit = CaseLambda(29)
            composer.g0(stateInit)
        }

        val boolean = (f0.k.e(
            arrayOf<Any?>(),
            stateInit as () -> Any?,
            composer,
            48,
        ) as W.b0_2).value as Boolean

        if (boolean) {
            composer.V(-1193426277)
            // The dismiss callback captures the context, so it is rebuilt whenever the context
            // differs from the one it holds.
            val contextChanged = composer.h(context)
            var onDismiss = composer.K()
            if (contextChanged || onDismiss === W.n_2.a) {
                onDismiss = StorageLambda(context, 4)
                composer.g0(onDismiss)
            }

            T.c_2.b(
                onDismiss as () -> Unit,
                null,
                g1.o_2(false, 5),
                e0.f_2.d(
                    -274523106,
                    IndexLambda(context, 1),
                    composer,
                ),
                composer,
                3456,
                2,
            )
        } else {
            composer.V(-1207241117)
        }

        composer.p(false)
    } else {
        composer.Q()
    }

    val endRestartGroup: W.u0_2? = composer.r()
    if (endRestartGroup != null) {
        // The restart callback carries the same changed value, so a recomposition takes the same
        // skip decision.
        endRestartGroup.d = UpdateLambda(changed, 19)
    }
}

fun ConfirmDeleteDialog(
    changed: Int,
    showDialog: Boolean,
    onDismiss: () -> Unit,
    onConfirm: () -> Unit,
    composer: W.t_2,
    changedParams: Int,
) {
    composer.X(-2140239062)
    // Each parameter gets a pair of bits: 4/2 for changed, 32/16 for showDialog, 256/128 for
    // onDismiss, and 2048/1024 for onConfirm. A true check sets the upper bit of its pair, so the
    // lower bit stays clear.
    val i3: Int =
        changedParams or (if (composer.d(changed)) 4 else 2) or (if (composer.g(showDialog)) 32 else 16) or
            (if (composer.h(onDismiss)) 256 else 128) or
            (if (composer.h(onConfirm)) 2048 else 1024)

    // 1171 picks bit 0 and the lower bit of all four pairs. The body is skipped only when bit 0 is
    // clear and every lower bit is set. With all four unchanged, 2|16|128|1024 = 1170 equals the
    // mask result.
    if (composer.N(i3 and 1, (i3 and 1171) != 1170)) {
        // A hidden dialog still opens and closes a group, so both branches leave the same nesting.
        if (showDialog) {
            composer.V(-1072148530)
            T.c_2.b(
                onDismiss,
                null,
                g1.o_2(true, 5),
                e0.f_2.d(
                    -2024864535,
                    ConfirmLambda(
                        changed,
                        onConfirm,
                        onDismiss,
                        0,
                    ),
                    composer,
                ),
                composer,
                (i3 shr 6 and 14) or 3456,
                2,
            )
        } else {
            composer.V(-1073573352)
        }

        composer.p(false)
    } else {
        composer.Q()
    }

    val endRestartGroup: W.u0_2? = composer.r()
    if (endRestartGroup != null) {
        endRestartGroup.d =
            DeleteDialogUpdate(
                changed,
                showDialog,
                onDismiss,
                onConfirm,
                changedParams,
            )
    }
}

/**
 * viewModel, listProvider and rateLauncher may be null. In that case they are resolved here rather
 * than taken from the caller.
 */
fun HomeScreen(homeViewModel: HomeViewModel?, listProvider: ListProvider?, rateLauncher: InAppReviewLauncher?, openSettings: () -> Unit, openHelpAndFeedback: () -> Unit, composer: W.t_2, changed: Int) {
    var restartViewModel: HomeViewModel? = homeViewModel
    var restartListProvider: ListProvider? = listProvider
    var restartRateLauncher: InAppReviewLauncher? = rateLauncher

    composer.X(-1833111135)
    // 146 = 128|16|2 marks the three nullable dependencies as unchanged up front. Only the two
    // callbacks are really compared, at bits 10-11 and 13-14.
    val dirty: Int = changed or 146 or (if (composer.h(openSettings)) 2048 else 1024) or (if (composer.h(openHelpAndFeedback)) 16384 else 8192)
    // 9363 covers bit 0 and the lower bit of all five pairs. The body is skipped only when every
    // pair still reads as unchanged (9362).
    if (!composer.N(dirty and 1, (dirty and 9363) != 9362)) {
        composer.Q()
    } else {
        composer.S()
        val empty = W.n_2.a
        val i: Int
        val viewModel: HomeViewModel
        val provider: ListProvider?
        val launcher: InAppReviewLauncher?
        if ((changed and 1) != 0 && !composer.x()) {
            composer.Q()
            // 1022 = bits 1-9. Clearing them drops the three dependency pairs, so only the
            // callback bits carry through to HomeContent.
            i = dirty and 1022.inv()
            viewModel = homeViewModel!!
            provider = listProvider
            launcher = rateLauncher
        } else {
            // Resolve the default dependencies
            composer.V(-1614864554)

            // Without a ViewModelStoreOwner in scope, composition fails here with the message
            // below.
            val owner = P1.a_2.a(composer)
                ?: error("No ViewModelStoreOwner was provided via LocalViewModelStoreOwner")

            val extras = r8.a_2.j(owner)

            val instance = r9.a_2.a(composer)

            val vm = u1.v0_2.B(
                HomeViewModel::class,
                owner.viewModelStore,
                extras,
                instance
            )

            composer.p(false)
            viewModel = vm as HomeViewModel

            composer.V(-1168520582)
            val scope = r9.a_2.a(composer)
            composer.V(-1633490746)
            // The provider is resolved again only when the scope differs or nothing was stored
            // yet. Otherwise the same instance is kept across recompositions.
            val scopeChanged = composer.f(null) or composer.f(scope)
            var value = composer.K()
            if (scopeChanged || value === empty) {
                value = scope.a(null, null, ListProvider::class)
                composer.g0(value)
            }
            composer.p(false)
            composer.p(false)
            provider = value as ListProvider

            composer.V(-1168520582)
            val scope1 = r9.a_2.a(composer)
            composer.V(-1633490746)
            val scope1Changed = composer.f(null) or composer.f(scope1)
            var value1 = composer.K()
            if (scope1Changed || value1 === empty) {
                value1 = scope1.a(null, null, InAppReviewLauncher::class)
                composer.g0(value1)
            }
            composer.p(false)
            composer.p(false)
            launcher = value1 as InAppReviewLauncher

            i = dirty and 1022.inv()
        }

        composer.q()

        // Each lifecycle callback is a bound reference to the current viewModel. A new viewModel
        // instance replaces all three.
        val resumeChanged = composer.h(viewModel)
        var onResume = composer.K()
        if (resumeChanged || onResume === empty) {
            onResume = viewModel::resume
            composer.g0(onResume)
        }

        val pauseChanged = composer.h(viewModel)
        var onPause = composer.K()
        if (pauseChanged || onPause === empty) {
            onPause = viewModel::pause
            composer.g0(onPause)
        }

        val stopChanged = composer.h(viewModel)
        var onStop = composer.K()
        if (stopChanged || onStop === empty) {
            onStop = viewModel::stop
            composer.g0(onStop)
        }

        ObserveLifecycle(
            onResume as () -> Unit,
            onPause as () -> Unit,
            onStop as () -> Unit,
            composer,
            0,
            4,
        )

        val context = composer.j(AndroidCompositionLocals_androidKt.b) as Context
        val activity = composer.j(e.h_2.a) as Activity

        // The scope is remembered with no key, so it is created once and lives as long as this
        // slot.
        var rememberedScope = composer.K()
        if (rememberedScope === empty) {
            rememberedScope = W.b_2.m(g8.i_2.a, composer)
            composer.g0(rememberedScope)
        }
        val scope = rememberedScope as B8.B_2

        val recordingsUiState = u5.u0_2.i(viewModel.uiState, composer)
        val recorderUiState = u5.u0_2.i(viewModel.monetizationState, composer)

        var purchaseDialogInit = composer.K()
        if (purchaseDialogInit === empty) {
            purchaseDialogInit = CaseLambda(26)
            composer.g0(purchaseDialogInit)
        }
        val showPurchaseDialog = f0.k.e(
            arrayOf<Any?>(),
            purchaseDialogInit as () -> Any?,
            composer,
            48,
        ) as W.b0_2

        // The screen-preparation task captures all six values. A change to any of them builds a
        // new task.
        val invalidation = composer.h(viewModel) or composer.h(provider) or composer.h(activity) or
            composer.f(showPurchaseDialog) or composer.h(scope) or composer.h(launcher)

        var prepareForScreen = composer.K()
        if (invalidation || prepareForScreen === empty) {
            prepareForScreen = HomeTaskLambda(viewModel, provider, activity, scope, showPurchaseDialog, launcher, null)
            composer.g0(prepareForScreen)
        }

        W.b_2.f(
            composer,
            Unit,
            prepareForScreen as suspend B8.B_2.() -> Unit,
        )

        // Results from this launcher go to the viewModel through ActionLambda. A new viewModel
        // gets a fresh handler.
        val contract = androidx.fragment.app.Z_2(3)
        val resultChanged = composer.h(viewModel)
        var onResult = composer.K()
        if (resultChanged || onResult === empty) {
            onResult = ActionLambda(viewModel, 0)
            composer.g0(onResult)
        }
        val videoLauncher = a.a_2.G(contract, onResult as (Any?) -> Unit, composer)

        // The sharing call receives shareData from the current UI state. onShared captures both
        // viewModel and context, so it is rebuilt when either changes.
        val shareData = (recordingsUiState.value as HomeUiState).shareData

        val shareChanged = composer.h(viewModel) or composer.h(context)
        var onShared = composer.K()
        if (shareChanged || onShared === empty) {
            onShared = ContextLambda(25, viewModel, context)
            composer.g0(onShared)
        }

        com.bumptech.glide.c_2.f(
            shareData,
            null,
            null,
            null,
            onShared as (Any?) -> Unit,
            composer,
            0,
        )

        val uiState = recordingsUiState.value as HomeUiState
        val monetizationState = recorderUiState.value as MonetizationState
        // This is the purchase-dialog flag. HomeContent receives it in its fabVisible parameter
        // and shows PurchaseDialog when it is true.
        val purchasePending = showPurchaseDialog.value as Boolean

        val deleteChanged = composer.h(viewModel)
        var deleteRecordings = composer.K()
        if (deleteChanged || deleteRecordings === empty) {
            // The reference is stored before the local is updated. The value passed on is
            // therefore always the one just stored.
            val reference: (List<Recording>) -> Unit = viewModel::deleteRecordings
            composer.g0(reference)
            deleteRecordings = reference
        }

        val fabChanged = composer.h(viewModel)
        var fabClicked = composer.K()
        if (fabChanged || fabClicked === empty) {
            fabClicked = viewModel::fabClicked
            composer.g0(fabClicked)
        }

        val gridChanged = composer.h(viewModel)
        var toggleDisplayInGrid = composer.K()
        if (gridChanged || toggleDisplayInGrid === empty) {
            toggleDisplayInGrid = viewModel::toggleDisplayInGrid
            composer.g0(toggleDisplayInGrid)
        }

        val sortChanged = composer.h(viewModel)
        var sortBy = composer.K()
        if (sortChanged || sortBy === empty) {
            sortBy = viewModel::sortBy
            composer.g0(sortBy)
        }

        val refreshChanged = composer.h(viewModel)
        var refreshRecordings = composer.K()
        if (refreshChanged || refreshRecordings === empty) {
            refreshRecordings = ActionTask(viewModel, 24)
            composer.g0(refreshRecordings)
        }

        // Opening the player needs both the launcher and the context, so either one changing
        // rebuilds the callback.
        val playerChanged = composer.h(videoLauncher) or composer.h(context)
        var openVideoPlayer = composer.K()
        if (playerChanged || openVideoPlayer === empty) {
            openVideoPlayer = ContextLambda(26, videoLauncher, context)
            composer.g0(openVideoPlayer)
        }

        // Both purchase callbacks capture the same state object. They are rebuilt only if that
        // object itself is replaced.
        val removeAdsChanged = composer.f(showPurchaseDialog)
        var onRemoveAdsClick = composer.K()
        if (removeAdsChanged || onRemoveAdsClick === empty) {
            onRemoveAdsClick = RecordsLambda(showPurchaseDialog, 14)
            composer.g0(onRemoveAdsClick)
        }

        val dismissChanged = composer.f(showPurchaseDialog)
        var onPurchaseDialogDismissed = composer.K()
        if (dismissChanged || onPurchaseDialogDismissed === empty) {
            onPurchaseDialogDismissed = RecordsLambda(showPurchaseDialog, 15)
            composer.g0(onPurchaseDialogDismissed)
        }

        HomeContent(
            uiState,
            monetizationState,
            purchasePending,
            fabClicked as () -> Unit,
            refreshRecordings as () -> Unit,
            deleteRecordings as (List<Recording>) -> Unit,
            toggleDisplayInGrid as () -> Unit,
            sortBy as (Sorting) -> Unit,
            openSettings,
            openHelpAndFeedback,
            openVideoPlayer as (Recording) -> Unit,
            onRemoveAdsClick as () -> Unit,
            onPurchaseDialogDismissed as () -> Unit,
            composer,
            (i shl 15) and 0x7e000000,
        )

        // The resolved instances are handed to the restart callback, so a restart reuses them
        // instead of resolving again.
        restartViewModel = viewModel
        restartListProvider = provider
        restartRateLauncher = launcher
    }

    val update = composer.r()
    if (update == null) return

    update.d = HomeScreenUpdate(
        restartViewModel, restartListProvider, restartRateLauncher,
        openSettings,
        openHelpAndFeedback,
        changed,
    )
}

fun HomeContent(uiState: HomeUiState, monetizationState: MonetizationState, fabVisible: Boolean, fabClicked: () -> Unit, refreshRecordings: () -> Unit, deleteRecordings: (List<Recording>) -> Unit, toggleDisplayInGrid: () -> Unit, sortBy: (Sorting) -> Unit, openSettings: () -> Unit, openHelpAndFeedback: () -> Unit, openVideoPlayer: (Recording) -> Unit, onRemoveAdsClick: () -> Unit, onPurchaseDialogDismissed: () -> Unit, composer: W.t_2, changed: Int) {
    composer.X(1656659537)

    // A pair already set by the caller is trusted as is. A parameter is compared here only when
    // its pair in changed is zero.
    var dirty = if ((changed and 6) == 0) (if (composer.h(uiState)) 4 else 2) or changed else changed
    dirty = if ((changed and 48) == 0) dirty or (if (composer.f(monetizationState)) 32 else 16) else dirty
    if ((changed and 384) == 0) dirty = dirty or (if (composer.g(fabVisible)) 256 else 128)
    if ((changed and 3072) == 0) dirty = dirty or (if (composer.h(fabClicked)) 2048 else 1024)
    if ((changed and 24576) == 0) dirty = dirty or (if (composer.h(refreshRecordings)) 16384 else 8192)
    if ((changed and 196608) == 0) dirty = dirty or (if (composer.h(deleteRecordings)) 131072 else 65536)
    if ((changed and 1572864) == 0) dirty = dirty or (if (composer.h(toggleDisplayInGrid)) 1048576 else 524288)
    if ((changed and 12582912) == 0) dirty = dirty or (if (composer.h(sortBy)) 8388608 else 4194304)
    if ((changed and 100663296) == 0) dirty = dirty or (if (composer.h(openSettings)) 67108864 else 33554432)
    if ((changed and 805306368) == 0) dirty = dirty or (if (composer.h(openHelpAndFeedback)) 536870912 else 268435456)

    // The last three parameters have no slots in changed. They are always compared, and their bits
    // go in dirty1 at 4/2, 32/16 and 256/128.
    val dirty1 = (if (composer.h(openVideoPlayer)) 4 else 2) or
        (if (composer.h(onRemoveAdsClick)) 32 else 16) or
        (if (composer.h(onPurchaseDialogDismissed)) 256 else 128)

    // 306783378 is the lower bit of all ten pairs (2, 16, 128, … up to 2^28). The body runs if any
    // pair in dirty or dirty1 reports a change, or if bit 0 is set.
    if (composer.N(dirty and 1, (dirty and 306783379) != 306783378 || (dirty1 and 147) != 146)) {
        val context = composer.j(AndroidCompositionLocals_androidKt.b) as Context

        val recordingsState = uiState.recordingsState
        val recordings = recordingsState.recordings
        val displayInGrid = recordingsState.displayInGrid

        val empty = W.n_2.a
        var listInit = composer.K()
        if (listInit === empty) {
            listInit = CaseLambda(27)
            composer.g0(listInit)
        }

        var saveSelection = composer.K()
        if (saveSelection === empty) {
            saveSelection = TrackListLambda(8)
            composer.g0(saveSelection)
        }

        var restoreSelection = composer.K()
        if (restoreSelection === empty) {
            restoreSelection = ModuleLambda(16)
            composer.g0(restoreSelection)
        }

        // Selection is kept in saveable state through the save/restore pair, starting from the
        // list built by listInit.
        val rememberSelectionState =
            f0.k.c(
                arrayOf<Any?>(),
                f0.k.b(
                    saveSelection as (Any?, Any?) -> Any?,
                    restoreSelection as (Any?) -> Any?,
                ),
                listInit as () -> Any?,
                composer,
                384,
            ) as g0.p_2

        val selectChanged = composer.f(rememberSelectionState)
        var selectPosition = composer.K()
        if (selectChanged || selectPosition === empty) {
            selectPosition = SelectionLambda(rememberSelectionState, 0)
            composer.g0(selectPosition)
        }

        val toggleChanged = composer.f(rememberSelectionState)
        var toggleSelection = composer.K()
        if (toggleChanged || toggleSelection === empty) {
            toggleSelection = SelectionLambda(rememberSelectionState, 1)
            composer.g0(toggleSelection)
        }

        // Selection mode is on only while at least one position is selected. It is passed along
        // with a callback that clears the selection.
        val isSelectionMode = !rememberSelectionState.isEmpty()
        val clearChanged = composer.f(rememberSelectionState)
        var clearSelection = composer.K()
        if (clearChanged || clearSelection === empty) {
            clearSelection = ActionTask(rememberSelectionState, 25)
            composer.g0(clearSelection)
        }

        android.support.v4.media.session.b_2.a(
            isSelectionMode,
            clearSelection as () -> Unit,
            composer,
            0,
        )

        val scrollBehavior = T.t2_2.a(composer)

        var rememberedScope = composer.K()
        if (rememberedScope === empty) {
            rememberedScope = W.b_2.m(g8.i_2.a, composer)
            composer.g0(rememberedScope)
        }
        val scope = rememberedScope as B8.B_2

        val listState = E.B_2.a(composer)
        val gridState = F.x_2.a(composer)

        // The FAB-expanded state reads both scroll states. It is rebuilt when the grid/list mode
        // or the selection object changes.
        val fabKeyChanged = composer.g(displayInGrid) or composer.f(rememberSelectionState)
        var fabExpanded = composer.K()
        if (fabKeyChanged || fabExpanded === empty) {
            fabExpanded = W.b_2.p(FabExpandedLambda(rememberSelectionState, displayInGrid, gridState, listState))
            composer.g0(fabExpanded)
        }
        val fabExpandedState = fabExpanded as W.R0_2

        var deleteDialogInit = composer.K()
        if (deleteDialogInit === empty) {
            deleteDialogInit = CaseLambda(28)
            composer.g0(deleteDialogInit)
        }
        val showDeleteDialog = f0.k.e(
            arrayOf<Any?>(),
            deleteDialogInit as () -> Any?,
            composer,
            48,
        ) as W.b0_2

        val isPremium = monetizationState.isPremium
        val storageInfo = uiState.storageInfo
        // Low storage means 2 GB or less of free space
        val storageLow: Boolean? = if (storageInfo != null) storageInfo.freeBytes <= 2147483648L else null
        val premiumChanged = composer.g(isPremium)
        // The key is the low/not-low result, not the raw byte count. A change in free space that
        // stays on the same side of the threshold does not rebuild showAds.
        val adsKeyChanged = composer.f(storageLow) or premiumChanged
        var showAds = composer.K()
        if (adsKeyChanged || showAds === empty) {
            showAds = W.b_2.p(MonetizationLambda(14, monetizationState, uiState))
            composer.g0(showAds)
        }
        val showAdsState = showAds as W.R0_2

        val connection = scrollBehavior.b as T.g1_2

        T.A1_2.a(
            u1.v0_2.l(androidx.compose.ui.input.nestedscroll.a_2.a(i0.m_2.a, connection, null)),
            e0.f_2.d(
                544589077,
                TopBarLambda(
                    scrollBehavior, displayInGrid, monetizationState, uiState, sortBy, toggleDisplayInGrid,
                    refreshRecordings, openSettings, onRemoveAdsClick, openHelpAndFeedback, scope,
                    rememberSelectionState, recordings, context, showDeleteDialog, selectPosition, showAdsState,
                ),
                composer,
            ),
            null,
            null,
            e0.f_2.d(-1805695848, FabContentLambda(fabClicked, uiState, fabExpandedState), composer),
            0,
            0L,
            0L,
            null,
            e0.f_2.d(
                -1155924640,
                RecordingsContentLambda(
                    recordings, displayInGrid, gridState, listState, rememberSelectionState,
                    selectPosition, toggleSelection, openVideoPlayer,
                ),
                composer,
            ),
            composer,
            805330992,
            492,
        )

        // The dialog is told how many items are selected, so it receives zero when nothing is
        // selected.
        val selectedCount = rememberSelectionState.size
        val deleteDialogVisible = showDeleteDialog.value as Boolean

        val dismissChanged = composer.f(showDeleteDialog)
        var onDismissDelete = composer.K()
        if (dismissChanged || onDismissDelete === empty) {
            onDismissDelete = RecordsLambda(showDeleteDialog, 16)
            composer.g0(onDismissDelete)
        }

        val confirmChanged = composer.f(showDeleteDialog) or composer.h(scope) or
            composer.f(rememberSelectionState) or composer.h(recordings) or
            ((dirty and 458752) == 131072)
        var onConfirmDelete = composer.K()
        if (confirmChanged || onConfirmDelete === empty) {
            // The confirm action captures the current recordings list as well as the selection. A
            // new list yields a new action.
            onConfirmDelete = DeleteConfirmLambda(scope, showDeleteDialog, rememberSelectionState, deleteRecordings, recordings)
            composer.g0(onConfirmDelete)
        }

        ConfirmDeleteDialog(
            selectedCount,
            deleteDialogVisible,
            onDismissDelete as () -> Unit,
            onConfirmDelete as () -> Unit,
            composer,
            0,
        )

        // PurchaseDialog appears only while the purchase flag passed in as fabVisible is true.
        if (fabVisible) {
            composer.V(81859448)
            // The onPurchaseDialogDismissed pair sits at bits 7-8 of dirty1. Shifting it right by
            // 6 lands it on the first-argument slot.
            PurchaseDialog(onPurchaseDialogDismissed, null, composer, dirty1 shr 6 and 14)
        } else {
            composer.V(68421041)
        }

        composer.p(false)
    } else {
        composer.Q()
    }

    val endRestartGroup = composer.r()
    if (endRestartGroup == null) return

    endRestartGroup.d = HomeContentUpdate(
        uiState, monetizationState, fabVisible, fabClicked, refreshRecordings, deleteRecordings,
        toggleDisplayInGrid, sortBy, openSettings, openHelpAndFeedback, openVideoPlayer,
        onRemoveAdsClick, onPurchaseDialogDismissed, changed,
    )
}

fun StorageWarning(
    info: StorageInfo?,
    provider: z5.b_2,
    visible: Boolean,
    composer: W.t_2,
    changed: Int,
) {
    composer.X(-437023123)

    val i2: Int =
        changed or
                (if (composer.f(info)) 4 else 2) or
                (if (composer.f(provider)) 32 else 16) or
                (if (composer.g(visible)) 256 else 128)

    if (composer.N(i2 and 1, (i2 and 147) != 146)) {
        // A null info draws nothing. It registers a restart callback (tag 0) and returns before
        // the size check.
        if (info == null) {
            val endGroup: W.u0_2? = composer.r()

            if (endGroup != null) {
                endGroup.d = StorageWarningUpdate(info, provider, visible, changed, 0)
            }
            return
        }

        // Only shown when 2 GB or less of free space is left
        if (info.freeBytes <= 2147483648L) {
            composer.V(-1309696489)
            // The info pair reading 4 means info reported a change. The effect is then rebuilt for
            // the new value.
            val changedDescriptor: Boolean =
                (i2 and 14) == 4

            var rememberedEffect = composer.K()
            val empty = W.n_2.a
            if (changedDescriptor || rememberedEffect === empty) {
                rememberedEffect = StorageEffectLambda(info, null, 4)
                composer.g0(rememberedEffect)
            }

            W.b_2.f(
                composer,
                Unit,
                rememberedEffect as suspend B8.B_2.() -> Unit,
            )

            val shouldUpdate =
                composer.c((provider.a as T.u2).a()) or
                        ((i2 and 896) == 256)

            var rememberedElevation = composer.K()
            if (shouldUpdate || rememberedElevation === empty) {
                rememberedElevation = W.b_2.p(ProviderLambda(1, provider, visible))
                composer.g0(rememberedElevation)
            }
            val elevation = rememberedElevation as W.R0_2

            val backgroundColor: Long =
                (u.P.a(
                    T.Y_2.g(
                        composer.j(T.Y_2.a) as T.W_2,
                        (elevation.value as c1.f_2).a,
                    ),
                    v.e_2.q(5, null),
                    "Storage warning",
                    composer,
                    432,
                    8,
                ).value as p0.p_2).a

            val shape = p0.E_2.a
            val modifier = i0.m_2.a

            val backgroundModifier = androidx.compose.foundation.a_2.a(
                modifier,
                backgroundColor,
                shape,
            )

            val measurePolicy = C.n_2.d(
                i0.c_2.a,
                false,
            )

            val compositeKeyHash = composer.T.hashCode()
            val localMap = composer.l()
            val materialized = i0.a_2.c(composer, backgroundModifier)

            val factory = H0.i_2.b

            composer.Z()

            // The node is created on first insertion and reused afterwards.
            if (composer.S) {
                composer.k(factory)
            } else {
                composer.j0()
            }

            W.b_2.x(
                composer,
                measurePolicy,
                H0.i_2.e,
            )

            W.b_2.x(
                composer,
                localMap,
                H0.i_2.d,
            )

            val setCompositeKeyHash = H0.i_2.f
            // The key hash is written only when inserting or when it differs from the stored one.
            if (composer.S || composer.K() != compositeKeyHash) {
                k4.i_2.v(compositeKeyHash, composer, compositeKeyHash, setCompositeKeyHash)
            }

            W.b_2.x(
                composer,
                materialized,
                H0.i_2.c,
            )

            StorageWarningCard(
                androidx.compose.foundation.layout.b_2.e(
                    androidx.compose.foundation.layout.c_2.c(modifier, 1.0f),
                    8f,
                ),
                null,
                null,
                false,
                info,
                composer,
                6 or ((i2 shl 12) and 57344),
                14,
            )

            composer.p(true)
        } else {
            composer.V(-1311093163)
        }

        composer.p(false)
    } else {
        composer.Q()
    }

    val endRestartGroup = composer.r() ?: return

    endRestartGroup.d =
        StorageWarningUpdate(
            info,
            provider,
            visible,
            changed,
            1,
        )
}

fun RecorderButton(onClick: () -> Unit, enabled: Boolean, recorderState: RecorderState, modifier: i0.p_2, composer: W.t_2, changed: Int) {
    composer.X(-1863375073)

    val i2 = changed or
        (if (composer.h(onClick)) 4 else 2) or
        (if (composer.g(enabled)) 32 else 16) or
        (if (composer.d(recorderState.ordinal)) 256 else 128)

    if (composer.N(i2 and 1, (i2 and 1171) != 1170)) {
        // Icon and label follow the raw ordinal: 0 starts, 1 stops, and any later state shows the
        // close/cancel pair. Reordering the enum changes which one appears.
        val iconId = when (recorderState.ordinal) {
            0 -> R.drawable.ic_screenrecord
            1 -> R.drawable.ic_stop
            else -> R.drawable.ic_close_24dp
        }

        val textId = when (recorderState.ordinal) {
            0 -> R.string.start_recording
            1 -> R.string.stop_recording
            else -> android.R.string.cancel
        }

        var rememberedHolder = composer.K()
        val empty = W.n_2.a
        if (rememberedHolder === empty) {
            // The holder starts at 0 and is created once. The click handler shares it across
            // recompositions.
            rememberedHolder = W.h0_2(0L)
            composer.g0(rememberedHolder)
        }
        val holder = rememberedHolder as W.h0_2

        val containerColor: Long
        when (RecorderStateMap.SwitchMap[recorderState.ordinal]) {
            1 -> {
                composer.V(297951023)
                containerColor = (composer.j(T.Y_2.a) as T.W_2).c
                composer.p(false)
            }
            else -> {
                composer.V(297953037)
                containerColor = (composer.j(T.Y_2.a) as T.W_2).y
                composer.p(false)
            }
        }

        val text = e0.f_2.d(1596840883, TextLambda(textId), composer)

        val icon = e0.f_2.d(1846119284, IconLambda(iconId, textId), composer)

        // A value of 4 in the onClick pair means the caller's lambda changed. Only then, or on
        // first use, is the handler rebuilt.
        val onClickChanged = (i2 and 14) == 4
        var clickHandler = composer.K()
        if (onClickChanged || clickHandler === empty) {
            clickHandler = MonetizationLambda(15, onClick, holder)
            composer.g0(clickHandler)
        }

        T.t0_2.a(
            text,
            icon,
            clickHandler as () -> Unit,
            modifier,
            enabled,
            null,
            containerColor,
            0L,
            null,
            composer,
            3126 or ((i2 shl 9) and 57344),
        )
    } else {
        composer.Q()
    }

    val refreshThreshold = composer.r() ?: return

    refreshThreshold.d = RecorderButtonUpdate(
        onClick,
        enabled,
        recorderState,
        modifier,
        changed,
    )
}

fun RecordingsList(
    enabled: Boolean,
    lazyGridState: F.w_2,
    lazyListState: E.z_2,
    recordings: List<Recording>,
    selectedPositions: List<Int>,
    selectPosition: (Int) -> Unit,
    toggleSelection: (Int) -> Unit,
    onClick: (Recording) -> Unit,
    composer: W.t_2,
    changed: Int,
) {
    composer.X(1808771704)

    val i2 = changed or
            (if (composer.g(enabled)) 4 else 2) or
            (if (composer.f(lazyGridState)) 32 else 16) or
            (if (composer.f(lazyListState)) 256 else 128) or
            (if (composer.h(recordings)) 2048 else 1024) or
            (if (composer.h(selectedPositions)) 16384 else 8192) or
            (if (composer.h(selectPosition)) 131072 else 65536) or
            (if (composer.h(toggleSelection)) 1048576 else 524288) or
            (if (composer.h(onClick)) 8388608 else 4194304)

    // 4793490 is the lower bit of all eight pairs. The list is skipped only when none of them
    // reports a change.
    if (composer.N(i2 and 1, (i2 and 4793491) != 4793490)) {
        var remembered = composer.K()
        val empty = W.n_2.a
        if (remembered === empty) {
            // This has no key, so the state is built once from the first selectedPositions it
            // receives.
            remembered = W.b_2.p(PositionsLambda(selectedPositions, 3))
            composer.g0(remembered)
        }
        val selectedState = remembered as W.R0_2

        val gridSpacing = C.N_2(
            8f, 8f, 8f, 100f,
        )

        val recordingsList =
            e0.f_2.d(-828532459,
                GridContentLambda(
                    lazyGridState,
                    gridSpacing,
                    recordings,
                    selectedPositions,
                    toggleSelection,
                    selectPosition,
                    onClick,
                    lazyListState,
                    selectedState,
                ),
                composer,
            )

        val i3 = i2 and 14
        androidx.compose.animation.a_2.a(
            enabled,
            null,
            null,
            null,
            "RecordingsContent",
            null,
            recordingsList,
            composer,
            i3 or 1597440,
        )

        // The scroll effect is rebuilt when recordings, enabled, the grid state or the list state
        // reports a change. It is also keyed on recordings below.
        val targetState =
            composer.h(recordings) ||
                    i3 == 4 ||
                    (i2 and 112) == 32 ||
                    (i2 and 896) == 256

        var rememberedEffect = composer.K()
        if (targetState || rememberedEffect === empty) {
            rememberedEffect = RecordingsEffect(recordings, enabled, lazyGridState, lazyListState, null)
            composer.g0(rememberedEffect)
        }

        W.b_2.f(composer, recordings, rememberedEffect as suspend B8.B_2.() -> Unit)
    } else {
        composer.Q()
    }

    val name = composer.r() ?: return
    name.d = RecordingsListUpdate(enabled, lazyGridState, lazyListState, recordings, selectedPositions, selectPosition, toggleSelection, onClick, changed)
}

fun EmptyState(changed: Int, composer: W.t_2) {
    composer.X(467001441)

    // As in ShowStorageRationale, a non-zero changed value always draws the animation.
    if (composer.N(changed and 1, changed != 0)) {
        LostCatAnimation(
            a.a_2.H(S3.o_2(R.raw.lost_cat), composer).value as O3.a_2,
            androidx.compose.foundation.layout.c_2.b,
            composer,
            1572912,
        )
    } else {
        composer.Q()
    }

    val updater = composer.r()
    if (updater == null) return

    updater.d = UpdateLambda(changed, 20)
}

fun RecordingItem(enabled: Boolean, selected: Boolean, index: Int, element: LazyLayoutAnimateItemElement, recording: Recording, selectedPositions: List<Int>, toggleSelection: (Int) -> Unit, selectPosition: (Int) -> Unit, onClick: (Recording) -> Unit, composer: W.t_2, changed: Int) {
    composer.X(-336310899)
    var i = if ((changed and 6) == 0) changed or (if (composer.g(enabled)) 4 else 2) else changed
    if ((changed and 48) == 0) i = i or (if (composer.g(selected)) 32 else 16)
    if ((changed and 384) == 0) i = i or (if (composer.d(index)) 256 else 128)
    if ((changed and 3072) == 0) i = i or (if (composer.f(element)) 2048 else 1024)
    if ((changed and 24576) == 0) i = i or (if (if ((32768 and changed) == 0) composer.f(recording) else composer.h(recording)) 16384 else 8192)
    if ((196608 and changed) == 0) i = i or (if (composer.h(selectedPositions)) 131072 else 65536)
    if ((1572864 and changed) == 0) i = i or (if (composer.h(toggleSelection)) 1048576 else 524288)
    if ((12582912 and changed) == 0) i = i or (if (composer.h(selectPosition)) 8388608 else 4194304)
    if ((100663296 and changed) == 0) i = i or (if (composer.h(onClick)) 67108864 else 33554432)
    if (composer.N(i and 1, (i and 38347923) != 38347922)) {
        // Highlighting follows membership of index in selectedPositions, not the selected flag.
        val contains = selectedPositions.contains(index)

        val cardColor: Long
        if (contains) {
            composer.V(303913409)
            cardColor = T.Y_2.g(composer.j(T.Y_2.a) as T.W_2, 12f)
            composer.p(false)
        } else {
            composer.V(303998008)
            cardColor = (composer.j(T.Y_2.a) as T.W_2).p
            composer.p(false)
        }
        val animateColorAsState = u.P.a(cardColor, v.e_2.r(0, 0, null, 7), "card", composer, 432, 8)

        val pixel: Long
        if (contains) {
            composer.V(304198981)
            // Selected cards get a 0.8-alpha stroke, others 0.3. The radius below goes from 16 to
            // 20 when selected.
            pixel = p0.p_2.b((composer.j(T.Y_2.a) as T.W_2).a, 0.8f)
            composer.p(false)
        } else {
            composer.V(304280325)
            pixel = p0.p_2.b((composer.j(T.Y_2.a) as T.W_2).A, 0.3f)
            composer.p(false)
        }
        val animateColorAsState2 = u.P.a(pixel, v.e_2.r(0, 0, null, 7), "stroke", composer, 432, 8)

        val f = if (contains) 20f else 16f
        val spec = v.e_2.r(0, 0, null, 7)
        val animateDpAsState = v.f_2.a(c1.f_2(f), v.e_2.l, spec, null, "radius", composer, 24960, 8)

        val color = (animateColorAsState.value as p0.p_2).a
        val color2 = (animateColorAsState2.value as p0.p_2).a
        val radius = (animateDpAsState.value as c1.f_2).a

        val i4 = i and 112
        val z2 = (i4 == 32) or composer.h(selectedPositions)
        val i5 = i and 896
        val i6 = i and 3670016
        // 29360128 covers bits 23-25, the selectPosition pair. The callback is rebuilt when
        // selectPosition, selected, selectedPositions, index or toggleSelection change.
        val positionKeyChanged = ((i and 29360128) == 8388608) or (z2 or (i5 == 256)) or (i6 == 1048576)
        var onPositionChange = composer.K()
        val empty = W.n_2.a
        if (positionKeyChanged || onPositionChange === empty) {
            onPositionChange = PositionChangeLambda(selected, selectedPositions, index, toggleSelection, selectPosition)
            composer.g0(onPositionChange)
        }

        // The tap handler also depends on contains, onClick (bits 26-28 equal to 67108864) and
        // recording. A selection change alone can therefore rebuild it.
        val toggleKeyChanged = (i5 == 256) or ((i4 == 32) or composer.g(contains) or (i6 == 1048576)) or
            ((i and 234881024) == 67108864) or
            ((i and 57344) == 16384 || ((i and 32768) != 0 && composer.h(recording)))
        var onToggleSelect = composer.K()
        if (toggleKeyChanged || onToggleSelect === empty) {
            onToggleSelect = ExpandedControls(
                selected,
                contains,
                toggleSelection,
                index,
                onClick,
                recording
            )
            composer.g0(onToggleSelect)
        }

        val i7 = i shl 6
        RecordingCard(
            color2,
            color,
            radius,
            enabled,
            contains,
            element,
            recording,
            onPositionChange as (Any?) -> Unit,
            onToggleSelect as (Any?) -> Unit,
            composer,
            ((i shl 9) and 7168) or (458752 and i7) or (i7 and 3670016)
        )
    } else {
        composer.Q()
    }
    val name = composer.r() ?: return
    name.d = ItemContentUpdate(enabled, selected, index, element, recording, selectedPositions, toggleSelection, selectPosition, onClick, changed)
}
