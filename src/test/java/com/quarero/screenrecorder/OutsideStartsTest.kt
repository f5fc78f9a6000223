/*
 * Covers recordings started from outside the app: the quick-settings tile, a launcher shortcut
 * through ShortcutRelay, and BackgroundPermissionsActivity. The tests play the system's part by
 * hand. launchStarted takes the activity intent the app started and launches it, answerCapture
 * returns the consent result, and Device.pass runs started services and the countdown. Denials are
 * counted from the app's PERMISSION_DENIED broadcasts. With no @Before, each test calls
 * device.setUp itself, and the denial test then revokes RECORD_AUDIO.
 */
package com.quarero.screenrecorder

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.os.SystemClock
import android.service.quicksettings.Tile
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import app.capture.CaptureEngine
import app.capture.CaptureController
import app.capture.ProjectionHolder
import app.capture.ProjectionManager
import app.ui.RecordingController
import app.ui.ServiceController
import app.permissions.AudioRequest
import app.permissions.ProjectionRequest
import com.quarero.screenrecorder.engine.permission.BackgroundPermissionsActivity
import com.quarero.screenrecorder.engine.quicksetting.QuickTileService
import com.quarero.screenrecorder.engine.quicksetting.RecorderActivity
import com.quarero.screenrecorder.shortcuts.ShortcutRelay
import devicestubs.ShadowQuickSettings
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Recording started from outside the app: the quick-settings tile, a launcher shortcut, the permission screen they lead to. */
@RunWith(RobolectricTestRunner::class)
class OutsideStartsTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val device = Device(app)

    @After
    fun stopApp() = stopKoin()

    private fun engine() = GlobalContext.get().get<CaptureController>() as CaptureEngine

    /**
     * This counts every such broadcast sent during the test, so each test expects 0 or 1.
     */
    private fun permissionDenials() = shadowOf(app).broadcastIntents.count { it.action == "com.quarero.screenrecorder.service.PERMISSION_DENIED" }

    /** The activity that the app started last, launched as the system launches it. */
    private inline fun <reified T : Activity> launchStarted(): ActivityScenario<T> {
        // nextStartedActivity takes the intent off Robolectric's queue, so each call sees the next
        // started activity.
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(T::class.java.name, intent.component!!.className)
        // Launching with the very same intent keeps its extras for the activity, and the wait lets
        // its compose content settle.
        return ActivityScenario.launch<T>(intent).also { rule.waitForIdle() }
    }

    /** The user answers the system's screen capture dialog that [scenario] opened. */
    private fun answerCapture(scenario: ActivityScenario<out Activity>, allowed: Boolean) {
        scenario.onActivity { activity ->
            val consent = shadowOf(activity).nextStartedActivityForResult
            // RESULT_CANCELED plays the user declining; the data Intent is empty either way.
            shadowOf(activity).receiveResult(consent.intent, if (allowed) Activity.RESULT_OK else Activity.RESULT_CANCELED, Intent())
        }
        rule.waitForIdle()
    }

    @Test
    fun aTileTapWhileIdleAsksForTheCaptureAndRecordsATapWhileRecordingStops() {
        device.setUp()
        // The requests list is cleared so the later membership check sees only refresh requests
        // made during this test.
        ShadowQuickSettings.listeningRequests.clear()
        val tile = Robolectric.buildService(QuickTileService::class.java).create().get()
        // The tile reads the recorder's state when it starts listening; it is inactive while
        // nothing records.
        tile.onStartListening()
        assertEquals(Tile.STATE_INACTIVE, tile.qsTile.state)

        // A tap while idle starts RecorderActivity to ask for the capture; it starts no recording
        // at once.
        tile.onClick()
        val asking = launchStarted<RecorderActivity>()
        answerCapture(asking, allowed = true)
        // RecorderActivity finishes once the consent is answered, leaving no screen behind.
        asking.onActivity { assertTrue(it.isFinishing) }
        // The countdown of 3 seconds.
        device.pass(4)
        assertTrue(engine().isRecording)
        // The recorder service asked the panel to refresh the tile, which shows the recording.
        assertTrue(ComponentName(app, QuickTileService::class.java) in ShadowQuickSettings.listeningRequests)
        // Listening again, as the panel does after a refresh request, makes the tile read the
        // recording state.
        tile.onStartListening()
        assertEquals(Tile.STATE_ACTIVE, tile.qsTile.state)

        // A second tap while recording stops it, and the save ends with notification 33 getting
        // its picture.
        tile.onClick()
        device.waitFor { device.recordingSaved() }
        assertFalse(engine().isRecording)
    }

    @Test
    fun aShortcutWithoutTheCaptureAsksForItInThePermissionScreenThenRecords() {
        device.setUp()
        // The relay is launched with ACTION_MAIN and its class set explicitly, as a launcher
        // shortcut launches it, and it finishes at once.
        val relay = ActivityScenario.launch<ShortcutRelay>(Intent(Intent.ACTION_MAIN).setClassName(app, ShortcutRelay::class.java.name))
        rule.waitForIdle()
        relay.onActivity { assertTrue(it.isFinishing) }

        val permissions = launchStarted<BackgroundPermissionsActivity>()
        // setUp granted RECORD_AUDIO, so the capture is the only request, and single() fails on
        // any other count.
        permissions.onActivity { assertTrue(it.permissionRequests.single() is ProjectionRequest) }
        answerCapture(permissions, allowed = true)
        permissions.onActivity { assertTrue(it.isFinishing) }
        device.pass(4)
        assertTrue(engine().isRecording)
        // Zero broadcasts shows the allowed capture sent no denial along the way.
        assertEquals(0, permissionDenials())
    }

    @Test
    fun aDeniedPermissionClosesThePermissionScreenAndTellsTheRecorderWithoutStarting() {
        // The sound is recorded, but the user has not allowed the microphone.
        device.setUp()
        // RECORD_AUDIO is revoked after setUp granted it, so the microphone is the one permission
        // missing.
        shadowOf(app).denyPermissions(Manifest.permission.RECORD_AUDIO)
        // A result Intent and a start time of now make a capture count as allowed, so only the
        // audio request remains.
        val projection = GlobalContext.get().get<ProjectionHolder>() as ProjectionManager
        projection.resultData = Intent()
        projection.projectionStartTime = SystemClock.uptimeMillis()
        (GlobalContext.get().get<RecordingController>() as ServiceController).startRecording(false)

        val permissions = launchStarted<BackgroundPermissionsActivity>()
        // Only the microphone request is pending, and it is an AudioRequest.
        permissions.onActivity { assertTrue(it.permissionRequests.single() is AudioRequest) }
        // Cancel in the permission screen is the user denying the microphone.
        rule.onNodeWithText("Cancel").performClick()
        rule.waitForIdle()
        assertEquals(1, permissionDenials())
        assertEquals(app.getString(R.string.permission_denied_note), ShadowToast.getTextOfLatestToast())
        permissions.onActivity { assertTrue(it.isFinishing) }
        // No queued service intent means the recorder service was never told to start.
        assertNull(shadowOf(app).nextStartedService)
        assertFalse(engine().isRecording)
    }

    @Test
    fun aCaptureDeniedFromTheTileTellsTheRecorderAndStartsNothing() {
        device.setUp()
        // The tile is tapped without onStartListening, which is enough to start the capture
        // request.
        Robolectric.buildService(QuickTileService::class.java).create().get().onClick()
        val asking = launchStarted<RecorderActivity>()
        answerCapture(asking, allowed = false)
        assertEquals(1, permissionDenials())
        assertEquals(app.getString(R.string.permission_denied_note), ShadowToast.getTextOfLatestToast())
        asking.onActivity { assertTrue(it.isFinishing) }
        // After the denial, no service intent is queued.
        assertNull(shadowOf(app).nextStartedService)
    }
}
