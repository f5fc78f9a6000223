/*
 * Routes full-screen ad events to one of five owners, chosen by number. Number 0 is an
 * InterstitialAdManager whose state the callback updates directly, while 1 to 4 are primary or
 * secondary interstitial and full-screen adapters whose listener gets each event after the
 * superclass call. For the manager, showing stamps the last show time, and dismissing or failing
 * to show clears the held ad and starts a forced reload. A show failure is also reported as an
 * interstitial_error analytics event. The objekt passed in must match the number, because every
 * branch casts it without a check.
 */
package ads

import android.os.Bundle
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.firebase.analytics.FirebaseAnalytics
import common.Utils
import mediation.primary.PrimaryFullScreenAdapter
import mediation.primary.PrimaryInterstitialAdapter
import mediation.secondary.SecondaryFullScreenAdapter
import mediation.secondary.SecondaryInterstitialAdapter

/**
 * number picks both the cast applied to objekt and the listener call; outside onAdClicked, a
 * number above 4 takes the same path as 4.
 */
class FullScreenAdCallback(val objekt: Any, val number: Int) : FullScreenContentCallback() {

    override fun onAdClicked() {
        // Number 0 has no branch here, so a click on a manager-owned ad only reaches the
        // superclass, as does any number above 4.
        when (number) {
            1 -> {
                super.onAdClicked()
                (objekt as PrimaryInterstitialAdapter).listener.onAdClicked()
            }
            2 -> {
                super.onAdClicked()
                (objekt as PrimaryFullScreenAdapter).listener.onAdClicked()
            }
            3 -> {
                super.onAdClicked()
                (objekt as SecondaryInterstitialAdapter).listener.onAdClicked()
            }
            4 -> {
                super.onAdClicked()
                (objekt as SecondaryFullScreenAdapter).listener.onAdClicked()
            }
            else -> super.onAdClicked()
        }
    }

    override fun onAdDismissedFullScreenContent() {
        when (number) {
            // The shown ad is dropped and the state reset to Idle before the forced reload starts.
            0 -> {
                Utils.logInfo("AdManager", "Interstitial ad dismissed")
                objekt as InterstitialAdManager
                objekt.interstitialAd = null
                objekt.loadState.value = AdStatus.Idle
                objekt.loadInterstitial(force = true)
            }
            1 -> {
                super.onAdDismissedFullScreenContent()
                (objekt as PrimaryInterstitialAdapter).listener.onAdClosed()
            }
            2 -> {
                super.onAdDismissedFullScreenContent()
                (objekt as PrimaryFullScreenAdapter).listener.onAdClosed()
            }
            3 -> {
                super.onAdDismissedFullScreenContent()
                (objekt as SecondaryInterstitialAdapter).listener.onAdClosed()
            }
            else -> {
                // Any number other than 0 to 3 lands here, so objekt must then be a
                // SecondaryFullScreenAdapter or the cast throws ClassCastException.
                super.onAdDismissedFullScreenContent()
                (objekt as SecondaryFullScreenAdapter).listener.onAdClosed()
            }
        }
    }

    override fun onAdFailedToShowFullScreenContent(error: AdError) {
        when (number) {
            0 -> {
                Utils.logError("AdManager", "Interstitial ad failed to show: ${error.message}")
                objekt as InterstitialAdManager
                objekt.interstitialAd = null
                // The failure state records the SDK's message, and the forced reload follows
                // immediately.
                objekt.loadState.value = FailedState(error.message)
                objekt.loadInterstitial(force = true)
                val code = error.code
                val message = error.message
                // An empty SDK message is replaced by "Show ad error", so error_message is never
                // empty; the code is sent as text, so 3 becomes "3".
                val errorMessage = if (message.length == 0) "Show ad error" else message
                val bundle: Bundle = com.bumptech.glide.d_2.k(
                    Pair("error_code", code.toString()),
                    Pair("error_message", errorMessage)
                )
                val analytics: FirebaseAnalytics? = android.support.v4.media.session.b_2.c
                // Without the analytics instance the event is skipped and only an error is logged;
                // any exception from the logging call is caught and logged, so the callback does
                // not throw.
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
                super.onAdFailedToShowFullScreenContent(error)
                (objekt as PrimaryInterstitialAdapter).listener.onAdFailedToShow(error.code, error.toString())
            }
            2 -> {
                super.onAdFailedToShowFullScreenContent(error)
                (objekt as PrimaryFullScreenAdapter).listener.onAdFailedToShow(error.code, error.toString())
            }
            3 -> {
                super.onAdFailedToShowFullScreenContent(error)
                (objekt as SecondaryInterstitialAdapter).listener.onAdFailedToShow(error.code, error.toString())
            }
            else -> {
                super.onAdFailedToShowFullScreenContent(error)
                (objekt as SecondaryFullScreenAdapter).listener.onAdFailedToShow(error.code, error.toString())
            }
        }
    }

    override fun onAdImpression() {
        when (number) {
            // For the manager, an impression only fires the INTERSTITIAL_IMPRESSION event and
            // skips the superclass call.
            0 -> AdEvent.INTERSTITIAL_IMPRESSION.track()
            1 -> {
                super.onAdImpression()
                (objekt as PrimaryInterstitialAdapter).listener.onAdImpression()
            }
            2 -> {
                super.onAdImpression()
                (objekt as PrimaryFullScreenAdapter).listener.onAdImpression()
            }
            3 -> {
                super.onAdImpression()
                (objekt as SecondaryInterstitialAdapter).listener.onAdImpression()
            }
            else -> {
                super.onAdImpression()
                (objekt as SecondaryFullScreenAdapter).listener.onAdImpression()
            }
        }
    }

    override fun onAdShowedFullScreenContent() {
        when (number) {
            0 -> {
                objekt as InterstitialAdManager
                // The ad reference is cleared as soon as the ad is on screen, so the manager no
                // longer holds it while it shows; lastAdShowTimeMillis takes the wall-clock time
                // in milliseconds.
                objekt.interstitialAd = null
                objekt.lastAdShowTimeMillis = System.currentTimeMillis()
                Utils.logInfo("AdManager", "Interstitial ad showed full screen content")
                Utils.logInfo("AdManager", "Updated lastAdShowTime: ${objekt.lastAdShowTimeMillis}")
            }
            1 -> {
                super.onAdShowedFullScreenContent()
                (objekt as PrimaryInterstitialAdapter).listener.onAdOpened()
            }
            2 -> {
                super.onAdShowedFullScreenContent()
                (objekt as PrimaryFullScreenAdapter).listener.onAdOpened()
            }
            3 -> {
                super.onAdShowedFullScreenContent()
                (objekt as SecondaryInterstitialAdapter).listener.onAdOpened()
            }
            else -> {
                super.onAdShowedFullScreenContent()
                (objekt as SecondaryFullScreenAdapter).listener.onAdOpened()
            }
        }
    }
}
