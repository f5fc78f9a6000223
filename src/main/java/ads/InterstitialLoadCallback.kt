/*
 * Receives interstitial load results for one of three owners chosen by number: 0 is an
 * InterstitialAdManager, 1 a PrimaryInterstitialAdapter and any other value a
 * SecondaryInterstitialAdapter. For the manager, a load stores the ad, marks it Loaded, sets a
 * 10000 ms show cooldown and wires up a FullScreenAdCallback with number 0. A failure clears the
 * ad, records a FailedState, then either schedules a retry on network errors or sets the cooldown
 * otherwise, and sends an interstitial_error analytics event. For the adapters, a loaded ad gets
 * the adapter's content callback and is stored before listeners hear of it.
 */
package ads

import android.os.Build
import android.os.Bundle
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.firebase.analytics.FirebaseAnalytics
import common.Utils
import kotlinx.coroutines.launch
import mediation.primary.PrimaryInterstitialAdapter
import mediation.secondary.SecondaryInterstitialAdapter

class InterstitialLoadCallback(
    val obj: Any,
    val number: Int
) : InterstitialAdLoadCallback() {
    override fun onAdLoaded(ad: InterstitialAd) {
        when (number) {
            0 -> {
                Utils.logInfo("AdManager", "Interstitial ad loaded successfully")
                obj as InterstitialAdManager
                obj.interstitialAd = ad
                obj.loadState.value = AdStatus.Loaded
                obj.showCooldownMillis = 10000L
                AdEvent.INTERSTITIAL_LOADED.track()
                // The callback is attached through the stored reference and gets the same manager
                // with number 0, so show and dismiss events update this manager.
                obj.interstitialAd?.fullScreenContentCallback = FullScreenAdCallback(obj, 0)
            }
            1 -> {
                super.onAdLoaded(ad)
                obj as PrimaryInterstitialAdapter
                // The callback is attached before the ad goes into adHolder, so a stored ad always
                // has it; the listener hears of the load only once the ad is there to show.
                ad.fullScreenContentCallback = obj.contentCallback
                obj.adHolder.ad = ad
                obj.listener.onAdLoaded()
                obj.loadListener?.onAdLoaded()
            }
            else -> {
                super.onAdLoaded(ad)
                // Same steps as the primary branch, for any number other than 0 and 1.
                obj as SecondaryInterstitialAdapter
                ad.fullScreenContentCallback = obj.contentCallback
                obj.adHolder.ad = ad
                obj.listener.onAdLoaded()
                obj.loadListener?.onAdLoaded()
            }
        }
    }

    override fun onAdFailedToLoad(loadAdError: LoadAdError) {
        when (number) {
            0 -> {
                Utils.logError("AdManager", "Interstitial ad failed to load: ${loadAdError.message}")
                obj as InterstitialAdManager
                obj.interstitialAd = null
                obj.loadState.value = FailedState(loadAdError.message)
                // Only the network-error branch leaves showCooldownMillis untouched; the other two
                // set it to 10000 ms, and the internal-error branch also logs the device brand,
                // model, maker and OS level.
                when (loadAdError.code) {
                    AdRequest.ERROR_CODE_INTERNAL_ERROR -> {
                        obj.showCooldownMillis = 10000L
                        Utils.logInfo(
                            "AdManager",
                            "Interstitial internal error: ${loadAdError.message}. Device: ${Build.BRAND} ${Build.MODEL} ${Build.MANUFACTURER}, OS: ${Build.VERSION.RELEASE}, SDK: ${Build.VERSION.SDK_INT}"
                        )
                    }
                    AdRequest.ERROR_CODE_NETWORK_ERROR -> {
                        // For a network error, the coroutine waits retryDelayMillis and then calls
                        // loadInterstitial(false) on the main dispatcher.
                        obj.scope.launch { AdRetryCoroutine(obj).retry() }
                    }
                    else -> {
                        obj.showCooldownMillis = 10000L
                        Utils.logInfo("AdManager", "Interstitial error: ${loadAdError.message}, code: ${loadAdError.code}")
                    }
                }
                val code = loadAdError.code
                val message = loadAdError.message
                // An empty message is sent as "Load ad error", so error_message is never empty.
                val errorMessage = if (message.length == 0) "Load ad error" else message
                val bundle: Bundle = com.bumptech.glide.d_2.k(
                    Pair("error_code", code.toString()),
                    Pair("error_message", errorMessage)
                )
                val analytics: FirebaseAnalytics? = android.support.v4.media.session.b_2.c
                if (analytics == null) {
                    Utils.logError("AnalyticsLogger", "AnalyticsLogger is not initialized. Call initialize() first.")
                } else {
                    try {
                        analytics.a.zzh("interstitial_error", bundle)
                    } catch (e: Exception) {
                        Utils.logException("AnalyticsLogger", "Failed to log event: interstitial_error", e)
                    }
                }
            }
            1 -> {
                super.onAdFailedToLoad(loadAdError)
                obj as PrimaryInterstitialAdapter
                obj.listener.onAdFailedToLoad(loadAdError.code, loadAdError.toString())
            }
            else -> {
                super.onAdFailedToLoad(loadAdError)
                obj as SecondaryInterstitialAdapter
                obj.listener.onAdFailedToLoad(loadAdError.code, loadAdError.toString())
            }
        }
    }
}
