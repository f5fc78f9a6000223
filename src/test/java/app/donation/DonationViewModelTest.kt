package app.donation

import android.app.Application
import android.content.ComponentName
import android.util.Log
import androidx.activity.ComponentActivity
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.lifecycle.Lifecycle
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.f2prateek.rx.preferences2.Preference
import com.quarero.screenrecorder.ui.main.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.koin.core.qualifier.named
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

/** The donation sheet in the started app (its Koin view model and real Play Billing, which reaches no store here). */
@RunWith(RobolectricTestRunner::class)
class DonationViewModelTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()

    // The compose rule hosts its content in a ComponentActivity, which the app's manifest lacks.
    private val rule = createComposeRule()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule { base, _ ->
        shadowOf(app.packageManager).addActivityIfNotPresent(ComponentName(app, ComponentActivity::class.java))
        base
    }.around(rule)

    @After
    fun stopApp() = stopKoin()

    @Test
    fun productsThatCannotBeQueriedShowTheErrorStateAndTheUserStaysUnpaid() {
        var dismissed = 0
        rule.setContent { DonationSheet(dismiss = { dismissed++ }) }
        // Three failed queries with 1 s, 2 s and 4 s back-off, then the error state.
        rule.onNodeWithText("Unknown error", substring = true).assertDoesNotExist()
        rule.mainClock.advanceTimeBy(8_000)
        rule.waitForIdle()
        rule.onNodeWithText("Unknown error", substring = true).assertExists()
        rule.onNodeWithText("Close").performClick()
        assertEquals(1, dismissed)
        assertFalse(GlobalContext.get().get<Preference<Boolean>>(named("paid_user")).get())
    }

    @Test
    fun theHomeLooksForPurchasesLeftToConsumeWhileTheFlagIsSet() {
        ShadowLog.setLoggable("BillingClient", Log.VERBOSE)
        fun billingLog(message: String) = ShadowLog.getLogsForTag("BillingClient").count { it.msg == message }
        val consume = GlobalContext.get().get<Preference<Boolean>>(named("consume_purchase"))
        ActivityScenario.launch(MainActivity::class.java).use { home ->
            rule.waitForIdle()
            assertEquals(0, billingLog("Starting in-app billing setup."))
            // A purchase was left to consume: when the home shows again it connects to Play
            // Billing for it, which finds no store here, so the flag stays and the user unpaid.
            consume.set(true)
            home.moveToState(Lifecycle.State.CREATED)
            home.moveToState(Lifecycle.State.RESUMED)
            rule.waitUntil(5_000) { billingLog("Billing service unavailable on device.") == 1 }
            assertTrue(consume.get())
            assertFalse(GlobalContext.get().get<Preference<Boolean>>(named("paid_user")).get())
        }
    }
}
