package ads

import app.log.AppLog

/** Counts the ad requests of this process. */
class AdRequestTracker {
    var requestCount = 0

    fun onAdRequested() {
        requestCount++
        AppLog.i("AdRequestTracker", "Ad requested ($requestCount this session)")
    }

    companion object {
        val instance = AdRequestTracker()
    }
}
