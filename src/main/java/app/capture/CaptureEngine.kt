package app.capture

import android.app.Application
import android.graphics.PixelFormat
import android.hardware.display.VirtualDisplay
import android.media.MediaRecorder
import android.media.projection.MediaProjection
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Surface
import android.view.WindowManager
import android.widget.TextView
import app.countdown.CountdownOverlay
import app.countdown.DefaultCountdownOverlay
import app.log.AppLog
import app.recording.RecordingRepository
import app.util.OverlaySupport
import app.util.isSdkAtLeast
import com.f2prateek.rx.preferences2.Preference
import com.quarero.screenrecorder.R
import io.reactivex.rxjava3.subjects.PublishSubject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.io.File
import java.io.IOException
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

class CaptureEngine(
    val application: Application,
    val windowManager: WindowManager,
    val projectionManager: ProjectionHolder,
    val recordingRepository: RecordingRepository,
    val countdownOverlay: CountdownOverlay,
    val bitrateSupplier: Preference<Int>,
    val fpsSupplier: Preference<Int>,
    val audioEnabledSupplier: Preference<Boolean>,
    val audioSourceSupplier: Preference<Int>,
    val resolutionSupplier: Preference<Int>,
    ) : CaptureController {
    /** Guards the recording state below. */
    val lock = ReentrantLock()
    var recording = false
    var starting = false
    var paused = false
    /**
     * Read at construction and again at every start, so a change reaches the next recording.
     */
    var audioEnabled = audioEnabledSupplier.get()

    var internalAudioRecorder: AudioRecorder? = null
    var outputFile: File? = null
    var audioFile: File? = null
    var inputSurface: Surface? = null
    var virtualDisplay: VirtualDisplay? = null
    var mediaProjection: MediaProjection? = null
    var mediaRecorder: MediaRecorder? = null
    var stopPending = false

    val mainHandler = Handler(Looper.getMainLooper())
    val scope = CoroutineScope(Dispatchers.IO)

    /** Emits what went wrong when the recorder cannot be prepared or started. */
    val errorSignal = PublishSubject.create<Throwable>()

    /** Emits when a start with countdown has been requested. */
    val startRequestedSignal = PublishSubject.create<Unit>()

    /** Emits when recording goes to a stopped state. */
    val stoppedSignal = PublishSubject.create<Unit>()

    val pausedSignal = PublishSubject.create<Unit>()

    val resumedSignal = PublishSubject.create<Unit>()

    val completeSignal = PublishSubject.create<Unit>()

    /** Emits once the recorder has been asked to start, whether or not it started. */
    val startAttemptedSignal = PublishSubject.create<Unit>()

    /**
     * Also resolved here and again at every start.
     */
    var audioSource = resolveAudioSource()

    /** The system or the user ended the screen capture: the recording stops and is saved. */
    val projectionCallback =
        object : MediaProjection.Callback() {
            override fun onStop() {
                AppLog.i(TAG, "Projection stopped")
                stopRecording()
            }
        }

    public fun resolveAudioSource(): AudioSource =
        try {
            // An index outside AudioSource's entries falls back below: INTERNAL on Q and newer, MIC
            // before. Any other failure, such as a non-numeric preference, propagates.
            AudioSource.values()[audioSourceSupplier.get()]
        } catch (e: ArrayIndexOutOfBoundsException) {
            AppLog.e(TAG, "Error retrieving audio source", e)
            if (isSdkAtLeast(Build.VERSION_CODES.Q)) AudioSource.INTERNAL else AudioSource.MIC
        }

    /** Start recording. */
    public fun startWithCountdown() {
        val onCountdownDone: () -> Unit = { start() }
        // Start a countdown before starting.
        val overlay = countdownOverlay as DefaultCountdownOverlay
        overlay.isCounting = true
        val seconds = overlay.countdownSeconds.get()
        // Zero or negative seconds, or a device without overlays, bypass the overlay and start at
        // once.
        if (seconds > 0 && !OverlaySupport.isOverlayNotRequired(overlay.context)) {
            val view = overlay.layoutInflater.inflate(R.layout.countdown_textview, null, false) as TextView
            view.text = seconds.toString()
            // The view starts invisible and shrunk to nothing, so the animation can grow it in.
            view.alpha = 0f
            view.scaleX = 0f
            view.scaleY = 0f
            // Application overlay window on Android O and newer, phone window before.
            val type = if (isSdkAtLeast(Build.VERSION_CODES.O)) WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY else WindowManager.LayoutParams.TYPE_PHONE
            // WRAP_CONTENT sizes the window to the text in both directions.
            val params = WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                type,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                PixelFormat.TRANSLUCENT,
            )
            overlay.windowManager.addView(view, params)
            overlay.animateCountdown(view, seconds, onCountdownDone)
        } else {
            // No animation runs on this path to reset the flag, so it is reset here.
            overlay.isCounting = false
            onCountdownDone.invoke()
        }
        // Emitted as soon as the start is requested, while a shown countdown may still be running.
        startRequestedSignal.onNext(Unit)
    }

    /**
     * Starts the capture once the countdown is over: the projection, then the recorder and its
     * virtual display (ScreenRecordingHelper). A failure goes to errorSignal and leaves the engine
     * stopped.
     */
    fun start() {
        lock.withLock {
            if (recording) {
                AppLog.i(TAG, "start() - already started! No-op")
                return
            }
            stopPending = true
            paused = false
            try {
                val projection = (projectionManager as ProjectionManager).getMediaProjection()
                // The callback is registered before capture begins, so the end of the projection
                // is observed from the start.
                projection.registerCallback(projectionCallback, null)
                mediaProjection = projection
                // The audio settings are read at every start, so a change reaches the next
                // recording.
                audioEnabled = audioEnabledSupplier.get()
                audioSource = resolveAudioSource()
                AppLog.i(TAG, "start()")
                if (ScreenRecordingHelper.prepareRecorder(this, application)) {
                    ScreenRecordingHelper.startCapture(this, application)
                } else {
                    stopPending = false
                    stoppedSignal.onNext(Unit)
                }
            } catch (e: Exception) {
                AppLog.e(TAG, "Unable to start recording", e)
                stopPending = false
                stoppedSignal.onNext(Unit)
                errorSignal.onNext(e)
            }
        }
    }

    /**
     * These getters take the same reentrant lock as cancel and stopRecording, so reads never see a
     * half-updated state.
     */
    public val isStarting: Boolean
        get() = lock.withLock { starting }

    /** Check if recording is currently in progress. */
    public val isRecording: Boolean
        get() = lock.withLock { recording }

    /** Whether the recording in progress is paused. */
    public val isPaused: Boolean
        get() = lock.withLock { paused }

    /** Whether internal audio is being captured. */
    public val isInternalAudioCaptured: Boolean
        get() = isSdkAtLeast(Build.VERSION_CODES.Q) &&
            audioEnabled &&
            audioSource != AudioSource.MIC

    public fun cancel() {
        lock.withLock {
            AppLog.i(TAG, "cancel()")
            // The recorder's notification is brought up to date by the service, which follows
            // stoppedSignal.
            // Cancel before actually recording.
            if (outputFile == null) {
                recording = false
                stopPending = false
                starting = false
                (projectionManager as ProjectionManager).clearProjection()
                mediaProjection = null
                stoppedSignal.onNext(Unit)
                return
            }

            // Partial files are deleted and their references cleared before stopping.
            outputFile?.delete()
            audioFile?.delete()
            outputFile = null
            audioFile = null
            // This does nothing unless stopPending is already set. The lock is reentrant, so
            // calling it while holding the lock is allowed.
            stopRecording()
        }
    }

    /** Stop recording if a stop is pending and a recording is in progress. */
    public fun stopRecording() {
        lock.withLock {
            if (!stopPending) return
            // The flag is consumed even when not recording, so one pending stop launches at most
            // one stop coroutine.
            stopPending = false
            if (!recording) return
            scope.launch { stopCapture() }
        }
    }

    /**
     * With no recorder or no output file, completeSignal fires and the method returns; otherwise
     * stoppedSignal fires before saving.
     */
    suspend fun stopCapture() {
        if (mediaRecorder == null) {
            completeSignal.onNext(Unit)
            return
        }
        // The flags are cleared first so the engine reads as stopped even if a later release call
        // throws.
        recording = false
        paused = false
        AppLog.i(TAG, "stop()")
        // A failing stop() is only logged; release() still runs below so the recorder's resources
        // are freed.
        try {
            mediaRecorder?.stop()
        } catch (e: Exception) {
            AppLog.e(TAG, "Got an exception when stopping the media recorder... ${e.message}", e)
            e.printStackTrace()
        }
        mediaRecorder?.release()
        try {
            inputSurface?.release()
            virtualDisplay?.release()
        } catch (e: Exception) {
            AppLog.e(TAG, "Got an exception when releasing the virtual display... ${e.message}", e)
            e.printStackTrace()
        }
        // Both fields are nulled whether or not a release above threw.
        inputSurface = null
        virtualDisplay = null
        (projectionManager as ProjectionManager).clearProjection()
        mediaRecorder = null
        mediaProjection = null
        try {
            if (isInternalAudioCaptured) {
                internalAudioRecorder?.stop()
                internalAudioRecorder = null
            }
        } catch (e: Exception) {
            AppLog.i(TAG, "Got an exception when stopping the audio recorder... ${e.message}")
            e.printStackTrace()
        }
        // Without an output file there is nothing to save, so the stop is reported as complete
        // here.
        val videoFile = outputFile
        if (videoFile == null) {
            completeSignal.onNext(Unit)
            return
        }
        // Requires the output file to have a parent directory; the .locked marker there is removed
        // before the recording is handed on.
        val parentFile = videoFile.parentFile!!
        try {
            File(parentFile, ".locked").delete()
        } catch (e: IOException) {
            AppLog.e("RecordingConfig", "Error deleting .locked", e)
        }
        // Listeners learn that capture ended before the file is stored.
        stoppedSignal.onNext(Unit)
        // With separate audio, the video and audio files are saved together; otherwise only the
        // video file.
        if (isInternalAudioCaptured && audioFile != null) {
            recordingRepository.muxRecording(outputFile!!, audioFile!!)
        } else {
            recordingRepository.importRecording(outputFile!!)
        }
        // Cleared only after saving, since the save calls read it.
        outputFile = null
    }

    private companion object {
        private const val TAG = "CaptureEngine"
    }
}
