package ads

import app.analytics.AnalyticsLogger

/** Ad metrics of the interstitial manager, each tracked as an analytics event of its own name. */
enum class AdEvent {
    INTERSTITIAL_LOADED,
    INTERSTITIAL_IMPRESSION;

    fun track() = AnalyticsLogger.logEvent(name.lowercase(), null)
}
