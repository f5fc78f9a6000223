/*
 * Packs many two-argument suspend lambdas into one SuspendLambda subclass, with dispatchKind
 * picking the body. create copies the captured fields into a fresh instance, and for some kinds it
 * also stores the lambda's incoming argument. invoke calls create with that argument and the
 * completion, then runs invokeSuspend once on the copy. No body suspends, so each result or
 * exception comes back from that first step. The bodies cover a DataState version check, preview
 * frames, a preference write, lifecycle registration, view model and player updates, a consent
 * request and ad initialization.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package app.recorder.coroutines

import app.recorder.settings.ActionTask
import ads.AdsInitializeCallback
import ads.ConsentManager
import ads.InterstitialAdManager
import android.media.MediaMetadataRetriever
import androidx.compose.runtime.MutableState
import androidx.datastore.preferences.core.MutablePreferences
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleCoroutineScopeImpl
import androidx.media3.exoplayer.ExoPlayer
import callbacks.ConsentErrorListener
import com.google.android.gms.ads.MobileAds
import com.google.android.ump.ConsentRequestParameters
import com.quarero.screenrecorder.ui.main.MainActivity
import app.capture.CaptureException
import formatting.ErrorFormatter
import app.home.HomeViewModel
import app.home.RecordingEvent
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import listeners.ConsentListener
import logging.AppLog
import media.MediaFile
import notifications.MediaContext
import player.PlayerCommand
import app.player.PlayerUiState
import app.player.PlayerViewModel
import recordings.MediaItemHolder
import settings.PreferencesKeys
import source.PendingSource
import util.FlowValues

// Several two-argument suspend lambdas share this class; dispatchKind selects which body runs.
class TaskContinuation : SuspendLambda, Function2<Any?, Any?, Any?> {
    /**
     * Values 0 to 11 select a body; create turns any other value into 12, which takes the ad
     * initialization body.
     */
    val dispatchKind: Int
    /**
     * For kinds 0, 2, 3, 8 and 12 this is the only captured value. For the other kinds it is the
     * argument-like value, while secondArg holds its owner, such as a view model, an activity or a
     * player.
     */
    val firstArg: Any?
    var secondArg: Any? = null

    constructor(firstArg: Any?, completion: Continuation<*>?, dispatchKind: Int) : super(2, completion as Continuation<Any?>?) {
        this.dispatchKind = dispatchKind
        this.firstArg = firstArg
    }

    constructor(secondArg: Any?, firstArg: Any?, completion: Continuation<*>?, dispatchKind: Int) : super(2, completion as Continuation<Any?>?) {
        this.dispatchKind = dispatchKind
        this.secondArg = secondArg
        this.firstArg = firstArg
    }

    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> =
        when (this.dispatchKind) {
            0 -> {
                // Kinds 0, 2, 3, 8 and the default move the invocation argument into secondArg;
                // the other kinds ignore it and copy both captured fields.
                val continuation = TaskContinuation(this.firstArg as DataState, completion, 0)
                continuation.secondArg = value
                continuation
            }
            1 -> TaskContinuation(this.secondArg as MediaItemHolder, this.firstArg as MediaContext, completion, 1)
            2 -> {
                val continuation = TaskContinuation(this.firstArg as String, completion, 2)
                continuation.secondArg = value
                continuation
            }
            3 -> {
                val continuation = TaskContinuation(this.firstArg as LifecycleCoroutineScopeImpl, completion, 3)
                continuation.secondArg = value
                continuation
            }
            4 -> TaskContinuation(this.secondArg as List<*>, this.firstArg as Function1<*, *>, completion, 4)
            5 -> TaskContinuation(this.secondArg as HomeViewModel, this.firstArg as ArrayList<*>, completion, 5)
            6 -> TaskContinuation(this.secondArg as HomeViewModel, this.firstArg as RecordingEvent, completion, 6)
            7 -> TaskContinuation(this.secondArg as MainActivity, this.firstArg as MutableState<*>, completion, 7)
            8 -> {
                val continuation = TaskContinuation(this.firstArg as PendingSource, completion, 8)
                continuation.secondArg = value
                continuation
            }
            9 -> TaskContinuation(this.secondArg as PlayerViewModel, this.firstArg as S1.P, completion, 9)
            10 -> TaskContinuation(this.secondArg as PlayerViewModel, this.firstArg as S1.J_2?, completion, 10)
            11 -> TaskContinuation(this.secondArg as ExoPlayer, this.firstArg as PlayerCommand, completion, 11)
            else -> {
                val continuation = TaskContinuation(this.firstArg as InterstitialAdManager, completion, 12)
                continuation.secondArg = value
                continuation
            }
        } as Continuation<Unit>

    override fun invoke(p1: Any?, p2: Any?): Any? =
        when (this.dispatchKind) {
            // Only kinds 0 and 1 return the body's value, which is a Boolean or a frame bitmap or
            // null; kinds in the else branch discard the value and return Unit.
            0, 1 -> (this.create(p1, p2 as Continuation<*>) as TaskContinuation).invokeSuspend(Result.success(Unit))
            8 -> {
                (this.create(p1, p2 as Continuation<*>) as TaskContinuation).invokeSuspend(Result.success(Unit))
                throw NullPointerException()
            }
            else -> {
                val continuation = this.create(p1, p2 as Continuation<*>) as TaskContinuation
                continuation.invokeSuspend(Result.success(Unit))
                Unit
            }
        }

    override fun invokeSuspend(result: Result<Any?>): Any? =
        when (this.dispatchKind) {
            0 -> {
                result.throwOnFailure()
                val state = this.secondArg as DataState
                // The result is true only for an AvailableState whose version does not exceed the
                // captured state's version. A captured version 5 against an incoming version 5
                // gives true, version 6 gives false, and a state that is not available gives
                // false.
                state is AvailableState && state.version <= (this.firstArg as DataState).version
            }
            1 -> {
                result.throwOnFailure()
                val mediaItem = this.secondArg as MediaItemHolder
                // The holder must be a MediaFile, or the cast fails before the retriever is
                // created.
                val uri = (mediaItem as MediaFile).uri
                val retriever = MediaMetadataRetriever()
                // Any exception while reading the uri is logged and turns into a null frame
                // instead of failing the coroutine. The retriever is released either way.
                try {
                    retriever.setDataSource((this.firstArg as MediaContext).context, uri)
                    // With no arguments, the retriever picks a representative frame and may return
                    // null.
                    retriever.frameAtTime
                } catch (cause: Exception) {
                    AppLog.info("Notifications", "Failed to retrieve a preview frame for $uri!")
                    null
                } finally {
                    retriever.release()
                }
            }
            2 -> {
                result.throwOnFailure()
                val preferences = this.secondArg as MutablePreferences
                val key = PreferencesKeys.key
                val value = this.firstArg as String
                // This writes the key that DataStateMapper's preference mode reads back into a
                // PreferenceValue.
                preferences[key] = value
                Unit
            }
            3 -> {
                result.throwOnFailure()
                val coroutineScope = this.secondArg as CoroutineScope
                val lifecycleScope = this.firstArg as LifecycleCoroutineScopeImpl
                val lifecycle = lifecycleScope.lifecycle
                // Lifecycle states are ordered DESTROYED, INITIALIZED, CREATED, STARTED, RESUMED,
                // so only a destroyed lifecycle fails this test. In that case the coroutine's own
                // job is cancelled instead of the observer being registered.
                if (lifecycle.currentState >= Lifecycle.State.INITIALIZED) {
                    lifecycle.addObserver(lifecycleScope)
                } else {
                    coroutineScope.coroutineContext.cancel(null)
                }
                Unit
            }
            4 -> {
                result.throwOnFailure()
                // The callback gets each index once, in ascending order: a list of three items
                // gives calls with 0, 1 and 2, and an empty list gives no calls.
                val data = (this.secondArg as List<*>).indices
                val callback = this.firstArg as (Int) -> Any?
                val iterator = data.iterator()
                while (iterator.hasNext()) {
                    callback.invoke(iterator.nextInt())
                }
                Unit
            }
            5 -> {
                val viewModel = this.secondArg as HomeViewModel
                result.throwOnFailure()
                // A failing update does not end the coroutine; its exception goes to
                // FlowValues.set together with viewModel.application.
                try {
                    viewModel.recordingStore.update(this.firstArg as ArrayList<*>)
                } catch (exception: Exception) {
                    FlowValues.set(viewModel.application, exception)
                }
                Unit
            }
            6 -> {
                result.throwOnFailure()
                val viewModel = this.secondArg as HomeViewModel
                val recordingEvent = this.firstArg as RecordingEvent
                // The event value is saved first, then the event is published on permissionState,
                // and ads are initialized last.
                viewModel.preferences.save(recordingEvent.value)
                FlowValues.set(viewModel.permissionState, recordingEvent)
                HomeViewModel.initAds(viewModel)
                Unit
            }
            7 -> {
                val mainActivity = this.secondArg as MainActivity
                result.throwOnFailure()
                val consentShownState = this.firstArg as MutableState<Boolean>
                // The flag is checked and set before the request is made, so running this body
                // again with the same state skips the consent flow.
                if (!consentShownState.value) {
                    AppLog.info("MainActivity", "Starting consent flow")
                    consentShownState.value = true
                    // Reading the lazy value initializes it on first use, and the result is used
                    // as the ConsentManager.
                    val consentManager = (mainActivity.lazyPreferences as Lazy<*>).value as ConsentManager
                    val callback = ActionTask(mainActivity, 26)
                    AppLog.info("ConsentManager", "Requesting consent information update")
                    val parameters = ConsentRequestParameters.Builder().build()
                    // The success listener and the error listener both receive the same
                    // ActionTask, so one callback serves either outcome.
                    consentManager.consentInformation.requestConsentInfoUpdate(mainActivity, parameters, ConsentListener(consentManager, mainActivity, callback, 12), ConsentErrorListener(14, consentManager, callback))
                }
                Unit
            }
            8 -> {
                result.throwOnFailure()
                this.secondArg as CoroutineScope
                throw NullPointerException()
            }
            9 -> {
                result.throwOnFailure()
                val uiStateFlow = (this.secondArg as PlayerViewModel).uiState
                // The current state is copied with its title, position, duration and speed
                // replaced by values read from the player.
                val uiState = uiStateFlow.value as PlayerUiState
                val player = this.firstArg as S1.P
                val exoPlayer = player as Z1.D_2
                val position = exoPlayer.s()
                val duration = exoPlayer.x()
                FlowValues.set(uiStateFlow, uiState.copy(title = (player as S1.f_2).g(), position = position, duration = duration, speed = exoPlayer.z()))
                Unit
            }
            10 -> {
                result.throwOnFailure()
                val errorFlow = (this.secondArg as PlayerViewModel).errorState
                // A null error clears the error state. Otherwise the error becomes a
                // CaptureException whose message appends the formatted error to a fixed prefix and
                // whose cause is the error itself.
                val playbackError = this.firstArg as S1.J_2?
                FlowValues.set(errorFlow, if (playbackError == null) null else CaptureException("Screen Recorder was unable to play your video.\n" + ErrorFormatter.format(playbackError), playbackError))
                Unit
            }
            11 -> {
                result.throwOnFailure()
                val exoPlayer = this.secondArg as ExoPlayer
                // The index from the command's playback state is passed to the player.
                val index = (this.firstArg as PlayerCommand).playerPlaybackState.index
                (exoPlayer as Z1.D_2).N(index)
                Unit
            }
            else -> {
                val coroutineScope = this.secondArg as CoroutineScope
                result.throwOnFailure()
                val interstitialAdManager = this.firstArg as InterstitialAdManager
                // Initialization reports back through the callback, which also receives this
                // coroutine's scope.
                MobileAds.initialize(interstitialAdManager.context, AdsInitializeCallback(interstitialAdManager, coroutineScope))
                Unit
            }
        }
}
