package adtracking

import app.log.Log2

/** Counts the ad requests of this process. */
class AdRequestTracker {
    var requestCount = 0

    fun onAdRequested() {
        requestCount++
        Log2.i("AdRequestTracker", "Ad requested ($requestCount this session)")
    }

    companion object {
        val instance = AdRequestTracker()
    }
}
