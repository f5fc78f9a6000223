/*
 * Checks the settings view model's state and side effects against preferences written through the
 * app's Koin definitions before the state is read. loaded resolves a view model from Koin and
 * waits up to five seconds for its first non-null uiState, so it reflects the preferences set just
 * before the call. The tests cover the premium caps for unpaid users, the bitrate options,
 * defaults for stored values the screen does not offer, and fallbacks when an intent has no
 * handler.
 */
package app.settings

import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.provider.Settings
import androidx.test.core.app.ApplicationProvider
import com.f2prateek.rx.preferences2.Preference
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.koin.core.qualifier.named
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The rules of the settings view model, from the started app's Koin definitions and preferences. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class SettingsViewModelTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()

    @After
    fun stopApp() = stopKoin()

    /**
     * The type parameter only fixes the cast of the resolved preference; the key picks the
     * definition.
     */
    private fun <T : Any> pref(key: String) = GlobalContext.get().get<Preference<T>>(named(key))

    private fun loaded(): SettingsUiState {
        val viewModel = GlobalContext.get().get<SettingsViewModel>()
        // withTimeout throws after five seconds if the state never becomes non-null, failing the
        // test.
        return runBlocking { withTimeout(5_000) { viewModel.uiState.filterNotNull().first() } }
    }

    /**
     * Every element must be a SettingOption, or the cast throws.
     */
    private fun List<*>.values() = map { (it as app.components.SettingOption).value }

    @Test
    fun anUnpaidUserHasPremiumValuesCappedAndLockedAndAPaidUserKeepsThem() {
        pref<Int>("fps_preference").set(60)
        pref<Int>("video_bitrate").set(16_000_000)
        val unpaid = loaded().videoQuality!!
        // Loading rewrites stored premium values for an unpaid user: 60 fps becomes 30 and
        // 16,000,000 becomes 10,000,000.
        assertEquals(30, pref<Int>("fps_preference").get())
        assertEquals(10_000_000, pref<Int>("video_bitrate").get())
        assertEquals(30, unpaid.frameRate.selected.value)
        assertEquals(listOf(60), unpaid.frameRate.options.filter { it.locked }.values())
        // Every bitrate option above the 10,000,000 cap is locked.
        assertEquals(listOf(16_000_000, 24_000_000, 32_000_000), unpaid.bitRate.options.filter { it.locked }.values())

        pref<Boolean>("paid_user").set(true)
        // Set again after paid_user, since the unpaid load above rewrote both values.
        pref<Int>("fps_preference").set(60)
        pref<Int>("video_bitrate").set(16_000_000)
        val paid = loaded()
        assertTrue(paid.isPaidUser)
        assertEquals(60, paid.videoQuality!!.frameRate.selected.value)
        assertEquals(16_000_000, paid.videoQuality!!.bitRate.selected.value)
        // A paid user has no locked option in either list.
        assertTrue((paid.videoQuality!!.frameRate.options + paid.videoQuality!!.bitRate.options).none { it.locked })
    }

    @Test
    fun theHighestBitrateIsLookedUpOnceElseEstimatedFromTheScreen() {
        loaded()
        // The decoder's level 5.2 limit, kept for the next time.
        assertEquals(300_000_000, pref<Int>("max_supported_video_bitrate").get())
        // An encoder that reports 2 Mbps or less: 411 x 891 at 60 Hz gives 411*891*60/60*6 = 2,197,206.
        pref<Int>("max_supported_video_bitrate").set(1_000_000)
        // With the stored maximum at 1,000,000 the estimate caps the list at 2,000,000.
        assertEquals(listOf(0, 1_000_000, 2_000_000), loaded().videoQuality!!.bitRate.options.values())
    }

    @Test
    fun storedValuesTheScreenDoesNotOfferShowItsDefaults() {
        // Both values lie outside what the screen offers.
        pref<Int>("theme_preference").set(7)
        pref<Int>("resolution_preference").set(99)
        val state = loaded()
        assertEquals(Theme.SYSTEM, state.theme)
        assertEquals(0, state.videoQuality!!.quality.selected.value)
        // The quality label starts with "Device default" for the fallback value 0.
        assertTrue(state.videoQuality!!.quality.selected.label!!.startsWith("Device default"))
    }

    @Test
    fun whereNothingHandlesTheFirstIntentTheNextOneOpens() {
        // With activity checking on, starting an intent that nothing resolves throws, which the
        // view model must catch to try its next option.
        shadowOf(app).checkActivities(true)
        // The device can show a chooser and the app's details, no Custom Tab and no app language screen.
        listOf(Intent.ACTION_CHOOSER, Settings.ACTION_APPLICATION_DETAILS_SETTINGS).forEach { action ->
            val component = ComponentName("android", action)
            // Adds a system activity per action, with an intent filter the platform's resolution
            // matches.
            shadowOf(app.packageManager).addActivityIfNotPresent(component)
            shadowOf(app.packageManager).addIntentFilterForActivity(component, IntentFilter(action).apply {
                addCategory(Intent.CATEGORY_DEFAULT)
                // The app details screen is opened with a package URI, so its filter also needs
                // the package scheme; the chooser takes none.
                if (action != Intent.ACTION_CHOOSER) addDataScheme("package")
            })
        }
        GlobalContext.get().get<SettingsViewModel>().openPrivacyPolicy()
        val chooser = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // With no Custom Tab handler, the policy URL is wrapped in a chooser whose EXTRA_INTENT
        // carries the view intent.
        assertEquals("https://policy.example/app", chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!.dataString)

        // With no app language screen, the app's details settings open instead.
        openLanguageSettings(app)
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(app).nextStartedActivity.action)
    }
}
