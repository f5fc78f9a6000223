/*
 * Drives MainActivity the way a user does: each test launches it, opens Settings or Help &
 * feedback from the home menu and checks what the screens show, which preferences they store and
 * which intents they start. The empty compose rule attaches to whatever activity ActivityScenario
 * launches, so the helpers work across relaunches in one test. Stored values are read back through
 * the running app's Koin preferences, and a second launch checks that they survive a restart.
 * Colours are compared by reading the text style the layout actually used.
 */
package app.settings

import android.app.ActivityManager
import android.app.Application
import android.content.Intent
import android.webkit.WebView
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.dynamicDarkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.ui.semantics.ProgressBarRangeInfo
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.assertIsOn
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.text.TextLayoutResult
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import app.capture.AudioSource
import app.capture.CaptureEngine
import app.capture.ScreenRecordingHelper
import com.f2prateek.rx.preferences2.Preference
import com.google.android.gms.oss.licenses.OssLicensesMenuActivity
import com.quarero.screenrecorder.ui.main.MainActivity
import devicestubs.ShadowWebViewDarkening
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.koin.core.qualifier.named
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Settings and Help & feedback as a user reaches them: MainActivity, the home menu, the NavHost. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class SettingsScreenTest {
    /**
     * An empty compose rule owns no activity; it finds the Compose content of the activity
     * ActivityScenario launches.
     */
    @get:Rule
    val rule = createEmptyComposeRule()

    private val app = ApplicationProvider.getApplicationContext<Application>()

    @Before
    fun device() {
        // The darkening flag is static on the shadow and outlives a test, so it is cleared here to
        // keep an earlier test's value from passing the assertions below.
        ShadowWebViewDarkening.darkeningAllowed = null
    }

    @After
    fun stopApp() = stopKoin()

    private fun openFromHomeMenu(item: String) {
        rule.waitForIdle()
        // The second node with the Button role on the home screen opens the menu; index 1 depends
        // on the home screen's layout order.
        rule.onAllNodes(SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Button))[1].performClick()
        rule.onNodeWithText(item).performClick()
        // Waiting for idle lets navigation finish before the caller looks for the new screen's
        // nodes.
        rule.waitForIdle()
    }

    private fun openSettings() {
        openFromHomeMenu("Settings")
        // Settings counts as open only once its General heading is composed; waitUntil fails the
        // test after five seconds.
        rule.waitUntil(5_000) { rule.onAllNodesWithText("General").fetchSemanticsNodes().isNotEmpty() }
    }

    /**
     * Unlike onNodeWithText(...).assertExists, this returns false instead of failing when no node
     * has the text, so it can sit inside waitUntil conditions.
     */
    private fun showing(text: String) = rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()

    private fun SemanticsNodeInteraction.textColor() = fetchSemanticsNode().let { node ->
        val results = mutableListOf<TextLayoutResult>()
        // The GetTextLayoutResult action fills the list with the node's layout result; single()
        // fails if the node is not exactly one text.
        node.config[SemanticsActions.GetTextLayoutResult].action!!(results)
        // The colour the text was drawn with, which is what the theme tests compare against
        // Material colour schemes.
        results.single().layoutInput.style.color
    }

    /**
     * Rows of the lazy list tagged "settings" are in the semantics tree only once scrolled into
     * view, so the list is scrolled to the row before it is looked up.
     */
    private fun settingsRow(text: String) = rule.onNodeWithTag("settings").performScrollToNode(hasText(text)).let { rule.onNodeWithText(text) }

    @Test
    fun homeMenuOpensSettingsWithItsSectionsAndBackReturnsHome() {
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            openSettings()
            listOf("General", "Recorder", "Controls", "Audio", "About").forEach { settingsRow(it).assertExists() }
            // Back goes through the activity's dispatcher, the same path as the system back
            // gesture.
            scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
            rule.waitForIdle()
            rule.onNodeWithText("General").assertDoesNotExist()
            // The home screen shows its title again once Settings is popped.
            rule.onNodeWithText("Screen Recorder").assertExists()
        }
    }

    @Test
    fun countdownThemeAndDynamicColourAreKeptAfterARestartAndTheThemeReachesTheScreen() {
        ActivityScenario.launch(MainActivity::class.java).use {
            openSettings()
            // A first launch uses the light scheme.
            assertEquals(lightColorScheme().onSurface, rule.onNodeWithText("Settings").textColor())
            // onNode requires exactly one match, so this is the only control with a SetProgress
            // action; it is set to 5.
            rule.onNode(SemanticsMatcher.keyIsDefined(SemanticsActions.SetProgress))
                .performSemanticsAction(SemanticsActions.SetProgress) { it(5f) }
            rule.onNodeWithText("Theme").performClick()
            rule.onNodeWithText("Dark").performClick()
            // Both the new countdown value and the chosen theme must show before the colour is
            // read.
            rule.waitUntil(5_000) { showing("5") && showing("Dark") }
            assertEquals(darkColorScheme().onSurface, rule.onNodeWithText("Settings").textColor())
            rule.onNodeWithText("Use dynamic colors").performClick()
            // Waits for the dynamic_theme preference itself to be written, since the next launch
            // reads it from storage.
            rule.waitUntil(5_000) { GlobalContext.get().get<Preference<Boolean>>(named("dynamic_theme")).get() }
        }
        ActivityScenario.launch(MainActivity::class.java).use {
            rule.waitForIdle()
            // Dark, in the wallpaper's colours.
            assertEquals(dynamicDarkColorScheme(app).onSurface, rule.onNodeWithText("Screen Recorder").textColor())
            openSettings()
            // The stored theme, countdown and dynamic colour switch are all shown again after the
            // restart.
            rule.onNodeWithText("Dark").assertExists()
            rule.onNodeWithText("5").assertExists()
            rule.onNodeWithText("Use dynamic colors").assertIsOn()
        }
    }

    @Test
    fun aLockedFrameRateOpensTheDonationSheetAndIsNotChosen() {
        ActivityScenario.launch(MainActivity::class.java).use {
            openSettings()
            settingsRow("Frame rate").performClick()
            rule.onNodeWithText("60 fps").performClick()
            // An indeterminate progress indicator shows the donation sheet opening instead of the
            // rate being applied.
            rule.onNode(SemanticsMatcher.expectValue(SemanticsProperties.ProgressBarRangeInfo, ProgressBarRangeInfo.Indeterminate)).assertExists()
            // The stored frame rate stays at 30.
            assertEquals(30, GlobalContext.get().get<Preference<Int>>(named("fps_preference")).get())
        }
    }

    @Test
    fun theUpgradeLockOpensTheDonationSheetForAnUnpaidUserAndIsGoneOncePaid() {
        ActivityScenario.launch(MainActivity::class.java).use {
            openSettings()
            // Scrolling to the last row composes the Premium lock near it.
            rule.onNodeWithTag("settings").performScrollToNode(hasText("Open source licenses"))
            rule.onNodeWithContentDescription("Premium").performClick()
            rule.onNode(SemanticsMatcher.expectValue(SemanticsProperties.ProgressBarRangeInfo, ProgressBarRangeInfo.Indeterminate)).assertExists()
        }
        // Set between launches so the second activity starts with the paid state.
        GlobalContext.get().get<Preference<Boolean>>(named("paid_user")).set(true)
        ActivityScenario.launch(MainActivity::class.java).use {
            openSettings()
            settingsRow("Open source licenses").assertExists()
            // A paid user sees the licences row with no lock.
            rule.onNodeWithContentDescription("Premium").assertDoesNotExist()
        }
    }

    @Test
    fun videoAndAudioChoicesAreWhatTheRecorderReads() {
        ActivityScenario.launch(MainActivity::class.java).use {
            openSettings()
            settingsRow("Frame rate").performClick()
            rule.onNodeWithText("24 fps").performClick()
            settingsRow("Microphone").performClick()
            rule.onNodeWithText("Device audio").performClick()
            // Device audio replaces the Microphone label in its row, so both conditions together
            // show that both choices landed.
            rule.waitUntil(5_000) { showing("24 fps") && !showing("Microphone") }
            val engine = GlobalContext.get().get<CaptureEngine>()
            // The recorder takes its frame rate and audio source from the same preferences the
            // screen wrote.
            assertEquals(24, ScreenRecordingHelper.getRecordingInfo(engine, app).fps)
            assertEquals(AudioSource.INTERNAL, engine.resolveAudioSource())
            // Without recorded audio there is no source to choose.
            settingsRow("Record audio").performClick()
            rule.waitUntil(5_000) { !showing("Device audio") }
            // Turning recording of audio off also removes the source row.
            assertEquals(false, GlobalContext.get().get<Preference<Boolean>>(named("record_audio")).get())
        }
    }

    @Test
    fun aDeviceThatCannotDrawOverAppsHasNoCountdown() {
        // A low-RAM device is treated here as one that cannot draw over other apps.
        shadowOf(app.getSystemService(ActivityManager::class.java)).setIsLowRamDevice(true)
        ActivityScenario.launch(MainActivity::class.java).use {
            openSettings()
            rule.onNodeWithText("Start countdown").assertDoesNotExist()
            // Only the countdown row goes; the Controls section stays.
            settingsRow("Controls").assertExists()
        }
    }

    @Test
    @Config(qualifiers = "+night")
    fun theSystemThemeAndTheHelpPageFollowNightMode() {
        ActivityScenario.launch(MainActivity::class.java).use {
            rule.waitForIdle()
            // With the night qualifier and the default system theme, the home screen uses the dark
            // scheme.
            assertEquals(darkColorScheme().onSurface, rule.onNodeWithText("Screen Recorder").textColor())
            openFromHomeMenu("Help & feedback")
            // The help page's WebView is allowed to darken in night mode.
            assertEquals(true, ShadowWebViewDarkening.darkeningAllowed)
        }
    }

    @Test
    fun helpAndFeedbackOpensTheHelpPageAndBackReturnsHome() {
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            openFromHomeMenu("Help & feedback")
            rule.onNodeWithText("Help & feedback").assertExists()
            // The WebView is found by walking the view tree level by level from the decor view;
            // single() requires exactly one.
            scenario.onActivity { activity ->
                val webView = generateSequence(listOf(activity.window.decorView)) { views ->
                    views.flatMap { v -> if (v is android.view.ViewGroup) (0 until v.childCount).map(v::getChildAt) else emptyList() }.ifEmpty { null }
                }.flatten().filterIsInstance<WebView>().single()
                // The URL the page loaded and the object registered under the JavaScript name
                // Android are both read from the WebView's shadow.
                assertEquals("https://support.example/screenrecorder-help", shadowOf(webView).lastLoadedUrl)
                assertTrue(shadowOf(webView).getJavascriptInterface("Android") is app.ui.about.HelpJsBridge)
                // Light mode: the page is not darkened.
                assertEquals(false, ShadowWebViewDarkening.darkeningAllowed)
                activity.onBackPressedDispatcher.onBackPressed()
            }
            rule.waitForIdle()
            // Back leaves the help page and returns home.
            rule.onNodeWithText("Help & feedback").assertDoesNotExist()
            rule.onNodeWithText("Screen Recorder").assertExists()
        }
    }

    @Test
    fun aChoiceInTheSettingsMenuClosesIt() {
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            openSettings()
            // Opens the overflow menu on the settings screen, where Help & feedback and Rate this
            // app are offered.
            rule.onNodeWithContentDescription("More options").performClick()
            rule.onNodeWithText("Help & feedback").performClick()
            rule.waitForIdle()
            scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
            rule.waitForIdle()
            rule.onNodeWithText("General").assertExists()
            // After back from the help page, Settings shows again with its menu closed, so the
            // menu's items are gone.
            rule.onNodeWithText("Rate this app").assertDoesNotExist()
        }
    }

    @Test
    fun privacyPolicyAndLicencesOpenWhatTheCodeOpens() {
        ActivityScenario.launch(MainActivity::class.java).use {
            openSettings()
            settingsRow("Privacy policy").performClick()
            // nextStartedActivity hands out started intents in order and removes each, so the next
            // call sees the licences intent.
            val policy = shadowOf(app).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, policy.action)
            assertEquals("https://policy.example/app", policy.dataString)
            // A Custom Tab: the intent carries the custom tabs session extra.
            assertTrue(policy.hasExtra("android.support.customtabs.extra.SESSION"))
            settingsRow("Open source licenses").performClick()
            // Licences open the licences menu activity from Play Services.
            assertEquals(OssLicensesMenuActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        }
    }
}
