/*
 * Sends named events to Firebase Analytics; events sent before initialize has set the instance are
 * logged as a warning and dropped.
 */
package app.analytics

import android.content.Context
import android.os.Bundle
import app.log.AppLog
import com.google.firebase.analytics.FirebaseAnalytics

/** The app's analytics holder: logs named events once [initialize] has run. */
object AnalyticsLogger {
    var analytics: FirebaseAnalytics? = null

    fun initialize(context: Context) {
        analytics = FirebaseAnalytics.getInstance(context)
    }

    fun logEvent(name: String, params: Bundle?) {
        // A local copy of the mutable property lets the null check smart-cast, so the same
        // instance is checked and used.
        val analytics = analytics
        if (analytics == null) {
            AppLog.w("AnalyticsLogger", "AnalyticsLogger is not initialized. Call initialize() first.")
            return
        }
        try {
            analytics.logEvent(name, params)
        } catch (e: Exception) {
            AppLog.e("AnalyticsLogger", "Failed to log event: $name", e)
        }
    }
}
