/*
 * Runs the recording service through ServiceController, with a Device helper that sets up the
 * device, lets time pass and reads overlays, notifications, services and saved recordings. setUp
 * gives the projection holder a result intent and a start time before each test, so starting the
 * toolbox can go on to capture. Tests then press the toolbox record control, change preferences
 * through Koin or send system events, and check the CaptureEngine's state, the MediaRecorder
 * shadow and the MediaStore rows.
 */
package app.ui

import android.app.ActivityManager
import android.app.Application
import android.content.Intent
import android.content.pm.ServiceInfo
import android.hardware.Sensor
import android.hardware.SensorManager
import android.os.SystemClock
import android.provider.MediaStore
import androidx.test.core.app.ApplicationProvider
import app.capture.AudioSource
import app.capture.CaptureEngine
import app.capture.CaptureController
import app.capture.ProjectionHolder
import app.capture.ProjectionManager
import com.f2prateek.rx.preferences2.Preference
import com.quarero.screenrecorder.Device
import com.quarero.screenrecorder.R
import com.quarero.screenrecorder.engine.service.ErrorDialogActivity
import com.quarero.screenrecorder.engine.service.MediaProjectionAudioService
import com.quarero.screenrecorder.engine.service.MediaProjectionService
import com.quarero.screenrecorder.engine.storage.StorageWarningActivity
import java.io.File
import java.util.concurrent.atomic.AtomicInteger
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.koin.core.qualifier.named
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowAudioRecord
import org.robolectric.shadows.ShadowMediaRecorder
import org.robolectric.shadows.ShadowSensor

/**
 * The recorder service's rules, started as the home screen starts it once every permission is
 * there (ServiceController.startToolbox) and recording from the toolbox.
 */
@RunWith(RobolectricTestRunner::class)
class RecorderRulesTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val device = Device(app)

    @Before
    fun setUp() {
        device.setUp()
        // The screen capture that the home screen's permission walk got allowed.
        val projection = GlobalContext.get().get<ProjectionHolder>() as ProjectionManager
        // A non-null result and a start time of now stand for a capture the user has just allowed;
        // the cast reaches these fields on the concrete class.
        projection.resultData = Intent()
        projection.projectionStartTime = SystemClock.uptimeMillis()
    }

    @After
    fun stopApp() = stopKoin()

    /**
     * The casts reach members of the concrete classes; they throw if Koin binds another
     * implementation.
     */
    private fun engine() = GlobalContext.get().get<CaptureController>() as CaptureEngine

    /**
     * Typed as Any so one helper can set Int and Boolean preferences alike.
     */
    private fun setting(name: String) = GlobalContext.get().get<Preference<Any>>(named(name))

    private fun controller() = GlobalContext.get().get<RecordingController>() as ServiceController

    /**
     * Counts every video row; use closes the cursor.
     */
    private fun savedRecordings() =
        app.contentResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null, null)!!.use { it.count }

    /** The toolbox, then its record control; [countdown] seconds pass. */
    private fun record(countdown: Long = 4) {
        controller().startToolbox()
        // Time must pass for the toolbox overlay to appear before its record control is looked up.
        device.pass()
        device.overlayView(R.id.toolbox_record)!!.performClick()
        // The default of four seconds lets a three-second countdown end.
        device.pass(countdown)
    }

    @Test
    fun withoutOverlaysTheRecordingStartsAtOnceWithoutToolboxOrCountdown() {
        shadowOf(app.getSystemService(ActivityManager::class.java)).setIsLowRamDevice(true)
        controller().startToolbox()
        device.pass()
        // No toolbox overlay is shown, and the recording is already running.
        assertNull(device.overlayView(R.id.toolbox_record))
        assertTrue(engine().isRecording)
    }

    @Test
    fun lowStorageWarnsBeforeRecordingAndRecordAnywayStartsIt() {
        // 2 GiB free is the most that still warns.
        device.setFreeStorage(2L shl 30)
        record()
        // The warning opens instead of the recording starting.
        assertEquals(StorageWarningActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        assertFalse(engine().isRecording)

        // "Continue anyway" in the warning.
        controller().startRecording(true)
        device.pass(4)
        assertTrue(engine().isRecording)
    }

    @Test
    fun aRecorderFailureShowsTheErrorDialog() {
        // The recorder cannot create its file: where the recordings' folder goes, a file is.
        File(app.filesDir, "recordings").writeText("")
        // The default countdown passes before the failure is checked.
        record()
        assertFalse(engine().isRecording)
        val dialog = shadowOf(app).nextStartedActivity
        assertEquals(ErrorDialogActivity::class.java.name, dialog.component!!.className)
        // The dialog carries the failure as a serializable "error" extra.
        assertTrue(dialog.getSerializableExtra("error") is Exception)
    }

    @Test
    fun stopDuringTheCountdownCancelsTheRecording() {
        controller().startToolbox()
        device.pass()
        // Subscribing before the click records any error raised while the countdown runs.
        val errors = engine().errorSignal.test()
        // The stop comes while the countdown (3 seconds) runs.
        device.overlayView(R.id.toolbox_record)!!.performClick()
        controller().stopRecording(false)
        // Four seconds outlast the countdown, so a start would have happened by now.
        device.pass(4)
        assertFalse(engine().isRecording)
        assertNull(engine().mediaRecorder)
        // No start was tried after the countdown.
        errors.assertNoValues()
        // Notification 77 goes back to its ready state.
        assertEquals("Ready to record", device.notificationText(77))
    }

    @Test
    fun theSettingsOfTheNextRecordingReachTheRecorder() {
        // With no countdown, record(countdown = 0) lets no time pass before the recorder is read.
        setting("countdown").set(0)
        setting("fps_preference").set(60)
        setting("video_bitrate").set(8_000_000)
        setting("record_audio").set(false)
        record(countdown = 0)
        // The shadow exposes the values the engine set on its MediaRecorder.
        val recorder = Shadow.extract<ShadowMediaRecorder>(engine().mediaRecorder)
        assertEquals(60, recorder.videoFrameRate)
        assertEquals(8_000_000, recorder.videoEncodingBitRate)
        // No sound: no audio encoder, and the service that records the screen only.
        assertEquals(0, recorder.audioEncoder)
        val service = device.service(MediaProjectionService::class.java)!!
        // Without audio, the service runs with the media projection type alone.
        assertEquals(ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PROJECTION, service.foregroundServiceType)
    }

    @Test
    fun withDeviceAudioNoSoundIsKeptWhilePaused() {
        val reads = AtomicInteger()
        ShadowAudioRecord.setSource(object : ShadowAudioRecord.AudioRecordSource {
            // Each read fills the whole buffer and counts itself, so the test can tell when audio
            // is being read.
            override fun readInShortArray(audioData: ShortArray, offsetInShorts: Int, sizeInShorts: Int, isBlocking: Boolean) =
                sizeInShorts.also { reads.incrementAndGet() }
        })
        engine()
        setting("audio_source_preference").set(AudioSource.INTERNAL.ordinal)
        record()
        val sound = engine().audioFile!!
        // Waits until more than the given number of reads happen after the current count.
        val readsOn = { more: Int -> reads.get().let { now -> device.waitFor { reads.get() > now + more } } }
        readsOn(0)
        device.tapNotification(77, R.id.action_pause)
        // Once the sound read before the pause is written, the file no longer grows.
        readsOn(10)
        val pausedLength = sound.length()
        readsOn(10)
        assertEquals(pausedLength, sound.length())

        device.tapNotification(77, R.id.action_resume)
        // Resuming makes the file grow again.
        device.waitFor { sound.length() > pausedLength }
    }

    @Test
    fun shakeStopsTheRecordingOnlyWithItsSetting() {
        val sensors = app.getSystemService(SensorManager::class.java)
        val accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER)
        shadowOf(sensors).addSensor(accelerometer)
        val shake = {
            repeat(3) { i ->
                val jolt = SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(floatArrayOf(30f, 0f, 9.8f))
                    .setTimestamp(SystemClock.elapsedRealtimeNanos() + i * 100_000_000L).build()
                shadowOf(sensors).sendSensorEventToListeners(jolt)
            }
        }
        record()
        shake()
        // With stop_on_shake off, the shake is ignored.
        assertTrue(engine().isRecording)

        setting("stop_on_shake").set(true)
        // Time passes so the service sees the new setting before the next shake.
        device.pass()
        shake()
        device.waitFor { device.recordingSaved() }
        assertFalse(engine().isRecording)
    }

    @Test
    fun screenOffStopsTheRecordingOnlyWithItsSetting() {
        record()
        app.sendBroadcast(Intent(Intent.ACTION_SCREEN_OFF))
        device.pass()
        // With its setting off, screen off does not stop the recording.
        assertTrue(engine().isRecording)

        setting("stop_recording_on_screen_off").set(true)
        app.sendBroadcast(Intent(Intent.ACTION_SCREEN_OFF))
        device.waitFor { device.recordingSaved() }
        assertFalse(engine().isRecording)
    }

    @Test
    fun theEndOfTheScreenCaptureStopsAndSavesTheRecording() {
        record()
        // Stopping the projection from outside ends the recording the same way as a user stop,
        // with a save.
        engine().mediaProjection!!.stop()
        device.waitFor { device.recordingSaved() }
        assertFalse(engine().isRecording)
    }

    @Test
    fun exitInTheNotificationEndsTheServiceAndSavesTheRecording() {
        record()
        device.tapNotification(77, R.id.action_exit)
        // The service is gone before the save ends, so no "video recorded" notification follows.
        device.waitFor { savedRecordings() == 1 && engine().outputFile == null }
        // Exit removes the audio recording service.
        assertNull(device.service(MediaProjectionAudioService::class.java))
        assertFalse(engine().isRecording)
    }

    @Test
    fun deleteInTheVideoRecordedNotificationDeletesTheRecording() {
        record()
        controller().stopRecording(true)
        device.waitFor { device.recordingSaved() }
        assertEquals(1, savedRecordings())
        // Notification 33 is the video recorded one; its Delete action is fired as the system
        // would.
        device.notification(33)!!.actions.first { it.title == "Delete" }.actionIntent.send()
        device.pass()
        assertEquals(0, savedRecordings())
        // Deleting also removes the notification.
        assertNull(device.notification(33))
    }

    @Test
    fun recordingsLeftUnsavedAreSavedWhenTheServiceStarts() {
        val leftover = File(app.filesDir, "recordings/1700000000000")
        leftover.mkdirs()
        // A recording left in the private recordings directory by an earlier run.
        File(leftover, "video_1.mp4").writeText("video")
        controller().startToolbox()
        // Only starting the toolbox is needed, with no recording, for the leftover to be saved.
        device.waitFor { device.recordingSaved() }
        assertEquals(1, savedRecordings())
        // The leftover folder is removed once its video is saved.
        assertFalse(leftover.exists())
    }
}
