/*
 * Launches ErrorDialogActivity the way the recorder service's error path does, with the exception
 * serialized under "error" and a new-task flag. It checks the dialog's text: the exception's
 * message when it has one, and its class name when it has none. OK must finish the activity.
 */
package com.quarero.screenrecorder.engine.service

import android.app.Application
import android.content.Intent
import android.os.Bundle
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner

/** The dialog that the recorder service opens on a recording error. */
@RunWith(RobolectricTestRunner::class)
class ErrorDialogActivityTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    @After
    fun stopApp() = stopKoin()

    /** As the recorder service's error path opens it. */
    private fun launchAsTheService(error: Exception): ActivityScenario<ErrorDialogActivity> {
        val app = ApplicationProvider.getApplicationContext<Application>()
        val bundle = Bundle()
        // The key "error" has to match the one the activity reads, or the dialog has nothing to
        // show.
        bundle.putSerializable("error", error)
        // FLAG_ACTIVITY_NEW_TASK matches a start from a service context, which has no task of its
        // own.
        return ActivityScenario.launch(
            Intent(app, ErrorDialogActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtras(bundle)
        )
    }

    /**
     * The dialog's content may compose after launch, so the test polls for up to 5 s.
     */
    private fun waitForText(text: String) =
        rule.waitUntil(5_000) { rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    @Test
    fun showsTheRecordingErrorUntilOk() {
        val scenario = launchAsTheService(IllegalStateException("MediaRecorder failed to start"))
        waitForText("MediaRecorder failed to start")
        rule.onNodeWithText("OK").performClick()
        scenario.onActivity { assertTrue(it.isFinishing) }
    }

    @Test
    fun anErrorWithoutMessageShowsItsName() {
        launchAsTheService(RuntimeException())
        // RuntimeException() has a null message, so the dialog falls back to the fully qualified
        // class name.
        waitForText("java.lang.RuntimeException")
    }
}
