package ads

import android.app.Activity
import android.content.Context
import android.os.Build
import androidx.core.os.bundleOf
import app.analytics.AnalyticsLogger
import app.config.SettingsFlows
import app.log.AppLog
import com.f2prateek.rx.preferences2.Preference
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * Manages the loading and showing of interstitial ads throughout the application.
 *
 * @property context The context used to load ads.
 */
class InterstitialAdManager(
    val context: Context,
    val scope: CoroutineScope,
    val remoteConfig: SettingsFlows,
    val paidUserFlag: Preference<Boolean>,
    val consentProvider: ConsentInformationHolder,
) {

  /**
   * Loads are skipped while this is false; it starts false.
   */
  var isInitialized = false

  val opportunityFlow = MutableSharedFlow<Unit>(extraBufferCapacity = 1)

  var interstitialAd: InterstitialAd? = null
  var lastAdLoadTimeMillis = 0L
  val loadState = MutableStateFlow<AdState>(AdState.Idle)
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
  var retryDelayMillis = 10_000L

  /** Read-only view of [loadState]. */
  val adLoadState = loadState.asStateFlow()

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
      loadState.value = AdState.Idle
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
    if (!consentProvider.getConsentInformation().canRequestAds()) {
      AppLog.i("AdManager", "Interstitial ad loading skipped - consent not granted")
      logAnalyticsEvent("interstitial_load_blocked", Pair("reason", "no_consent"))
      return
    }
    if (paidUserFlag.get()) {
      AppLog.i("AdManager", "Interstitial ad loading skipped for paid user")
      logAnalyticsEvent("interstitial_load_blocked", Pair("reason", "paid_user"))
      return
    }

    // Runs before the already-loaded check so that a stale ad does not block a fresh load.
    invalidateStaleAd()

    if (
        interstitialAd != null ||
            loadState.value == AdState.Loading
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

    loadState.value = AdState.Loading
    AdRequestTracker.instance.onAdRequested()
    val request = AdRequest.Builder().build()

    InterstitialAd.load(context, INTERSTITIAL_AD_UNIT_ID, request, LoadCallback())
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

    if (!consentProvider.getConsentInformation().canRequestAds()) {
      AppLog.i("AdManager", "Interstitial ad showing skipped - consent not granted")
      logAnalyticsEvent("interstitial_opportunity_skipped", Pair("reason", "no_consent"))
      return false
    }

    // Must come before reading interstitialAd, or a stale ad would be shown.
    invalidateStaleAd()

    val adInstance = interstitialAd
    if (adInstance == null) {
      logAnalyticsEvent("interstitial_opportunity_skipped", Pair("reason", "ad_not_loaded"))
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
    if (!consentProvider.getConsentInformation().canRequestAds()) {
      AppLog.i("AdManager", "Interstitial ad trigger skipped - consent not granted")
      logAnalyticsEvent("interstitial_opportunity_skipped", Pair("reason", "no_consent"))
      return
    }

    // Only trigger for users who have not paid
    val shouldTrigger = !paidUserFlag.get()
    if (shouldTrigger) {
      // Forcing skips only the load gap. The session cap and the loaded/loading check still apply,
      // and the opportunity is emitted either way.
      loadInterstitial(force = true)
      val wasEmitted = opportunityFlow.tryEmit(Unit)
      if (wasEmitted) {
        logAnalyticsEvent("interstitial_opportunity", Pair("source", source))
        AppLog.i("AdManager", "Interstitial ad opportunity emitted")
      } else {
        AppLog.i("AdManager", "Interstitial ad opportunity not emitted")
      }
    } else {
      val reason = when {
        paidUserFlag.get() -> "paid_user"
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
    AnalyticsLogger.logEvent(name, bundleOf(param))
  }

  /**
   * Starts the Mobile Ads SDK (launched in [scope] once consent allows ads).
   * initialize returns at once; when the SDK reports completion, loads are allowed and the first
   * interstitial is requested on the main thread.
   */
  fun initializeAds() {
    MobileAds.initialize(context) {
      scope.launch(Dispatchers.Main) {
        AppLog.i("AdManager", "Mobile Ads initialized")
        isInitialized = true
        loadInterstitial(false)
      }
    }
  }

  /**
   * Logs interstitial_error for a failed load or show; an empty SDK message is replaced by
   * [fallback], so the event always carries a non-empty error_message.
   */
  private fun logAdError(error: AdError, fallback: String) {
    val errorMessage = if (error.message.length == 0) fallback else error.message
    AnalyticsLogger.logEvent(
        "interstitial_error",
        bundleOf(Pair("error_code", error.code.toString()), Pair("error_message", errorMessage))
    )
  }

  /** Takes the show cooldown from the remote config ([SettingsFlows.interstitialCooldownMs]). */
  fun onCooldownChanged(cooldownMillis: Long) {
    adCooldownMillis = cooldownMillis
  }

  /** The load callback of [loadInterstitial]. */
  inner class LoadCallback : InterstitialAdLoadCallback() {
    override fun onAdLoaded(ad: InterstitialAd) {
      AppLog.i("AdManager", "Interstitial ad loaded successfully")
      interstitialAd = ad
      loadState.value = AdState.Loaded
      // A successful load sets the retry delay to 10000 ms, which is 10 s.
      retryDelayMillis = 10000L
      AdEvent.INTERSTITIAL_LOADED.track()
      // The content callback is attached through the stored field after the state
      // becomes Loaded.
      interstitialAd?.fullScreenContentCallback = ContentCallback()
    }

    override fun onAdFailedToLoad(loadAdError: LoadAdError) {
      AppLog.e("AdManager", "Interstitial ad failed to load: ${loadAdError.message}")
      interstitialAd = null
      loadState.value = FailedState(loadAdError.message)
      // Only a network error schedules a retry. Internal and other errors set the
      // retry delay to 10000 ms and wait for a later load call.
      when (loadAdError.code) {
        AdRequest.ERROR_CODE_INTERNAL_ERROR -> {
          retryDelayMillis = 10000L
          AppLog.i(
              "AdManager",
              "Interstitial internal error: ${loadAdError.message}. Device: ${Build.BRAND} ${Build.MODEL} ${Build.MANUFACTURER}, OS: ${Build.VERSION.RELEASE}, SDK: ${Build.VERSION.SDK_INT}"
          )
        }
        AdRequest.ERROR_CODE_NETWORK_ERROR -> {
          // Runs in scope: waits retryDelayMillis, then calls loadInterstitial(false).
          scope.launch { AdRetryCoroutine(this@InterstitialAdManager).retry() }
        }
        else -> {
          retryDelayMillis = 10000L
          AppLog.i("AdManager", "Interstitial error: ${loadAdError.message}, code: ${loadAdError.code}")
        }
      }
      // Uses the same event name as show failures; the fallback text "Load ad error"
      // tells the two apart when the SDK message is empty.
      logAdError(loadAdError, "Load ad error")
    }
  }

  /** The full-screen callback of a loaded interstitial. */
  inner class ContentCallback : FullScreenContentCallback() {
    override fun onAdDismissedFullScreenContent() {
      AppLog.i("AdManager", "Interstitial ad dismissed")
      // The used ad is released, the state is reset to Idle and a new load is forced, so
      // the next show has an ad to use.
      interstitialAd = null
      loadState.value = AdState.Idle
      loadInterstitial(force = true)
    }

    override fun onAdFailedToShowFullScreenContent(error: AdError) {
      AppLog.e("AdManager", "Interstitial ad failed to show: ${error.message}")
      interstitialAd = null
      // Same reset as on dismissal, except loadState records the failure message.
      loadState.value = FailedState(error.message)
      loadInterstitial(force = true)
      logAdError(error, "Show ad error")
    }

    // Only records an impression metric and does not call super.
    override fun onAdImpression() = AdEvent.INTERSTITIAL_IMPRESSION.track()

    override fun onAdShowedFullScreenContent() {
      // The reference is cleared as soon as the ad shows, not only on dismissal, so the
      // same ad object is not handed out again.
      interstitialAd = null
      // Wall-clock time is stored, so compare it with System.currentTimeMillis rather
      // than uptime.
      lastAdShowTimeMillis = System.currentTimeMillis()
      AppLog.i("AdManager", "Interstitial ad showed full screen content")
      AppLog.i("AdManager", "Updated lastAdShowTime: $lastAdShowTimeMillis")
    }
  }
}
