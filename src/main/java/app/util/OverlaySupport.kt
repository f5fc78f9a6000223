package app.util

import android.app.ActivityManager
import android.content.Context
import android.os.Build

object OverlaySupport {
    /**
     * True on low-RAM (Go edition) devices from Android 10, which cannot grant drawing over other
     * apps: recording then goes without the overlay permission and without the countdown window.
     */
    @JvmStatic
    fun isOverlayNotRequired(context: Context): Boolean =
        isSdkAtLeast(Build.VERSION_CODES.Q) && (context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).isLowRamDevice
}
