package ads

import app.log.AppLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

class AdRetryCoroutine(private val manager: InterstitialAdManager) {
    suspend fun retry() {
        AppLog.i("AdManager", "Waiting for ${manager.retryDelayMillis} ms before retrying interstitial ad load")
        // The wait is retryDelayMillis, which the network-error path leaves
        // unchanged.
        delay(manager.retryDelayMillis)
        AppLog.i("AdManager", "Retrying interstitial ad load after failure")
        // The load always starts on the main thread, whichever dispatcher ran the wait.
        withContext(Dispatchers.Main) {
            manager.loadInterstitial(false)
        }
    }

    suspend fun observeCooldown() {
        // Suspends while collecting; each emitted cooldown from the remote config is passed to
        // onCooldownChanged in order.
        manager.remoteConfig.interstitialCooldownMs.collect { cooldown ->
            manager.onCooldownChanged(cooldown)
        }
    }
}
