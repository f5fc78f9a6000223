package app.toolbox

import android.app.Application
import android.content.Intent
import android.graphics.PixelFormat
import android.os.Build
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import app.countdown.DefaultCountdownOverlay
import app.log.AppLog
import app.util.isSdkAtLeast
import com.quarero.screenrecorder.R

/**
 * The floating toolbox: a small window over other apps with the record control, which the recorder
 * service shows for SHOW_TOOLBOX. The record control closes the toolbox and starts the recording
 * (the service's START_RECORDING broadcast). [countingDown] is the countdown overlay's flag, true
 * while the countdown before a recording runs.
 */
class DefaultToolboxOverlay(
    val context: Application,
    val windowManager: WindowManager,
    private val layoutInflater: LayoutInflater,
    private val countdown: DefaultCountdownOverlay,
) : ToolboxOverlay {
    /** The toolbox window while it is shown. */
    var overlayView: View? = null

    var countingDown: Boolean
        get() = countdown.isCounting
        set(value) {
            countdown.isCounting = value
        }

    /** Adds the toolbox window at the screen's right edge, unless it is already shown. */
    fun showOverlay() {
        if (overlayView != null) return
        val view: View = layoutInflater.inflate(R.layout.toolbox_overlay, null, false)
        view.findViewById<View>(R.id.toolbox_record)!!.setOnClickListener {
            AppLog.i("Toolbox", "Record clicked")
            windowManager.removeView(view)
            overlayView = null
            context.sendBroadcast(Intent("com.quarero.screenrecorder.service.START_RECORDING").setPackage(context.packageName))
        }
        // Application overlay window on Android O and newer, phone window before; it takes no
        // key focus, so the app below keeps it.
        @Suppress("DEPRECATION")
        val type = if (isSdkAtLeast(Build.VERSION_CODES.O)) WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY else WindowManager.LayoutParams.TYPE_PHONE
        val params = WindowManager.LayoutParams(
            WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, type,
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT,
        )
        params.gravity = Gravity.END or Gravity.CENTER_VERTICAL
        windowManager.addView(view, params)
        overlayView = view
    }
}
