package app.util

import android.app.ActivityManager
import android.content.Context

object OverlaySupport {
    /**
     * True on low-RAM (Go edition) devices from Android 10, which cannot grant drawing over other
     * apps: recording then goes without the overlay permission and without the countdown window.
     */
    @JvmStatic
    fun isOverlayNotRequired(context: Context): Boolean =
        isSdkAtLeast(29) && (context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).isLowRamDevice
}
