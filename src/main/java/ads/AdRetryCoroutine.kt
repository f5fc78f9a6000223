package ads

import common.Utils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

class AdRetryCoroutine(private val manager: InterstitialAdManager) {
    suspend fun retry() {
        Utils.logInfo("AdManager", "Waiting for ${manager.showCooldownMillis} ms before retrying interstitial ad load")
        // The retry delay reuses showCooldownMillis, which the network-error path leaves
        // unchanged.
        delay(manager.showCooldownMillis)
        Utils.logInfo("AdManager", "Retrying interstitial ad load after failure")
        // The load always starts on the main thread, whichever dispatcher ran the wait.
        withContext(Dispatchers.Main) {
            manager.loadInterstitial(false)
        }
    }

    suspend fun observeConsent() {
        // Suspends while collecting; each emitted consent state is passed to onConsentChanged in
        // order.
        manager.consentManager.state.collect { state ->
            manager.onConsentChanged(state)
        }
    }
}
