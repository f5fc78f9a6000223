/*
 * Runs one of seventeen suspend jobs chosen by a case number, covering preference loading,
 * recording list edits, ad and analytics decisions, service start, overlay tracking, size
 * callbacks, media playlists, prompts and gesture or drag loops. Each instance carries two untyped
 * operands whose meaning depends on the case, plus an index used only when building a playlist.
 * The coroutine scope passed to invoke drives loop exit checks, launches helper jobs and serves as
 * a lock. Only the request and gesture cases return a real value; every other path yields Unit.
 */
package app.player.tasks

import ads.InterstitialAdManager
import android.content.Intent
import android.net.Uri
import android.os.Handler
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.exoplayer.ExoPlayer
import app.callbacks.SizeCallback
import app.clients.ClientRequest
import app.clock.FrameClocks
import app.drag.DragEventProcessor
import app.gestures.DragThresholds
import app.gestures.GestureEvent
import app.gestures.GestureState
import app.gestures.ScrollController
import app.home.HomeViewModel
import app.home.RecorderState
import app.home.RecordingEvent
import app.input.InputDispatchers
import app.input.InputPriority
import app.input.InputState
import app.jobs.IoTask
import app.lambdas.LambdaTask
import app.logging.AppLog
import app.overlay.FrameCallbacks
import app.overlay.OverlayLayout
import app.player.PlayerTask
import app.player.PlayerUiState
import app.player.PlayerViewModel
import app.policy.FramePolicy
import app.prompts.PromptCoordinator
import app.prompts.PromptStart
import app.prompts.PromptStop
import app.recording.RecordingRepository
import app.registrar.UriRegistrarFutures
import app.requests.RequestClientFutures
import app.sizing.SizeRequest
import app.sizing.SizeResolver
import app.targets.SizeTarget
import app.units.PixelDensity
import app.util.FlowUtils
import com.bumptech.glide.d_2
import com.quarero.screenrecorder.engine.service.RecordingManagerService
import com.quarero.screenrecorder.ui.main.MainActivity
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

    /**
     * caseIndex picks the branch in invoke; first and second are cast to whatever that branch
     * expects, and startIndex defaults to 0 and is only read by case 10.
     */
    class SuspendTask(private val caseIndex: Int, private var first: Any?, private val second: Any?, private val startIndex: Int = 0) : suspend (CoroutineScope) -> Any? {

        @Suppress("UNCHECKED_CAST")
        override suspend fun invoke(scope: CoroutineScope): Any? {
            // Each case casts its operands without checking, so passing the wrong types for a case
            // throws ClassCastException at the cast.
            when (caseIndex) {
                0 -> {
                    // Suspends until the store's data flow emits once, then applies that snapshot;
                    // later emissions are not observed.
                    val store = second as PreferencesStore
                    val data = store.dataStore.data.first()
                    PreferencesStore.applyPreferences(store, data.toPreferences())
                }
                1 -> {
                    val ids = second as List<*>
                    val vm = first as HomeViewModel
                    // Splits the current list by membership in ids, for example items 1, 2, 3 with
                    // ids [2] give kept [2] and rest [1, 3].
                    val kept = vm.listFlow.value.filter { ids.contains(it.id) }
                    val rest = vm.listFlow.value.filter { !ids.contains(it.id) }
                    // The remaining items are emitted before the IO work on the removed ones
                    // starts, so observers see the removal without waiting on it.
                    FlowUtils.emitValue(vm.listFlow, rest)
                    withContext(vm.dispatcher, IoTask(vm, kept, null, 5))
                }
                2 -> {
                    val name = second as String
                    val vm = first as HomeViewModel
                    // Any state other than Idle skips the ad and records the reason as not_idle.
                    if (vm.stateFlow.value != RecorderState.Idle) {
                        val bundle = d_2.k("reason" to "not_idle")
                        val analytics = android.support.v4.media.session.b_2.c
                        if (analytics == null) {
                            AppLog.warn("AnalyticsLogger", "AnalyticsLogger is not initialized. Call initialize() first.")
                            // Returns early when no logger is set, but the result is the same Unit
                            // as the normal path.
                            return Unit
                        }
                        try {
                            analytics.logEvent("interstitial_opportunity_skipped", bundle)
                        } catch (e: Exception) {
                            AppLog.error("AnalyticsLogger", "Failed to log event: interstitial_opportunity_skipped", e)
                        }
                        return Unit
                    }
                    // The ad is shown only when the purchase dialog was not shown; otherwise the
                    // skip is logged with reason purchase_dialog_shown.
                    if (!vm.purchasePrompter.maybeShowPurchaseDialog(name)) {
                        (vm.adManager as InterstitialAdManager).showAd(name)
                    } else {
                        val bundle = d_2.k("reason" to "purchase_dialog_shown")
                        val analytics = android.support.v4.media.session.b_2.c
                        if (analytics == null) {
                            AppLog.warn("AnalyticsLogger", "AnalyticsLogger is not initialized. Call initialize() first.")
                        } else {
                            try {
                                analytics.logEvent("interstitial_opportunity_skipped", bundle)
                            } catch (e: Exception) {
                                AppLog.error("AnalyticsLogger", "Failed to log event: interstitial_opportunity_skipped", e)
                            }
                        }
                    }
                }
                3 -> {
                    val event = second as RecordingEvent
                    val vm = first as HomeViewModel
                    withContext(vm.dispatcher, IoTask(vm, event, null, 6))
                }
                4 -> {
                    val activity = second as MainActivity
                    val repo = first as RecordingRepository
                    // An empty repository never starts the service, even if it would otherwise
                    // need one.
                    if (repo.isEmpty()) return Unit
                    if (repo.needsRecordingService()) {
                        activity.startService(Intent(activity, RecordingManagerService::class.java))
                    }
                }
                5 -> {
                    val uri = second as Uri
                    (first as UriRegistrarFutures).registrar.register(uri)
                }
                6 -> {
                    val request = second as ClientRequest
                    // Returns the client's result directly instead of falling through to Unit.
                    return (first as RequestClientFutures).client.execute(request)
                }
                7 -> {
                    val layout = second as OverlayLayout
                    // Runs once per frame until the scope is cancelled, waiting on the frame clock
                    // before each position check.
                    while (scope.isActive) {
                        if (coroutineContext[FramePolicy.key] != null) throw ClassCastException()
                        FrameClocks.clockOf(coroutineContext).withFrame(FrameCallbacks.noOp)
                        // Report a move when the view's position on screen changed since the last frame.
                        val location = layout.locationOnScreen
                        // The old coordinates must be copied out first because getLocationOnScreen
                        // overwrites the same array in place.
                        val oldX = location[0]
                        val oldY = location[1]
                        layout.view.getLocationOnScreen(location)
                        if (oldX != location[0] || oldY != location[1]) {
                            layout.onLocationChanged()
                        }
                    }
                }
                8 -> {
                    val holder = second as SizeRequest
                    // Suspends until the source reports a size, then hands it to all callbacks
                    // queued so far.
                    val size = (holder.resolver as SizeResolver).source.awaitSize()
                    val callbacks: ArrayList<SizeCallback>
                    // Storing the size and draining the queue under one lock on the scope means a
                    // callback is taken either into this batch or not at all; the list is copied
                    // so callbacks run after the lock is released.
                    synchronized(scope) {
                        holder.size = size
                        callbacks = ArrayList(holder.pendingCallbacks)
                        holder.pendingCallbacks.clear()
                    }
                    for (callback in callbacks) {
                        (callback as SizeTarget).onSizeReady(size.width, size.height)
                    }
                }
                9 -> {
                    // Loads the recordings on the view model's dispatcher and publishes the result
                    // to recordingsFlow.
                    AppLog.debug("PlayerViewModel", "refreshRecordings()")
                    val vm = second as PlayerViewModel
                    val flow = vm.recordingsFlow
                    val recordings = withContext(vm.dispatcher, PlayerTask(vm, null, 0))
                    FlowUtils.emitValue(flow, recordings)
                }
                10 -> {
                    val player = first as ExoPlayer
                    val state = second as PlayerUiState
                    val list = ArrayList<MediaItem>()
                    // Builds one media item per recording in list order, so startIndex refers to
                    // the same position in state.recordings.
                    for (recording in state.recordings) {
                        list.add(MediaItem.fromUri(recording.contentUri()))
                    }
                    // The player is touched only on its application looper thread; C.TIME_UNSET
                    // starts the chosen item at its default position.
                    Handler(player.applicationLooper).post { player.setMediaItems(list, startIndex, C.TIME_UNSET) }
                }
                11 -> {
                    val prompts = first as PromptCoordinator
                    prompts.dispatch(second as PromptStart)
                }
                12 -> {
                    val prompts = first as PromptCoordinator
                    prompts.dispatch(second as PromptStop)
                }
                13 -> {
                    // A null job skips the wait; otherwise the input task starts only after that
                    // job completes.
                    val job = first as Job?
                    job?.join()
                    withContext(InputDispatchers.context, LambdaTask(second as InputState, null, 21))
                }
                14 -> {
                    // A helper job runs only while waiting for the next gesture event.
                    val job = scope.launch(block = LambdaTask(2, null))
                    try {
                        return (second as ReceiveChannel<*>).receive() as GestureEvent
                    } finally {
                        // Cancels the helper whether receive returns an event or throws, for
                        // instance on cancellation or a closed channel.
                        job.cancel(null)
                    }
                }
                15 -> {
                    val processor = second as DragEventProcessor
                    try {
                        // Reads one event at a time and converts both drag thresholds to pixels
                        // with the current density before handling each one.
                        while (scope.coroutineContext.isActive) {
                            val event = (processor.events as Channel<*>).receive() as GestureEvent
                            val start = (processor.density as PixelDensity).toPx(DragThresholds.start)
                            val end = (processor.density as PixelDensity).toPx(DragThresholds.end)
                            DragEventProcessor.handleEvent(processor, processor.target as ScrollController, event, start, end)
                        }
                    } finally {
                        // Clears the stored loop job on any exit, including cancellation or an
                        // exception from receive or handleEvent.
                        processor.loopJob = null
                    }
                }
                16 -> {
                    val controller = first as ScrollController
                    // Runs the given block as a scroll at user input priority.
                    controller.scroll(InputPriority.UserInput, second as suspend (Any?) -> Unit)
                }
                else -> {
                    (first as Job).join()
                    (second as GestureState).finish()
                }
            }
            // Reached by every case except the two that return early with a value, and by the
            // early analytics return paths that also yield Unit.
            return Unit
        }
    }
