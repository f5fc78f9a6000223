package app.capture

import B0.RecordingSuspendLambda
import B8.CoroutineLauncher
import B8.DispatcherProvider
import G.ColorProvider
import J5.AudioSourceMapper
import J6.CountdownOverlay
import J6.WindowCountdownOverlay
import M3.PreferenceFlow
import M6.OverlayController
import a8.StateFlowSource
import android.app.Application
import android.hardware.display.VirtualDisplay
import android.media.MediaRecorder
import android.media.projection.MediaProjection
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Surface
import android.view.WindowManager
import android.widget.TextView
import com.quarero.screenrecorder.R
import e5.ApiLevels
import p6.Notifications
import r8.Log2
import u1.StringResources
import java.io.File
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

class CaptureEngine(
    val application: Application,
    val windowManager: WindowManager,
    val projectionManager: MediaProjectionProvider,
    val overlayController: OverlayController,
    val countdownOverlay: CountdownOverlay,
    val fileNameSupplier: PreferenceFlow,
    val outputDirSupplier: PreferenceFlow,
    val internalAudioEnabledSupplier: PreferenceFlow,
    val audioSourceSupplier: PreferenceFlow,
    val resolutionSupplier: PreferenceFlow,
    ) : ColorProvider(8), CaptureController {
    var recording = false
    var starting = false
    /**
     * Read once at construction, so later preference changes do not reach this field.
     */
    var internalAudioEnabled = internalAudioEnabledSupplier.get() as Boolean

    var encoderState: RecorderCallbacks? = null
    var outputFile: File? = null
    var metadataFile: File? = null
    var inputSurface: Surface? = null
    var virtualDisplay: VirtualDisplay? = null
    var mediaProjection: MediaProjection? = null
    var mediaRecorder: MediaRecorder? = null
    var stopPending = false

    val mainHandler = Handler(Looper.getMainLooper())
    val scope = CoroutineLauncher.createScope(DispatcherProvider.dispatcher)

    val errorSignal = StateFlowSource<Unit>()

    /** Emits when a start with countdown has been requested. */
    val countdownDoneSignal = StateFlowSource<Unit>()

    /** Emits when recording goes to a stopped state. */
    val stoppedSignal = StateFlowSource<Unit>()

    val pausedSignal = StateFlowSource<Unit>()

    val resumedSignal = StateFlowSource<Unit>()

    val completeSignal = StateFlowSource<Unit>()

    val frameSignal = StateFlowSource<Unit>()

    /**
     * Also resolved once here; a new source takes effect only if this is reassigned.
     */
    var audioSource = resolveAudioSource()

    val projectionCallback =
        Recording(this)

    public fun resolveAudioSource(): AudioSource =
        try {
            // An index outside the mapper's table falls back below: INTERNAL on Q and newer, MIC
            // before. Any other failure, such as a non-numeric preference, propagates.
            AudioSourceMapper.fromIndex((audioSourceSupplier.get() as Number).toInt())
        } catch (e: ArrayIndexOutOfBoundsException) {
            Log2.error("CaptureEngine", "Error retrieving audio source", e)
            if (ApiLevels.isAtLeast(Build.VERSION_CODES.Q)) AudioSource.INTERNAL else AudioSource.MIC
        }

    /** Start recording. */
    public fun startWithCountdown() {
        val onCountdownDone = EngineCallback(this, 1)
        // Start a countdown before starting.
        val overlay = countdownOverlay as WindowCountdownOverlay
        overlay.isCounting = true
        val seconds = (overlay.countdownSupplier.get() as Number).toInt()
        // Zero or negative seconds, or the skip flag, bypass the overlay and start at once.
        if (seconds > 0 && !StringResources.shouldSkipCountdown(overlay.context)) {
            val view = overlay.layoutInflater.inflate(R.layout.countdown_textview, null, false) as TextView
            view.text = seconds.toString()
            // The view starts invisible and shrunk to nothing, so the animation can grow it in.
            view.alpha = 0f
            view.scaleX = 0f
            view.scaleY = 0f
            // Application overlay window on Android O and newer, phone window before.
            val type = if (ApiLevels.isAtLeast(Build.VERSION_CODES.O)) 2038 else 2002
            // -2 sizes the window to the text in both directions.
            val params = WindowManager.LayoutParams(-2, -2, type, 40, -3)
            overlay.windowManager.addView(view, params)
            overlay.animateCountdown(view, seconds, onCountdownDone)
        } else {
            // No animation runs on this path to reset the flag, so it is reset here.
            overlay.isCounting = false
            onCountdownDone.invoke()
        }
        // Emitted as soon as the start is requested, while a shown countdown may still be running.
        countdownDoneSignal.emit(Unit)
    }

    /**
     * These getters take the same reentrant lock as cancel and stopRecording, so reads never see a
     * half-updated state.
     */
    public val isStarting: Boolean
        get() = (lock as ReentrantLock).withLock { starting }

    /** Check if recording is currently in progress. */
    public val isRecording: Boolean
        get() = (lock as ReentrantLock).withLock { recording }

    /** Whether internal audio is being captured. */
    public val isInternalAudioCaptured: Boolean
        get() = ApiLevels.isAtLeast(Build.VERSION_CODES.Q) &&
            internalAudioEnabled &&
            audioSource != AudioSource.MIC

    public fun cancel() {
        (lock as ReentrantLock).withLock {
            Log2.info(TAG, "cancel()")
            Notifications.instance.dismiss()
            // Cancel before actually recording.
            if (outputFile == null) {
                recording = false
                stopPending = false
                starting = false
                (projectionManager as ProjectionManager).clearProjection()
                mediaProjection = null
                stoppedSignal.emit(Unit)
                return
            }

            // Partial files are deleted and their references cleared before stopping.
            outputFile?.delete()
            metadataFile?.delete()
            outputFile = null
            metadataFile = null
            // This does nothing unless stopPending is already set. The lock is reentrant, so
            // calling it while holding the lock is allowed.
            stopRecording()
        }
    }

    /** Stop recording if a stop is pending and a recording is in progress. */
    public fun stopRecording() {
        (lock as ReentrantLock).withLock {
            if (!stopPending) return
            // The flag is consumed even when not recording, so one pending stop launches at most
            // one stop coroutine.
            stopPending = false
            if (!recording) return
            CoroutineLauncher.launch(scope, null, RecordingSuspendLambda(this, null, 5), 3)
        }
    }

    private companion object {
        private const val TAG = "CaptureEngine"
    }
}
