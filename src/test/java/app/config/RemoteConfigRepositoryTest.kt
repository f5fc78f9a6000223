/*
 * Checks that a RemoteConfigRepository built with nothing set or fetched exposes its built-in
 * values: a 60 000 ms cooldown, interstitials enabled and a review after three saves.
 */
package app.config

import android.os.Looper
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class RemoteConfigRepositoryTest {
    @After
    fun stopApp() = stopKoin()

    @Test
    fun onAFreshInstallTheValuesAreTheDefaults() {
        // No config was set or fetched yet.
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(emptyMap())
        val config = RemoteConfigRepository()
        // Idling lets any main-thread work the repository posted run before the values are read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(60_000L, config.cooldownMs.value)
        assertTrue(config.interstitialAdsEnabled.value)
        assertEquals(3, config.showReviewAfterSaves.value)
    }
}
