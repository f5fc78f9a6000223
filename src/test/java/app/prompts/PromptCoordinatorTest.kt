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
    fun savesCountTowardsReviewThenUpgradeWithinTheirCooldowns() = runBlocking {
        val prompts = koin.get<PromptCoordinator>()
        val saved = pref<Int>("recordings_saved_count")
        saved.set(2)
        assertFalse(prompts.evaluatePrompt("after_save"))

        // Third save: the review prompt (threshold 3) wins and resets the counter.
        saved.set(3)
        assertTrue(prompts.evaluatePrompt("after_save"))
        assertEquals(0, saved.get())
        assertTrue(pref<Long>("last_review_dialog_time").get() > 0)

        // The review cooldown now holds; the upgrade prompt needs 5 saves.
        saved.set(3)
        assertFalse(prompts.evaluatePrompt("after_save"))
        saved.set(5)
        assertTrue(prompts.evaluatePrompt("after_save"))
        assertEquals(0, saved.get())

        // Within the upgrade cooldown, and for a paid user, nothing more is offered.
        saved.set(5)
        assertFalse(prompts.evaluatePrompt("after_save"))
        pref<Long>("last_upgrade_dialog_time").set(0L)
        pref<Boolean>("paid_user").set(true)
        assertFalse(prompts.evaluatePrompt("after_save"))
        assertEquals(5, saved.get())
    }
}
