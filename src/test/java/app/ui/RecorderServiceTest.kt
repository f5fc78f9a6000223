/*
 * Runs recording as a user would, under Robolectric. Each test first calls startRecording: it taps
 * the home screen's record button, returns RESULT_OK to the capture consent, taps the overlay
 * toolbox's record button and waits out the countdown. The tests then check the recorder service,
 * its notifications 77 (recording) and 33 (video recorded), the CaptureEngine from Koin, and the
 * MediaStore. Device must pump the main looper and hand started-service intents to the services
 * after every action that starts or commands the service. Koin is stopped after each test.
 */
package app.ui

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.provider.MediaStore
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performClick
import androidx.lifecycle.Lifecycle
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import app.capture.AudioSource
import app.capture.CaptureEngine
import app.capture.CaptureController
import com.quarero.screenrecorder.Device
import com.f2prateek.rx.preferences2.Preference
import com.quarero.screenrecorder.R
import com.quarero.screenrecorder.engine.service.ErrorDialogActivity
import com.quarero.screenrecorder.engine.service.MediaProjectionAudioService
import com.quarero.screenrecorder.ui.main.MainActivity
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.concurrent.atomic.AtomicInteger
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.koin.core.qualifier.named
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowAudioRecord
import org.robolectric.shadows.ShadowMediaRecorder

/** Recording as a user runs it: the home's record button, the toolbox, the recorder service and its notifications. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class RecorderServiceTest {
    /**
     * An empty compose rule launches nothing itself; it attaches to the activity that
     * ActivityScenario launches.
     */
    @get:Rule
    val rule = createEmptyComposeRule()

    private val app = ApplicationProvider.getApplicationContext<Application>()
    /**
     * JUnit builds a new instance for each test, so each test gets a new Device whose map of
     * service controllers starts empty.
     */
    private val device = Device(app)

    /**
     * This must run before MainActivity launches. It registers the MediaStore provider, grants
     * video, audio and notification permissions, and allows overlays, which the toolbox window
     * needs.
     */
    @Before
    fun setUp() = device.setUp()

    /**
     * Koin's global context outlives a single test, so it is stopped here so the next test's
     * application can start it again.
     */
    @After
    fun stopApp() = stopKoin()

    /**
     * The cast reaches mediaRecorder, outputFile, audioFile and the state flags; it throws
     * ClassCastException if Koin binds another CaptureController.
     */
    private fun engine() = GlobalContext.get().get<CaptureController>() as CaptureEngine

    /** Start recording on the home screen, allow the screen capture, then record from the toolbox. */
    private fun startRecording(): ActivityScenario<MainActivity> {
        val scenario = ActivityScenario.launch(MainActivity::class.java)
        rule.onNodeWithTag("fab").performClick()
        rule.waitForIdle()
        // The record button asked for the system's screen capture consent for a result, and
        // feeding RESULT_OK with an empty data Intent plays the user allowing it.
        scenario.onActivity { activity ->
            val consent = shadowOf(activity).nextStartedActivityForResult
            shadowOf(activity).receiveResult(consent.intent, Activity.RESULT_OK, Intent())
        }
        rule.waitForIdle()
        // This lets the services started by the consent run and the main looper settle, so the
        // toolbox overlay exists before the next line looks it up.
        device.pass()
        // overlayView returns null when no overlay window holds the view, so !! makes the test
        // fail right here.
        device.overlayView(R.id.toolbox_record)!!.performClick()
        device.pass()
        // The countdown of 3 seconds.
        device.pass(4)
        // The scenario is returned so callers can move the activity through its lifecycle.
        return scenario
    }

    @Test
    fun startRecordsIntoAFileWithTheServiceInTheForeground() {
        startRecording()
        // service() is null once the service stopped itself and runServices destroyed it, so !!
        // checks that the service is still running.
        val service = device.service(MediaProjectionAudioService::class.java)!!
        assertEquals(77, shadowOf(service).lastForegroundNotificationId)
        assertEquals("Recording your screen", device.notificationText(77))
        // The shadow exposes the engine's MediaRecorder state and output path as the recorder was
        // configured.
        val recorder = Shadow.extract<ShadowMediaRecorder>(engine().mediaRecorder)
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorder.state)
        assertTrue(File(recorder.outputPath).exists())
    }

    @Test
    fun stopFromTheNotificationSavesTheRecordingIntoTheHomeList() {
        val scenario = startRecording()
        // The name is read now, because outputFile becomes null once the recording ends, as the
        // next test waits for.
        val name = engine().outputFile!!.name
        // The user leaves the app while recording, then stops from the notification.
        scenario.moveToState(Lifecycle.State.CREATED)
        // This inflates notification 77's expanded custom view, clicks its stop button as the
        // shade would, then runs the services it commands.
        device.tapNotification(77, R.id.action_stop)
        // waitFor polls up to 200 times with 25 ms sleeps. recordingSaved turns true only when
        // notification 33's template ends in BigPictureStyle, the save's last step.
        device.waitFor { device.recordingSaved() }
        val saved = app.contentResolver.query(
            MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, MediaStore.Video.Media.DISPLAY_NAME + " = ?", arrayOf(name), null
        )!!.use { it.count }
        // A count of 1 means exactly one MediaStore row has the recording's display name, not zero
        // and not a duplicate.
        assertEquals(1, saved)
        // The order matters: Share comes first, then Delete.
        assertEquals(listOf("Share", "Delete"), device.notification(33)!!.actions.map { it.title.toString() })

        scenario.moveToState(Lifecycle.State.RESUMED)
        // Back in the foreground, the home list must show the file within 5 s; the unmerged tree
        // finds text that a list row merges into its parent node.
        rule.waitUntil(5_000) { rule.onAllNodesWithText(name, useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty() }
    }

    @Test
    fun stopOnTheOpenHomeScreenListsTheRecordingAtOnceAndEndsTheService() {
        startRecording()
        val name = engine().outputFile!!.name
        // The record button, now "Stop recording", takes no second tap within half a second of the first.
        Thread.sleep(600)
        rule.onNodeWithTag("fab").performClick()
        // runServices drops a service that stopped itself, so a null service together with a null
        // outputFile marks the end of the stop.
        device.waitFor { device.service(MediaProjectionAudioService::class.java) == null && engine().outputFile == null }
        rule.waitUntil(5_000) { rule.onAllNodesWithText(name, useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty() }
        // The app is open: no "video recorded" notification.
        assertNull(device.notification(33))
    }

    @Test
    fun pauseAndResumeFromTheNotification() {
        startRecording()
        device.tapNotification(77, R.id.action_pause)
        // The pause tap reaches the engine synchronously through tapNotification's pass.
        assertTrue(engine().isPaused)
        assertEquals("Recording paused", device.notificationText(77))
        // The chronometer flag is false while paused, so the shade's elapsed-time clock stops
        // showing.
        assertFalse(device.notification(77)!!.extras.getBoolean("android.showChronometer"))

        device.tapNotification(77, R.id.action_resume)
        assertFalse(engine().isPaused)
        assertTrue(engine().isRecording)
        assertEquals("Recording your screen", device.notificationText(77))
    }

    @Test
    fun withDeviceAudioTheSoundOfOtherAppsIsMuxedIntoTheSavedRecording() {
        // What other apps play while the screen is captured: one sample over and over.
        val sample: Short = 0x1234
        // This counts the shorts handed to the app's audio reads; the test waits until it is above
        // zero.
        val served = AtomicInteger()
        // Every ShadowAudioRecord read fills the requested range with the sample and reports the
        // full size, so no read returns short.
        ShadowAudioRecord.setSource(object : ShadowAudioRecord.AudioRecordSource {
            override fun readInShortArray(audioData: ShortArray, offsetInShorts: Int, sizeInShorts: Int, isBlocking: Boolean): Int {
                audioData.fill(sample, offsetInShorts, offsetInShorts + sizeInShorts)
                served.addAndGet(sizeInShorts)
                return sizeInShorts
            }
        })
        // The engine is built before the preference changes, so it already exists when the new
        // value is set.
        engine()
        // The preference stores the enum's ordinal, and INTERNAL selects the sound of other apps.
        GlobalContext.get().get<Preference<Int>>(named("audio_source_preference")).set(AudioSource.INTERNAL.ordinal)
        val scenario = startRecording()
        // The working folder is taken now, because outputFile is cleared after the save.
        val workingDirectory = engine().outputFile!!.parentFile!!
        assertTrue(engine().audioFile!!.name.startsWith("audio_"))
        // The recorder of the video takes no sound then.
        assertEquals(0, Shadow.extract<ShadowMediaRecorder>(engine().mediaRecorder).audioEncoder)

        // The sound is recorded for a while.
        device.waitFor { served.get() > 0 }
        scenario.moveToState(Lifecycle.State.CREATED)
        device.tapNotification(77, R.id.action_stop)
        device.waitFor { device.recordingSaved() }
        // This drains every activity the app started. A failed mux would have started
        // ErrorDialogActivity among them.
        val started = generateSequence { shadowOf(app).nextStartedActivity }.map { it.component?.className }.toList()
        assertFalse(ErrorDialogActivity::class.java.name in started)
        // It reads the first row only, which relies on this test's save being the only video in
        // the MediaStore.
        val (name, path) = app.contentResolver.query(
            MediaStore.Video.Media.EXTERNAL_CONTENT_URI, arrayOf(MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.DATA), null, null, null
        )!!.use { it.moveToFirst(); it.getString(0) to it.getString(1) }
        // One file: the video's (its file type box), then the sound.
        assertTrue(name.startsWith("muxed_"))
        val saved = File(path).readBytes()
        // ByteBuffer reads big-endian, so the first four bytes give the first box's size, which
        // the test takes as the video part's length. For example, bytes 00 00 00 20 give 32, and
        // the sound starts at byte 32.
        val videoSize = ByteBuffer.wrap(saved).int
        assertEquals("ftyp", String(saved, 4, 4))
        // The rest is read in native byte order as shorts, the same layout the shadow's short
        // reads produced.
        val sound = ByteBuffer.wrap(saved, videoSize, saved.size - videoSize).slice().order(ByteOrder.nativeOrder()).asShortBuffer()
        // The remaining > 0 check makes an empty sound part fail instead of passing vacuously
        // through all().
        assertTrue(sound.remaining() > 0 && (0 until sound.remaining()).all { sound[it] == sample })
        // The video, the sound and the muxed file are gone from the recording's working folder.
        assertEquals(emptyList<String>(), workingDirectory.list()?.toList().orEmpty())

        scenario.moveToState(Lifecycle.State.RESUMED)
        rule.waitUntil(5_000) { rule.onAllNodesWithText(name, useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty() }
    }
}
