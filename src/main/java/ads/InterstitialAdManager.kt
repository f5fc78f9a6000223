package ads

import B8.B_2
import E8.Z_2
import E8.e0_2
import adtracking.AdRequestTracker
import android.app.Activity
import android.content.Context
import app.config.SettingsFlows
import app.prefs.PreferenceFlow
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.interstitial.InterstitialAd
import logging.AppLog

/**
 * Manages the loading and showing of interstitial ads throughout the application.
 *
 * @property context The context used to load ads.
 */
class InterstitialAdManager(
    val context: Context,
    val clock: B_2,
    val consentManager: SettingsFlows,
    val paidUserFlag: PreferenceFlow<Boolean>,
    val consentProvider: ConsentInformationHolder,
) : AdManager {

  /**
   * Loads are skipped while this is false; it starts false.
   */
  var isInitialized = false

  val opportunityFlow = e0_2.b(0, 1, 5)

  var interstitialAd: InterstitialAd? = null
  var lastAdLoadTimeMillis = 0L
  val loadState = e0_2.c(AdLoadState.Idle)
  var lastAdShowTimeMillis = 0L
  var sessionLoadCount = 0

  /**
   * Minimum gap between shows, measured from lastAdShowTimeMillis. Because that starts at 0, the
   * first show is never held back.
   */
  var adCooldownMillis = 60_000L
  /**
   * Applies only to non-forced loads; forced loads skip this gap.
   */
  val minLoadGapMillis = 15_000L
  var adSkipCooldownMillis = 10_000L

  /** Read-only view of [loadState]. */
  val adLoadState = Z_2(loadState)

  /**
   * The flow indicating that an interstitial ad opportunity has arisen.
   * Consumers should collect this flow and decide when to show the ad.
   */
  val interstitialAdOpportunityFlow = opportunityFlow

  companion object {
    private const val INTERSTITIAL_AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000"
    private const val MAX_SESSION_LOADS = 20
    /**
     * 3,000,000 ms is 50 minutes.
     */
    private const val STALE_AD_AGE_MILLIS = 3_000_000L
  }

  /**
   * Invalidates the interstitial ad if more than [STALE_AD_AGE_MILLIS] have passed since the
   * last load. This ensures that stale ads are not shown to the user.
   *
   * It is called from [showInterstitial] and [loadInterstitial].
   */
  fun invalidateStaleAd() {
    // Snapshot so the null check and the clear act on the same value.
    val currentAd = interstitialAd
    if (
        currentAd != null &&
            (System.currentTimeMillis() - lastAdLoadTimeMillis) > STALE_AD_AGE_MILLIS
    ) {
      interstitialAd = null
      loadState.k(null, AdLoadState.Idle)
      AppLog.i("AdManager", "Invalidated stale interstitial ad")
    }
  }


  /**
   * Loads an interstitial ad.
   *
   * It is called from [showInterstitial] when no ad is ready, and from
   * [onEndOfChapterReached] with [force] set.
   *
   * It checks for various conditions (consent, paid user status, load cooldowns, session load
   * limits) before initiating a new ad load. If an ad is already loading or loaded, it skips.
   * The load cooldown is ignored when [force] is true.
   */
  fun loadInterstitial(force: Boolean) {
    if (!isInitialized) {
      AppLog.i("AdManager", "Interstitial ad loading skipped - not initialized")
      return
    }
    if (!consentProvider.consentInformation.canRequestAds()) {
      AppLog.i("AdManager", "Interstitial ad loading skipped - consent not granted")
      logAnalyticsEvent("interstitial_load_blocked", Pair("reason", "no_consent"))
      return
    }
    if (paidUserFlag.value) {
      AppLog.i("AdManager", "Interstitial ad loading skipped for paid user")
      logAnalyticsEvent("interstitial_load_blocked", Pair("reason", "paid_user"))
      return
    }

    // Runs before the already-loaded check so that a stale ad does not block a fresh load.
    invalidateStaleAd()

    if (
        interstitialAd != null ||
            loadState.value == AdLoadState.Loading
    ) {
      AppLog.i("AdManager", "Interstitial ad is already loaded or loading")
      return
    }

    // Counts load requests, forced ones included, and whether they succeeded or not. Past 20,
    // nothing loads for the life of this instance.
    if (sessionLoadCount >= MAX_SESSION_LOADS) {
      AppLog.i(
          "AdManager",
          "Max session loads reached, skipping further interstitial loads",
      )
      logAnalyticsEvent("interstitial_load_blocked", Pair("reason", "max_loads_reached"))
      return
    }

    val currentTime = System.currentTimeMillis()
    val timeSinceLastLoad = currentTime - lastAdLoadTimeMillis

    // Example: last load at 10,000, now 22,000. That gives 12,000 elapsed, so 3,000 ms remain and
    // the load is skipped.
    if (!force &&
            timeSinceLastLoad < minLoadGapMillis
    ) {
      val remainingCooldown = minLoadGapMillis - timeSinceLastLoad
      AppLog.i(
          "AdManager",
          "Loading cooldown applied. ${remainingCooldown}ms remaining",
      )
      logAnalyticsEvent("interstitial_load_blocked", Pair("reason", "cooldown"))
      return
    }

    // Stamped before the request is sent. A second call then sees the cooldown or the Loading
    // state, and the staleness age counts from the request, not from completion.
    lastAdLoadTimeMillis = currentTime
    sessionLoadCount++

    loadState.k(null, AdLoadState.Loading)
    AdRequestTracker.instance.onAdRequested()
    val request = AdRequest.Builder().build()

    InterstitialAd.load(context, INTERSTITIAL_AD_UNIT_ID, request, InterstitialLoadCallback(this, 0))
  }

  /**
   * Shows an interstitial ad if it's currently loaded.
   *
   * It checks for ad show cooldowns and consent before displaying the ad. If no ad is ready,
   * a new load is started.
   *
   * @param activity The activity from which the ad is to be shown. Required by the AdMob SDK.
   * @return True if the interstitial ad was shown or about to be shown, false otherwise.
   */
  fun showInterstitial(activity: Activity): Boolean {
    val currentTime = System.currentTimeMillis()
    val timeSinceLastShow = currentTime - lastAdShowTimeMillis
    // Example: last show at 100,000, now 130,000. That gives 30,000 elapsed, so 30,000 ms of the
    // 60,000 cooldown remain.
    if (timeSinceLastShow < adCooldownMillis) {
      val remainingCooldown = adCooldownMillis - timeSinceLastShow
      AppLog.i(
          "AdManager",
          "Ad cooldown period not over yet. ${remainingCooldown}ms remaining",
      )
      logAnalyticsEvent("interstitial_opportunity_skipped", Pair("reason", "cooldown"))
      return false
    }

    if (!consentProvider.consentInformation.canRequestAds()) {
      AppLog.i("AdManager", "Interstitial ad showing skipped - consent not granted")
      logAnalyticsEvent("interstitial_opportunity_skipped", Pair("reason", "no_consent"))
      return false
    }

    // Must come before reading interstitialAd, or a stale ad would be shown.
    invalidateStaleAd()

    val adInstance = interstitialAd
    if (adInstance == null) {
      val reason = "ad_not_loaded"
      logAnalyticsEvent("interstitial_opportunity_skipped", Pair("reason", reason))
      AppLog.i("AdManager", "Interstitial ad not ready yet")
      // Non-forced, so the load gap still applies. This call returns false even if the load
      // starts.
      loadInterstitial(false)
      return false
    }

    // Returns true once show() is called; whether the ad actually appears is reported by the SDK,
    // not here.
    adInstance.show(activity)
    AppLog.i("AdManager", "Interstitial `show()` called")
    return true
  }

  fun onEndOfChapterReached(source: String) {
    if (!consentProvider.consentInformation.canRequestAds()) {
      AppLog.i("AdManager", "Interstitial ad trigger skipped - consent not granted")
      logAnalyticsEvent("interstitial_opportunity_skipped", Pair("reason", "no_consent"))
      return
    }

    // Only trigger for users who have not paid
    val shouldTrigger = !paidUserFlag.value
    if (shouldTrigger) {
      // Forcing skips only the load gap. The session cap and the loaded/loading check still apply,
      // and the opportunity is emitted either way.
      loadInterstitial(force = true)
      val wasEmitted = opportunityFlow.a(Unit)
      if (wasEmitted) {
        logAnalyticsEvent("interstitial_opportunity", Pair("source", source))
        AppLog.i("AdManager", "Interstitial ad opportunity emitted")
      } else {
        AppLog.i("AdManager", "Interstitial ad opportunity not emitted")
      }
    } else {
      val reason = when {
        paidUserFlag.value -> "paid_user"
        else -> "disabled"
      }
      AppLog.i("AdManager", "Interstitial ad opportunity skipped: $reason")
      logAnalyticsEvent("interstitial_opportunity_skipped", Pair("reason", reason))
    }
  }

  /**
   * Logs an analytics event with a single parameter, or a warning when analytics has not been
   * initialized yet. Failures while logging are caught and reported.
   */
  private fun logAnalyticsEvent(name: String, param: Pair<String, String>) {
    val bundle = com.bumptech.glide.d_2.k(param)
    val analytics = android.support.v4.media.session.b_2.c
    // Events sent before analytics exists are dropped with a warning, not queued.
    if (analytics == null) {
      AppLog.w("AnalyticsLogger", "AnalyticsLogger is not initialized. Call initialize() first.")
      return
    }
    // Logging failures are swallowed so they cannot interrupt ad loading or showing.
    try {
      analytics.logEvent(name, bundle)
    } catch (e: Exception) {
      AppLog.e("AnalyticsLogger", "Failed to log event: $name", e)
    }
  }
}
