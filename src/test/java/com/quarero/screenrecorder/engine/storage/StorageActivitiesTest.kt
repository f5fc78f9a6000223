/*
 * Checks the two storage screens. Before each test, RECORD_AUDIO is granted, the primary storage
 * gets 1 GiB free of 64 GiB, and ProjectionManager holds an allowed capture. launchAsTheService
 * opens StorageWarningActivity as the service does and waits for its title. Continue anyway must
 * send START_RECORDING with ignore_storage_stats set. Manage must open the storage settings, start
 * no service and drop the capture. StorageRequiredActivity's Cancel recording must delete the
 * unsaved recording's folder.
 */
package com.quarero.screenrecorder.engine.storage

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.SystemClock
import android.provider.Settings
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import app.capture.ProjectionHolder
import app.capture.ProjectionManager
import com.quarero.screenrecorder.Device
import com.quarero.screenrecorder.engine.service.MediaProjectionAudioService
import java.io.File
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
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The storage screens: the warning at the start of a recording, and the one when a save lacks space. */
@RunWith(RobolectricTestRunner::class)
class StorageActivitiesTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    private val app = ApplicationProvider.getApplicationContext<Application>()

    @Before
    fun lowStorageAndRecordingAllowed() {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        // 1L shl 30 is 1,073,741,824 bytes, 1 GiB free, against 64L shl 30, 64 GiB total.
        Device(app).setFreeStorage(1L shl 30)
        // A result Intent with a start time of now makes the capture count as allowed, which the
        // Manage test expects to be dropped.
        projection().resultData = Intent()
        projection().projectionStartTime = SystemClock.uptimeMillis()
    }

    @After
    fun stopApp() = stopKoin()

    /**
     * The cast throws ClassCastException if Koin binds another ProjectionHolder.
     */
    private fun projection() = GlobalContext.get().get<ProjectionHolder>() as ProjectionManager

    private fun waitUntilFinishing(scenario: ActivityScenario<out Activity>) =
        rule.waitUntil(5_000) { var finishing = false; scenario.onActivity { finishing = it.isFinishing }; finishing }

    /** As the recorder service opens it. */
    private fun launchAsTheService(): ActivityScenario<StorageWarningActivity> {
        val scenario = ActivityScenario.launch<StorageWarningActivity>(
            Intent(app, StorageWarningActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        )
        // The title appearing shows the screen composed, before its buttons are tapped.
        rule.waitUntil(5_000) { rule.onAllNodesWithText("Storage is almost full").fetchSemanticsNodes().isNotEmpty() }
        return scenario
    }

    @Test
    fun continueAnywayStartsTheRecordingWithoutTheStorageCheck() {
        val scenario = launchAsTheService()
        rule.onNodeWithText("Continue anyway").performClick()
        val command = shadowOf(app).nextStartedService
        assertEquals(MediaProjectionAudioService::class.java.name, command.component!!.className)
        assertEquals("com.quarero.screenrecorder.service.START_RECORDING", command.action)
        // The default false makes a missing extra fail the check, not just a false one.
        assertTrue(command.getBooleanExtra("ignore_storage_stats", false))
        waitUntilFinishing(scenario)
    }

    @Test
    fun manageCancelsTheRecordingAndOpensTheStorageSettings() {
        val scenario = launchAsTheService()
        rule.onNodeWithText("Manage").performClick()
        waitUntilFinishing(scenario)
        // This drains every started activity's action; the message prints that list when settings
        // are missing.
        val opened = generateSequence { shadowOf(app).nextStartedActivity }.map { it.action }.toList()
        assertTrue(opened.toString(), Settings.ACTION_INTERNAL_STORAGE_SETTINGS in opened)
        // No recorder start is queued after Manage.
        assertNull(shadowOf(app).nextStartedService)
        // The screen capture the user allowed is dropped with the cancelled start.
        assertFalse(projection().isProjectionValid())
    }

    @Test
    fun cancelRecordingWhenASaveLacksSpaceDropsTheUnsavedRecording() {
        // A folder under filesDir/recordings with a video file in it makes up the unsaved
        // recording.
        val unsaved = File(app.filesDir, "recordings/1").apply { mkdirs() }
        File(unsaved, "video_1.mp4").writeText("video")
        val scenario = ActivityScenario.launch<StorageRequiredActivity>(
            Intent(app, StorageRequiredActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra("required_space_in_bytes", 200L)
        )
        rule.waitUntil(5_000) { rule.onAllNodesWithText("Cancel recording").fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("Cancel recording").performClick()
        waitUntilFinishing(scenario)
        // The whole folder is gone, not just its file.
        assertFalse(unsaved.exists())
    }
}
