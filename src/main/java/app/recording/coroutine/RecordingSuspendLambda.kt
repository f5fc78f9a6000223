/*
 * Holds the bodies of many unrelated suspend functions, several of them one-line forwards to other
 * objects. The largest are a capture-stop routine and a start-recording routine that share
 * CaptureEngine state: its lock, its isStarted, isRecording and isPaused flags, its recorders, its
 * projection and its outputFile. Starting runs a fixed chain of permission and storage gates, and
 * stops at the first one that fails. Stopping tears down the recorders and the display, then
 * either signals completion or saves the output. The remaining functions refresh remote config,
 * fan out a session id, route a worker result to its future, or collect flows into collectors
 * built per call.
 */
package app.recording.coroutine

import E8.e0_2
import I0.Q0_2
import I0.q0_2
import T.q2
import access.PermissionChecker
import app.capture.CaptureEngine
import capture.ProjectionController
import com.quarero.screenrecorder.engine.service.RecordingManagerService
import com.quarero.screenrecorder.engine.storage.StorageRequiredActivity
import com.quarero.screenrecorder.engine.storage.StorageWarningActivity
import compat.awaitTask
import compat.isAtLeastSdk
import app.config.RemoteConfigRepository
import device.DeviceChecks
import launcher.requestBackgroundPermission
import logging.AppLog
import overlay.FloatingBarSettings
import permissions.AudioPermissionRequest
import permissions.NotificationPermissionRequest
import permissions.OverlayPermissionRequest
import permissions.ProjectionPermissionRequest
import permissions.StoragePermissionRequest
import app.ui.RecorderService
import storage.queryStorageStats
import java.io.File
import java.io.IOException
import java.util.Objects
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock
import kotlin.coroutines.coroutineContext
import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.provider.Settings
import android.util.Log
import androidx.work.CoroutineWorker
import v.a0_2
import v.z0_2
import x.X_2
import app.fling.Q

internal class RecordingSuspendLambda {
    suspend fun runPointerInputHandler(node: B0.P) {
        with(node.q) {
            node.invoke()
        }
    }

    /**
     * Both applyIndex overloads pass the index through unchanged; they differ only in the receiver
     * type.
     */
    suspend fun applyIndex(state: E.z_2, index: Int) {
        state.d(index)
    }

    suspend fun drainFlow(flow: E8.i_2) {
        flow.collect(F8.t_2.a)
    }

    suspend fun applyIndex(state: F.w_2, index: Int) {
        state.d(index)
    }

    suspend fun settleAnimation(state: A5.a_2) {
        // state.c must be a v.l_2, or this cast throws ClassCastException before any animation
        // starts.
        val animatable = state.c as v.l_2
        v.e_2.i(animatable, 0f, v.e_2.q(1, 0.5f), true, null)
    }

    /**
     * Ends a capture and hands the output to the repository. Waiters see one of two outcomes:
     * stopCompleted on the early-return paths, or captureStopped when the output file exists.
     */
    suspend fun stopCapture(capture: CaptureEngine) {
        // No recorder means no capture is running, but stopCompleted is still signalled so that
        // anything awaiting the stop resumes.
        if (capture.mediaRecorder == null) {
            capture.stopCompleted.signal(Unit)
            return
        }
        // The flags are cleared first, so they read false even if the teardown steps below throw.
        capture.isStarted = false
        capture.isPaused = false
        AppLog.info("CaptureEngine", "stop()")
        // A failure to stop is logged and swallowed, so the teardown still goes on to release the
        // resources.
        try {
            capture.mediaRecorder?.stop()
        } catch (e: Exception) {
            AppLog.error("CaptureEngine", "Got an exception when stopping the media recorder... ${e.message}", e)
            e.printStackTrace()
        }
        capture.mediaRecorder?.release()
        try {
            capture.surface?.release()
            capture.virtualDisplay?.release()
        } catch (e: Exception) {
            AppLog.error("CaptureEngine", "Got an exception when releasing the virtual display... ${e.message}", e)
            e.printStackTrace()
        }
        // These fields are nulled whether or not the release calls above succeeded.
        capture.surface = null
        capture.virtualDisplay = null
        (capture.projectionSource as ProjectionController).clearProjection()
        capture.mediaRecorder = null
        capture.mediaProjection = null
        try {
            // The audio recorder exists only when audio is recorded separately; its stop errors
            // are logged at info level and not rethrown.
            if (capture.hasSeparateAudio()) {
                capture.audioRecorder?.stop()
                capture.audioRecorder = null
            }
        } catch (e: Exception) {
            AppLog.info("CaptureEngine", "Got an exception when stopping the audio recorder... ${e.message}")
            e.printStackTrace()
        }
        // Without an output file there is nothing to save, so the routine signals completion and
        // returns.
        val lastRecordingDir = capture.outputFile
        if (lastRecordingDir == null) {
            capture.stopCompleted.signal(Unit)
            return
        }
        // The output file must have a parent directory; a bare file name would make this throw.
        val parentFile = lastRecordingDir.parentFile!!
        try {
            // Removes the .locked marker file that sits beside the recording.
            File(parentFile, ".locked").delete()
        } catch (e2: IOException) {
            AppLog.error("RecordingConfig", "Error deleting .locked", e2)
        }
        // captureStopped is signalled before the save starts, not after it.
        capture.captureStopped.signal(Unit)
        // The file is saved together with its audio only when both separate audio and an audio
        // file are present; otherwise only the video file is saved.
        if (capture.hasSeparateAudio() && capture.audioFile != null) {
            capture.recordingRepository.saveWithAudio(capture.outputFile!!, capture.audioFile!!)
        } else {
            capture.recordingRepository.save(capture.outputFile!!)
        }
        // Clearing the file makes a repeated call take the early return at the outputFile check.
        capture.outputFile = null
    }

    suspend fun collectInteractions(node: L.l_2) {
        val list = s.D_2()
        node.a.a.collect(E8.y_2(5, list, node))
    }

    /**
     * The gates run in a fixed order: already recording, storage, audio, overlay, notifications,
     * projection, then free space. Each failing gate logs, asks for what is missing or shows a
     * screen, and returns without starting.
     */
    suspend fun startRecordingFlow(service: RecorderService) {
        // The stats are queried up front; a null result skips the low-storage gate further down.
        val bytesAvailable = queryStorageStats(service)
        val capture = service.captureEngine() as CaptureEngine
        // isRecording is read under the engine lock, so it is not read while another thread holds
        // the lock to change it.
        val alreadyRecording = (capture.lock as ReentrantLock).withLock {
            capture.isRecording
        }
        if (alreadyRecording) {
            return
        }
        val hasStoragePerm = (service.permissionChecker() as PermissionChecker).hasStoragePermission()
        if (!hasStoragePerm) {
            AppLog.info("RecorderService", "startRecording() - storage permission not available.")
            requestBackgroundPermission(service, StoragePermissionRequest(false))
            return
        }
        val audioEnabled = service.audioPreference.get() as Boolean
        // The audio permission is required only when the audio preference is true.
        if (audioEnabled && !(service.permissionChecker() as PermissionChecker).hasAudioPermission()) {
            AppLog.info("RecorderService", "startRecording() - audio permission not available.")
            requestBackgroundPermission(service, AudioPermissionRequest(false))
            return
        }
        val overlayPermitted = Settings.canDrawOverlays((service.permissionChecker() as PermissionChecker).context)
        if (!overlayPermitted) {
            val floatingBar = service.floatingBarSettings() as FloatingBarSettings
            // A floating-bar mode of 0 never asks for overlay permission; a positive mode asks
            // unless the device is exempt.
            val floatingBarsMode = (floatingBar.floatingBarMode.get() as Number).toInt()
            if (floatingBarsMode > 0 && !DeviceChecks.isOverlayExempt(floatingBar.context)) {
                AppLog.info("RecorderService", "startRecording() - overlay permission not available.")
                requestBackgroundPermission(service, OverlayPermissionRequest)
                return
            }
        }
        // POST_NOTIFICATIONS is a runtime permission only from API 33, so older devices skip this
        // check.
        if (isAtLeastSdk(Build.VERSION_CODES.TIRAMISU)) {
            val notificationsGranted = (service.permissionChecker() as PermissionChecker).context.checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED
            if (!notificationsGranted) {
                AppLog.info("RecorderService", "startRecording() - notification permission not available.")
                requestBackgroundPermission(service, NotificationPermissionRequest(false))
                return
            }
        }
        val hasProjectionPerm = (service.projectionSource as ProjectionController).hasProjectionPermission()
        if (!hasProjectionPerm) {
            AppLog.info("RecorderService", "startRecording() - projection permission not available.")
            requestBackgroundPermission(service, ProjectionPermissionRequest)
            return
        }
        // Warn when 2 GiB or less remain, unless the user chose to ignore it.
        if (bytesAvailable != null && bytesAvailable.availableBytes <= 2147483648L && !service.ignoreLowStorage) {
            // The comparison includes equality: exactly 2,147,483,648 free bytes still opens the
            // warning, while one byte more does not.
            AppLog.info("RecorderService", "startRecording() - storage is almost full.")
            val intent = Intent(service, StorageWarningActivity::class.java)
            // A service has no activity task of its own, so starting an activity from it needs
            // NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            service.startActivity(intent)
            return
        }
        // The recording state is updated before the engine lock is taken.
        service.updateRecordingState(true, false)
        val capture2 = service.captureEngine() as CaptureEngine
        (capture2.lock as ReentrantLock).withLock {
            // This second check runs under the lock and is separate from the isRecording check
            // above, so a start that lands between the two ends here as a no-op.
            if (capture2.isStarted) {
                AppLog.info("CaptureEngine", "start($service) - already started! No-op")
                return@withLock
            }
            // Setting isRecording here makes the next call stop at the already-recording gate.
            capture2.isRecording = true
            capture2.isPaused = false
            val projection = (capture2.projectionSource as ProjectionController).obtainProjection()
            // The callback is registered on the projection before the projection is stored and
            // capture starts.
            projection.registerCallback(capture2.projectionCallback, null)
            capture2.mediaProjection = projection
            capture2.outputTarget = capture2.createOutputTarget()
            capture2.recordingOptionEnabled = capture2.recordingOption.get() as Boolean
            AppLog.info("CaptureEngine", "start($service)")
            capture2.startCapture()
        }
    }

    /**
     * The repository's recording is stopped before the service stops itself.
     */
    suspend fun shutdownService(service: RecordingManagerService) {
        service.recordingRepository.stopRecording()
        service.stopSelf()
    }

    /**
     * The recording is cancelled only when no capture is running; the activity finishes in both
     * cases.
     */
    suspend fun finishIfNoStorage(activity: StorageRequiredActivity) {
        if (!(activity.captureController as CaptureEngine).isCapturing()) {
            activity.recordingRepository.cancelRecording()
        }
        activity.finish()
    }

    /**
     * Returns true only when fetchAndActivate reports updated values. Values are published after
     * both a true and a false result. Any exception skips publishing and returns false.
     */
    suspend fun refreshRemoteConfig(repository: RemoteConfigRepository): Boolean {
        try {
            val task = repository.remoteConfig.fetchAndActivate()
            // Suspends until the fetch task completes, then yields its result.
            val updated: Boolean = awaitTask(task)
            if (updated) {
                AppLog.info("RemoteConfigRepository", "Remote config parameters updated")
            } else {
                AppLog.info("RemoteConfigRepository", "No updates to remote config parameters")
            }
            RemoteConfigRepository.publishValues(repository)
            return updated
        } catch (e2: Exception) {
            AppLog.error("RemoteConfigRepository", "Failed to fetch remote config", e2)
            return false
        }
    }

    suspend fun collectInteractions(node: q2) {
        val lastInteraction = kotlin.jvm.internal.x_2()
        node.o.a.collect(E8.y_2(8, lastInteraction, node))
    }

    suspend fun collectUpdates(service: X5.F_2) {
        service.d.collect(B1.C_2(service, 3))
    }

    suspend fun collectSessions(sessionId: String) {
        // Each subscriber's cached id is compared under a lock on that cache. So a repeated id
        // causes no call to r5.h_2.a for that subscriber, while a new id calls it once and stores
        // the id.
        val subscribers = Y5.c_2.b()
        for (updater in (subscribers as Map<*, *>).values) {
            val sessionDetails = Y5.e_2(sessionId)
            val format = "App Quality Sessions session changed: $sessionDetails"
            // The debug line is built on every pass but written only when the tag is loggable at
            // DEBUG.
            if (Log.isLoggable("FirebaseCrashlytics", Log.DEBUG)) {
                Log.d("FirebaseCrashlytics", format, null)
            }
            // Every value in the map must be an r5.i_2, or this cast throws and later subscribers
            // are not notified.
            updater as r5.i_2
            val sidCache = updater.b
            synchronized(sidCache) {
                if (!Objects.equals(sidCache.c, sessionId)) {
                    r5.h_2.a(sidCache.a, sidCache.b, sessionId)
                    sidCache.c = sessionId
                }
            }
            // This line is logged on every pass, whether or not the cached id changed.
            Log.d("SessionLifecycleClient", "Notified ${Y5.d_2.CRASHLYTICS} of new session $sessionId")
        }
    }

    /**
     * A returned result goes to h on the worker's future; anything thrown, of any Throwable type,
     * goes to i on that same future instead.
     */
    suspend fun doWorkAndReport(worker: CoroutineWorker) {
        try {
            val result = worker.doWork()
            val future = worker.`getFuture$work_runtime_ktx_release`()
            future.h(result)
        } catch (throwable: Throwable) {
            worker.`getFuture$work_runtime_ktx_release`().i(throwable)
        }
    }

    suspend fun readValue(source: e3.a_2): Any? {
        return source.a.c()
    }

    suspend fun refreshPreferences(state: g4.d_2) {
        state.b.e(1.0f)
    }

    suspend fun shouldRefresh(state: a0_2) {
        a0_2.r(state)
    }

    suspend fun waitAndInvoke(node: x.z_2) {
        val timeout = (H0.f_2.i(node, q0_2.s) as Q0_2).b()
        B8.E_2.k(timeout)
        // J runs only after B8.E_2.k returns, and is skipped when it is null.
        node.J?.invoke()
    }

    suspend fun collectInteractions(node: x.A_2) {
        // Three new references are created on each call, so no state carries over from one
        // collection to the next.
        val firstRef = kotlin.jvm.internal.x_2()
        val secondRef = kotlin.jvm.internal.x_2()
        val thirdRef = kotlin.jvm.internal.x_2()
        node.o.a.collect(F8.j_2(firstRef, secondRef, thirdRef, node, 1))
    }

    suspend fun checkLicenseFlow(node: x.F_2) {
        d9.l_2.g(node, null)
    }

    suspend fun buildSourceFlow(node: X_2) {
        val snapshots = W.b_2.y(g0.r_2(node, 11))
        val producer = u.p_2(node, null, 4)
        val merged = e0_2.g(F8.k(E8.J_2(producer, null), snapshots, g8.i_2.a, -2, D8.a_2.SUSPEND),
            0
        )
        merged.collect(F8.t_2.a)
    }

    suspend fun runWhileActive(scope: B8.B_2) {
        // The loop checks the caller's context before each pass and ends once that check returns
        // false.
        while (B8.E_2.v(scope.coroutineContext)) {
            W.b_2.r(coroutineContext).j(z0_2(17))
        }
    }

    suspend fun runFetch(state: T5.c_2): Any? {
        val channel = state.f as D8.h_2
        return B8.E_2.j(b6.h_2(channel, null, 14))
    }

    suspend fun runQuery(state: Q) {
        state.e()
    }
}
