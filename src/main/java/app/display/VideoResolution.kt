package app.display

import android.content.Context
import android.hardware.display.DisplayManager
import android.os.Build
import android.util.DisplayMetrics
import android.view.Display
import android.view.WindowManager
import app.log.AppLog
import app.util.isSdkAtLeast

/** A video size in pixels with the screen density and frame rate it goes with. */
data class VideoResolution(val width: Int, val height: Int, val dpi: Int, val fps: Int)

/** The whole screen (system bars included) as a portrait [VideoResolution] at its refresh rate. */
fun WindowManager.getDisplayInfo(context: Context): VideoResolution {
    val display: Display
    if (isSdkAtLeast(Build.VERSION_CODES.R)) {
        val displayManager = context.getSystemService(Context.DISPLAY_SERVICE) as DisplayManager
        // If the default display cannot be looked up, it falls back to defaultDisplay, so
        // display is never null.
        display = displayManager.getDisplay(Display.DEFAULT_DISPLAY) ?: defaultDisplay
    } else {
        display = defaultDisplay
    }

    val metrics = DisplayMetrics()
    // Real metrics include the system decoration areas, so the size is the full panel.
    display.getRealMetrics(metrics)

    val widthPixels = metrics.widthPixels
    val heightPixels = metrics.heightPixels
    val densityDpi = metrics.densityDpi
    // The rate is truncated, not rounded. For example, 59.94 Hz becomes 59.
    val refreshRate = display.refreshRate.toInt()

    var size = VideoResolution(widthPixels, heightPixels, densityDpi, refreshRate)
    // Always report the size in portrait orientation.
    if (widthPixels > heightPixels) {
        // Width and height are swapped when the device is held in landscape. For example,
        // 2400 × 1080 is reported as 1080 × 2400.
        size = VideoResolution(heightPixels, widthPixels, densityDpi, refreshRate)
    }
    AppLog.i("WindowManagerExt", "Display: ${size.width} x ${size.height} @ ${size.dpi}")
    return size
}
