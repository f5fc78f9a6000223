package app.home

import ads.InterstitialAdManager
import android.app.Activity
import android.app.Application
import android.os.Looper
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.lifecycle.Lifecycle
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import app.config.SettingsFlows
import app.countdown.DefaultCountdownOverlay
import app.recording.RecordingRepository
import com.f2prateek.rx.preferences2.Preference
import com.quarero.screenrecorder.Device
import com.google.android.play.core.review.ReviewException
import com.quarero.screenrecorder.ui.main.MainActivity
import java.io.File
import java.time.Duration
import kotlinx.coroutines.runBlocking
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog

/**
 * The home's prompts and interstitials as the started app joins them: saves counted by the
 * recordings repository, the remote config defaults, PromptCoordinator and the interstitial manager.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class HomePromptsTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val koin get() = GlobalContext.get()

    @Before
    fun device() = Device(app).setUp()

    private var home: ActivityScenario<MainActivity>? = null

    /** The home is closed, so that its empty state's endless animation ends with the test. */
    @After
    fun stopApp() {
        home?.close()
        stopKoin()
    }

    private fun startHome(): ActivityScenario<MainActivity> {
        val scenario = ActivityScenario.launch(MainActivity::class.java).also { home = it }
        // The start-up publishes the remote config's defaults, which gate the prompts.
        val flows = koin.get<SettingsFlows>()
        rule.waitUntil(5_000) { flows.settings.reviewPromptsCooldownHours.value == 168 && flows.reviewCooldownHours.value == 168 }
        return scenario
    }

    private var saves = 0

    /** A finished recording saved as the recorder's save path does it. */
    private fun save() {
        val file = File(app.cacheDir, "clip_${++saves}.mp4").apply { writeText("video") }
        runBlocking { koin.get<RecordingRepository>().importRecording(file) }
        rule.waitForIdle()
    }

    /** Play's review library answered the home's request: it finds no store here. */
    private fun reviewAsked() = ShadowLog.getLogsForTag("InAppReviewManager").any { it.throwable is ReviewException }

    /** The purchase prompt is the donation sheet, in a window of its own. */
    private fun purchaseSheetShown() = ShadowDialog.getLatestDialog()?.isShowing == true

    private fun analytics(event: String) = ShadowLog.getLogsForTag("FirebaseAnalytics").map { it.msg }.filter { it.startsWith("event $event ") }

    /** Opens the player on the first saved recording and comes back from it. */
    private fun playAndComeBack(scenario: ActivityScenario<MainActivity>) {
        rule.waitUntil(5_000) { rule.onAllNodesWithText("clip_1.mp4").fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("clip_1.mp4").performClick()
        // The player covers the home, then closes.
        scenario.moveToState(Lifecycle.State.CREATED)
        scenario.onActivity { activity ->
            val player = shadowOf(activity).nextStartedActivityForResult
            shadowOf(activity).receiveResult(player.intent, Activity.RESULT_CANCELED, null)
        }
        scenario.moveToState(Lifecycle.State.RESUMED)
        // The home waits 16 ms before it takes the opportunity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        rule.waitForIdle()
    }

    @Test
    fun savesBringTheReviewThenThePurchasePrompt() {
        startHome()
        repeat(2) { save() }
        assertFalse(reviewAsked())
        // The third save reaches the review threshold: the home hands the review to Play's
        // library, which finds no store here.
        save()
        rule.waitUntil(5_000) { reviewAsked() }
        // The review's cooldown holds now; five saves later the purchase prompt shows.
        repeat(4) { save() }
        assertFalse(purchaseSheetShown())
        save()
        rule.waitUntil(5_000) { purchaseSheetShown() }
    }

    @Test
    fun backFromThePlayerTheHomeAsksForAnInterstitial() {
        val scenario = startHome()
        save()
        playAndComeBack(scenario)
        // No prompt is due after playback, so the interstitial manager offers the opportunity and
        // the home asks to show it; the stand-in has filled no ad.
        assertEquals(listOf("event interstitial_opportunity Bundle[{source=after_playback}]"), analytics("interstitial_opportunity"))
        assertTrue(analytics("interstitial_opportunity_skipped").contains("event interstitial_opportunity_skipped Bundle[{reason=ad_not_loaded}]"))
    }

    @Test
    fun aPaidUserIsOfferedNothing() {
        koin.get<Preference<Boolean>>(named("paid_user")).set(true)
        val scenario = startHome()
        repeat(5) { save() }
        playAndComeBack(scenario)
        assertFalse(reviewAsked())
        assertNull(ShadowDialog.getLatestDialog())
        assertEquals(emptyList<String>(), analytics("interstitial_opportunity"))
        assertEquals(0, koin.get<InterstitialAdManager>().sessionLoadCount)
    }

    @Test
    fun theThirdSessionBringsTheReview() {
        // Two earlier starts of the app, and this one, which the home's resume counts as a session.
        val sessions = koin.get<Preference<Int>>(named("app_run_count"))
        sessions.set(3)
        startHome()
        rule.waitUntil(5_000) { reviewAsked() }
        assertEquals(0, sessions.get())
    }

    @Test
    fun whileTheCountdownRunsComingBackFromThePlayerOffersNoAd() {
        val scenario = startHome()
        save()
        koin.get<DefaultCountdownOverlay>().isCounting = true
        playAndComeBack(scenario)
        assertEquals(listOf("event interstitial_opportunity_skipped Bundle[{reason=not_idle}]"), analytics("interstitial_opportunity_skipped"))
        assertEquals(emptyList<String>(), analytics("interstitial_opportunity"))
    }
}
