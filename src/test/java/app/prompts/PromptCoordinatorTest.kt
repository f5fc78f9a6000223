package app.prompts

import app.config.RemoteConfigRepository
import app.config.SettingsFlows
import com.f2prateek.rx.preferences2.Preference
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.koin.core.qualifier.named
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PromptCoordinatorTest {
    private val koin get() = GlobalContext.get()
    private fun <T> pref(key: String): Preference<T> = koin.get(named(key))

    @Before
    fun publishDefaults() {
        // As the start-up fetch does: the remote config publishes the defaults it was given.
        RemoteConfigRepository.refreshValues(koin.get())
        val flows = koin.get<SettingsFlows>()
        val deadline = System.currentTimeMillis() + 5000
        while (flows.showUpgradeAfterSaves.value != 5 && System.currentTimeMillis() < deadline) Thread.sleep(5)
    }

    @After
    fun stopApp() = stopKoin()

    @Test
    fun afterThePurchasePromptItsCooldownHolds() = runBlocking {
        val prompts = koin.get<PromptCoordinator>()
        val saved = pref<Int>("recordings_saved_count")
        // The review was just shown, so the fifth save brings the purchase prompt and resets the
        // count.
        pref<Long>("last_review_dialog_time").set(System.currentTimeMillis())
        saved.set(5)
        assertTrue(prompts.evaluatePrompt("after_save"))
        assertEquals(0, saved.get())

        // Within both cooldowns five more saves bring nothing, and the count stays.
        saved.set(5)
        assertFalse(prompts.evaluatePrompt("after_save"))
        assertEquals(5, saved.get())
    }
}
