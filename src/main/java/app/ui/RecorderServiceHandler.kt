/*
 * Runs RecorderService callbacks picked by kind. Kind 6 binds five intent actions on an
 * IntentReceiverScope, each to a new handler of kind 3, 4, 5, 7 or 8. Kind 1 is run with a
 * committed file Uri and creates a kind 2 handler that goes to the media scan listener. The
 * remaining kinds refresh the notification, reset the timer, report an error through
 * ErrorDialogActivity, or leave the foreground and stop the service. p1 is cast to the type each
 * kind expects, so a wrong argument throws ClassCastException.
 */
package app.ui

import B8.E_2
import B8.O
import B8.c0_2
import android.app.PendingIntent
import android.content.ComponentName
import android.content.Intent
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Bundle
import android.os.SystemClock
import android.service.quicksettings.TileService
import app.controls.ControlsImpl
import app.errors.HandledException
import app.notifications.Notifications
import app.notifications.NotificationsImpl
import app.prefs.Preference
import app.receivers.IntentReceiverScope
import app.recorder.CaptureSessionImpl
import app.recorder.RecorderImpl
import app.recorder.coroutines.CoroutineTask
import app.recordings.Recording
import app.recordings.RecordingMonitor
import app.recording.RecordingScanner
import app.recordings.RecordingScannerImpl
import app.recordings.ScanCompletedListener
import com.quarero.screenrecorder.R
import com.quarero.screenrecorder.engine.quicksetting.QuickTileService
import com.quarero.screenrecorder.engine.service.ErrorDialogActivity
import j1.o_2
import r5.n_2
import r8.a_2

class RecorderServiceHandler(@JvmField val service: RecorderService, @JvmField val kind: Int) : Function1<Any?, Unit> {
    override fun invoke(p1: Any?) {
        when (kind) {
            // Both flags are false here; kind 11 fills the same positions from isRecording and
            // isPaused.
            0 -> service.updateNotification(false, false)
            1 -> {
                val uri = p1 as Uri
                a_2.i("RecorderService", "onFileCommitFinish($uri)")
                service.updateNotification(false, false)
                val scanner = service.recordingScanner.value as RecordingScanner
                val onScanFinished = RecorderServiceHandler(service, 2)
                val scannerImpl = scanner as RecordingScannerImpl
                a_2.i("RecordingScanner", "Scanning $uri...")
                // The found Recording, or null, is kept in recordingRef.a, and that holder is what
                // ScanCompletedListener receives, together with the Uri and the kind 2 handler.
                val recordingRef = kotlin.jvm.internal.z_2()
                val recording = scannerImpl.repository.findByUri(uri)
                recordingRef.a = recording
                // With no Recording for the Uri nothing is scanned, and the kind 2 handler created
                // above is not passed anywhere.
                if (recording == null) {
                    a_2.i("RecordingScanner", "Scanned uri: $uri, but unable to get the associated Recording!")
                } else {
                    // scanFile gets the single file path and null for MIME types.
                    MediaScannerConnection.scanFile(
                        scannerImpl.context, arrayOf(recording.path), null,
                        ScanCompletedListener(recordingRef, scannerImpl, uri, onScanFinished)
                    )
                }
                // This check runs whether or not a scan started. The service leaves the foreground
                // only when the monitor is inactive and the app is open; otherwise it keeps
                // running. A flag of 1 is STOP_FOREGROUND_REMOVE, which also removes the
                // notification.
                if (!(service.recordingMonitor.value as RecordingMonitor).isActive() &&
                    (service.notifications.value as NotificationsImpl).isAppOpen
                ) {
                    service.stopForeground(1)
                    service.isForeground = false
                    service.stopSelf()
                }
            }
            2 -> {
                val recording = p1 as Recording
                a_2.i("RecorderService", "onScanFinished($recording)")
                val notifications = service.notifications.value as Notifications
                val serviceClass = service.javaClass
                val videoActivity = service.videoActivity.value as Class<*>
                val notificationsImpl = notifications as NotificationsImpl
                val context = notificationsImpl.context
                // With the app open nothing is built or posted, and the CoroutineTask below is not
                // started either.
                if (notificationsImpl.isAppOpen) {
                    a_2.i("Notifications", "App is open, won't create a post-record notification.")
                } else {
                    a_2.i("Notifications", "Creating post-record notification for: $recording")
                    // Request codes 94, 95 and 96 keep the three PendingIntents apart. 268435456
                    // is FLAG_ACTIVITY_NEW_TASK, and 335544320 is FLAG_CANCEL_CURRENT plus
                    // FLAG_IMMUTABLE, so an earlier pending intent with the same code is cancelled
                    // and replaced.
                    val openPending = PendingIntent.getActivity(
                        context, 94,
                        Intent(context, videoActivity).addFlags(268435456), 335544320
                    )
                    val uri = recording.toUri()
                    val shareIntent = Intent("android.intent.action.SEND")
                    shareIntent.setDataAndType(uri, "video/*")
                    shareIntent.putExtra("android.intent.extra.STREAM", uri)
                    val sharePending = PendingIntent.getActivity(context, 95, shareIntent, 335544320)
                    // service.javaClass is the runtime class, so the delete action comes back to
                    // this same service with the DELETE_RECORDING action and the Recording under
                    // the extra key recording.
                    val deleteIntent = Intent(context, serviceClass)
                    deleteIntent.setAction("com.quarero.screenrecorder.service.DELETE_RECORDING")
                    deleteIntent.putExtra("recording", recording)
                    val deletePending = PendingIntent.getService(context, 96, deleteIntent, 335544320)
                    val builder = o_2(context, "video_recorded")
                    builder.v.icon = R.drawable.ic_screenrecord
                    builder.e = o_2.b(context.getString(R.string.video_recorded_notification_text))
                    builder.f = o_2.b(context.getString(R.string.tap_to_view_and_share))
                    builder.g = openPending
                    builder.c()
                    val shareLabel = context.getString(R.string.share)
                    val shareAction = j1.j_2(R.drawable.ic_share_32dp, shareLabel, sharePending)
                    val actions = builder.b
                    actions.add(shareAction)
                    val deleteLabel = context.getString(R.string.delete)
                    actions.add(j1.j_2(R.drawable.ic_delete_32dp, deleteLabel, deletePending))
                    val notification = builder.a()
                    notificationsImpl.notificationManager.notify(33, notification)
                    // The notification is posted before the task starts, and the task receives the
                    // same builder, notificationsImpl and recording.
                    val dispatcher = O.b
                    val task = CoroutineTask(builder, notificationsImpl, recording, null, 23)
                    E_2.x(c0_2.a, dispatcher, task, 2)
                }
            }
            // Kind 3, bound to PERMISSION_DENIED, releases the recorder before refreshing the
            // notification with both flags false.
            3 -> {
                (service.recorder as RecorderImpl).release()
                service.updateNotification(false, false)
            }
            // Kind 4, bound to SCREEN_OFF, pauses only when pauseOnScreenOff holds true. get()
            // must return a Boolean or the cast throws.
            4 -> {
                if ((service.pauseOnScreenOff.value as Preference).get() as Boolean) {
                    (service.recorder as RecorderImpl).pause()
                }
            }
            5 -> service.startRecording()
            6 -> {
                // Each action gets its own new handler. For example, a STOP_RECORDING intent runs
                // kind 7, which calls stopRecording.
                val receiver = p1 as IntentReceiverScope
                receiver.on("com.quarero.screenrecorder.service.PERMISSION_DENIED", RecorderServiceHandler(service, 3))
                receiver.on("android.intent.action.SCREEN_OFF", RecorderServiceHandler(service, 4))
                receiver.on("com.quarero.screenrecorder.service.START_RECORDING", RecorderServiceHandler(service, 5))
                receiver.on("com.quarero.screenrecorder.service.STOP_RECORDING", RecorderServiceHandler(service, 7))
                receiver.on("com.quarero.screenrecorder.service.EXIT_FOREGROUND", RecorderServiceHandler(service, 8))
            }
            7 -> service.stopRecording()
            // Kind 8 switches controls off only if they are active, releases the recorder, then
            // runs the same stopForeground, isForeground and stopSelf sequence as kind 1.
            8 -> {
                if ((service.controls as ControlsImpl).active) {
                    (service.controls as ControlsImpl).active = false
                }
                (service.recorder as RecorderImpl).release()
                service.stopForeground(1)
                service.isForeground = false
                service.stopSelf()
            }
            9 -> {
                // The capture session is closed first, before any reporting step runs.
                val exception = p1 as Exception
                (service.captureSession.value as CaptureSessionImpl).close()
                val crashlytics = n5.b_2.a()
                val message = "Showing ErrorDialogActivity for $exception"
                val core = crashlytics.a
                // timestamp is the current time minus core.d, and it is handed with the message
                // and this core to n_2.
                val timestamp = System.currentTimeMillis() - core.d
                core.o.a.a(n_2(core, timestamp, message, 0))
                // A HandledException only leaves the message above. Any other exception is also
                // passed to n5.b_2.a().b.
                if (exception !is HandledException) {
                    n5.b_2.a().b(exception)
                }
                val bundle = Bundle()
                // A Throwable is Serializable, so the exception travels in the Bundle under error.
                // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a Service context.
                bundle.putSerializable("error", exception)
                val intent = Intent(service, ErrorDialogActivity::class.java)
                intent.addFlags(268435456)
                intent.addFlags(268435456)
                intent.putExtras(bundle)
                service.startActivity(intent)
            }
            10 -> {
                // A failure here is logged and swallowed, so the handler returns normally even
                // when the tile request throws.
                try {
                    TileService.requestListeningState(
                        service.applicationContext,
                        ComponentName(service.applicationContext, QuickTileService::class.java)
                    )
                } catch (e: Exception) {
                    a_2.k(
                        "RecorderService",
                        "Got an exception while trying to call TileService.requestListeningState()", e
                    )
                }
            }
            11 -> {
                // elapsedRealtime is monotonic and keeps counting through sleep, so the new start
                // point is not moved by wall-clock changes. The notification is then refreshed
                // from the recorder's live recording and paused states.
                service.timerStart = SystemClock.elapsedRealtime()
                service.timerOffset = 0L
                service.timerPausedAt = null
                service.updateNotification(
                    (service.recorder as RecorderImpl).isRecording(),
                    (service.recorder as RecorderImpl).isPaused()
                )
            }
            else -> {
                // Kinds 12 and above refresh the notification with both flags false, then call
                // recordingJob.B().
                service.updateNotification(false, false)
                service.recordingJob.B()
            }
        }
    }
}
