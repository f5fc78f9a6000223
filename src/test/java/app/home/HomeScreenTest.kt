/*
 * Drives MainActivity's home screen over rows inserted straight into Robolectric's MediaStore, and
 * reads the result back through the Compose semantics tree. Each test seeds its rows before it
 * launches the activity, then polls until the expected names show. Every name begins with clip_ so
 * that shownNames finds them all. Top-bar buttons are picked by their index among Role.Button
 * nodes, so the order of those buttons, both outside and inside selection mode, is a rule the
 * tests rely on. Device(app).setUp runs before each test and stopKoin after it, so each test
 * starts with a fresh application graph.
 */
package app.home

import android.app.Application
import android.content.ContentValues
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertIsNotSelected
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.quarero.screenrecorder.Device
import com.quarero.screenrecorder.R
import com.quarero.screenrecorder.ui.main.MainActivity
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The home screen as the app starts it: MainActivity, its NavHost, HomeViewModel and RecordingManager. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class HomeScreenTest {
    /**
     * An empty compose rule sets no content of its own; it only finds and drives the Compose UI of
     * the activity that ActivityScenario launches.
     */
    @get:Rule
    val rule = createEmptyComposeRule()

    // The top bar's icon buttons, without a selection: sort, then more options.
    private val topBarButtons = SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Button)

    private val app = ApplicationProvider.getApplicationContext<Application>()

    @Before
    fun device() = Device(app).setUp()

    @After
    fun stopApp() = stopKoin()

    /**
     * Inserts one video row under the Movies folder named after the app. DATE_ADDED is in seconds,
     * so daysAgo = 3 gives now/1000 − 259 200. DURATION is in milliseconds, so seconds = 90 stores
     * 90 000. Size and dimensions are the same for every row, so rows differ only in date and
     * length.
     */
    private fun addRecording(name: String, daysAgo: Int, seconds: Long) {
        val folder = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), app.getString(R.string.app_name))
        app.contentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, ContentValues().apply {
            put(MediaStore.Video.Media.DATA, File(folder, name).path)
            put(MediaStore.Video.Media.DISPLAY_NAME, name)
            put(MediaStore.Video.Media.DATE_ADDED, System.currentTimeMillis() / 1000 - daysAgo * 86400L)
            put(MediaStore.Video.Media.DURATION, seconds * 1000)
            put(MediaStore.Video.Media.SIZE, 1_000_000L)
            put(MediaStore.Video.Media.WIDTH, 1080)
            put(MediaStore.Video.Media.HEIGHT, 1920)
        })
    }

    /**
     * Takes the first Text value of each unmerged node whose text contains clip_, in
     * semantics-tree order, which the assertions treat as the order on screen.
     */
    private fun shownNames() = rule.onAllNodesWithText("clip_", substring = true, useUnmergedTree = true).fetchSemanticsNodes()
        .map { it.config[androidx.compose.ui.semantics.SemanticsProperties.Text].first().text }

    /**
     * The node's top edge in root coordinates. Two names share it only when they sit on the same
     * row, which is how the tests tell grid from list.
     */
    private fun top(name: String) = rule.onNodeWithText(name, useUnmergedTree = true).fetchSemanticsNode().boundsInRoot.top

    @Test
    fun recordingsShowInTheChosenOrder() {
        addRecording("clip_new_short.mp4", daysAgo = 1, seconds = 5)
        addRecording("clip_old_long.mp4", daysAgo = 3, seconds = 90)
        ActivityScenario.launch(MainActivity::class.java)
        rule.waitUntil(5_000) { shownNames().size == 2 }
        // By default the newer recording leads: the one-day-old 5 s clip comes ahead of the
        // three-day-old 90 s one.
        assertEquals(listOf("clip_new_short.mp4", "clip_old_long.mp4"), shownNames())

        // Outside selection, button 0 is sort. Choosing Duration puts the 90 s clip first, which
        // reverses the order.
        rule.onAllNodes(topBarButtons)[0].performClick()
        rule.onNodeWithText("Duration").performClick()
        rule.waitUntil(5_000) { shownNames().firstOrNull() == "clip_old_long.mp4" }
        assertEquals(listOf("clip_old_long.mp4", "clip_new_short.mp4"), shownNames())
    }

    @Test
    fun gridChoiceIsKeptAfterARestart() {
        addRecording("clip_a.mp4", daysAgo = 1, seconds = 5)
        addRecording("clip_b.mp4", daysAgo = 2, seconds = 5)
        ActivityScenario.launch(MainActivity::class.java).use {
            rule.waitUntil(5_000) { shownNames().size == 2 }
            // In the default list the two rows sit at different heights.
            assertNotEquals(top("clip_a.mp4"), top("clip_b.mp4"))
            // Button 1 opens more options. Picking grid there should bring both items onto one
            // row.
            rule.onAllNodes(topBarButtons)[1].performClick()
            rule.onNodeWithText("Display in grid").performClick()
            rule.waitUntil(5_000) { top("clip_a.mp4") == top("clip_b.mp4") }
        }
        // use has closed the first activity before this launch, so equal tops here show that the
        // grid choice outlived it.
        ActivityScenario.launch(MainActivity::class.java)
        rule.waitUntil(5_000) { shownNames().size == 2 }
        assertEquals(top("clip_a.mp4"), top("clip_b.mp4"))
    }

    /**
     * In selection mode the title shows the count, for example "2 selected".
     */
    private fun selectedTitle(count: Int) = rule.onNodeWithText("$count selected")

    /** Starts the app with three recordings. */
    private fun startWithThree(): ActivityScenario<MainActivity> {
        // The dates are one, two and three days back, so the default order is a, b, c.
        addRecording("clip_a.mp4", daysAgo = 1, seconds = 5)
        addRecording("clip_b.mp4", daysAgo = 2, seconds = 5)
        addRecording("clip_c.mp4", daysAgo = 3, seconds = 5)
        return ActivityScenario.launch(MainActivity::class.java).also { rule.waitUntil(5_000) { shownNames().size == 3 } }
    }

    /** A long press on the first recording starts a selection, a tap adds the second. */
    private fun startAndSelectTwo(): ActivityScenario<MainActivity> = startWithThree().also {
        rule.onNodeWithText("clip_a.mp4").performTouchInput { longClick() }
        rule.onNodeWithText("clip_b.mp4").performClick()
        selectedTitle(2).assertExists()
    }

    /**
     * Finds a row by display name and builds its content URI from _ID, taking the first match.
     * Uri.EMPTY means no row is left, which the delete test relies on.
     */
    private fun uriOf(name: String): Uri = app.contentResolver.query(
        MediaStore.Video.Media.EXTERNAL_CONTENT_URI, arrayOf(MediaStore.Video.Media._ID), "_display_name = ?", arrayOf(name), null,
    )!!.use { if (it.moveToFirst()) Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, it.getString(0)) else Uri.EMPTY }

    @Test
    fun longPressSelectsSelectAllAndBackClears() {
        val scenario = startAndSelectTwo()
        rule.onNodeWithText("clip_a.mp4").assertIsSelected()
        rule.onNodeWithText("clip_c.mp4").assertIsNotSelected()
        // In selection mode the top bar holds close, select all, share and delete.
        rule.onAllNodes(topBarButtons)[1].performClick()
        // Select all raises the count from 2 to 3 and marks the third recording.
        selectedTitle(3).assertExists()
        rule.onNodeWithText("clip_c.mp4").assertIsSelected()
        // Back through the dispatcher leaves selection mode: the title returns to the app name and
        // every mark clears.
        scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        rule.onNodeWithText(app.getString(R.string.app_name)).assertExists()
        rule.onNodeWithText("clip_a.mp4").assertIsNotSelected()
    }

    @Test
    fun longPressWhileSelectingSelectsTheRangeAndTapDeselects() {
        startWithThree()
        rule.onNodeWithText("clip_a.mp4").performTouchInput { longClick() }
        // A second long press during a selection selects the whole span up to clip_c, so clip_b
        // joins and the count becomes 3.
        rule.onNodeWithText("clip_c.mp4").performTouchInput { longClick() }
        selectedTitle(3).assertExists()
        // A tap on a selected item during selection removes it, which drops the count to 2.
        rule.onNodeWithText("clip_b.mp4").assertIsSelected().performClick()
        selectedTitle(2).assertExists()
        rule.onNodeWithText("clip_b.mp4").assertIsNotSelected()
    }

    @Test
    fun shareSendsTheSelectedRecordings() {
        startAndSelectTwo()
        // In selection mode, button 2 is share.
        rule.onAllNodes(topBarButtons)[2].performClick()
        rule.waitForIdle()
        // The share is a chooser wrapping ACTION_SEND_MULTIPLE. Its streams must be the selected
        // items' MediaStore URIs, in selection order.
        val chooser = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The untyped getParcelableExtra is deprecated on newer API levels, hence the suppression.
        @Suppress("DEPRECATION")
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.action)
        assertEquals("video/*", send.type)
        @Suppress("DEPRECATION")
        assertEquals(listOf(uriOf("clip_a.mp4"), uriOf("clip_b.mp4")), send.getParcelableArrayListExtra<Uri>(Intent.EXTRA_STREAM))
    }

    @Test
    fun deleteAfterConfirmingRemovesTheRecordings() {
        startAndSelectTwo()
        // Button 3 is delete. It first asks for confirmation, with the count in the question.
        rule.onAllNodes(topBarButtons)[3].performClick()
        rule.onNodeWithText("Delete 2 recordings?").assertExists()
        rule.onNodeWithText(app.getString(R.string.delete)).performClick()
        // Both the list and the MediaStore must lose the two rows, while clip_c keeps its row and
        // stays unselected.
        rule.waitUntil(5_000) { shownNames() == listOf("clip_c.mp4") }
        rule.waitUntil(5_000) { uriOf("clip_a.mp4") == Uri.EMPTY && uriOf("clip_b.mp4") == Uri.EMPTY }
        assertNotEquals(Uri.EMPTY, uriOf("clip_c.mp4"))
        rule.onNodeWithText("clip_c.mp4").assertIsNotSelected()
    }

    @Test
    fun lowStorageShowsTheStorageWarning() {
        // 2 GiB free is the most that still warns.
        Device(app).setFreeStorage(2L shl 30)
        // 2L shl 30 is 2 147 483 648 bytes, exactly the warning's upper bound.
        ActivityScenario.launch(MainActivity::class.java).use {
            // The card appears only after the free-space check, so the test polls for it.
            rule.waitUntil(5_000) { rule.onAllNodesWithText("Storage is almost full").fetchSemanticsNodes().isNotEmpty() }
            // A tap on the card opens the storage settings.
            rule.onNodeWithText("Storage is almost full").performClick()
            // Tapping the card must start the system's internal storage settings screen.
            assertEquals(android.provider.Settings.ACTION_INTERNAL_STORAGE_SETTINGS, shadowOf(app).nextStartedActivity.action)
        }
    }

    @Test
    fun noRecordingsShowsTheEmptyState() {
        ActivityScenario.launch(MainActivity::class.java)
        rule.waitForIdle()
        // With no rows, the list tagged recordings is absent while the control tagged fab still
        // shows.
        rule.onNodeWithTag("recordings").assertDoesNotExist()
        rule.onNodeWithTag("fab").assertExists()
    }
}
