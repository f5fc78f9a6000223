package app.countdown

import android.app.Application
import android.view.LayoutInflater
import android.view.WindowManager
import android.widget.TextView
import com.f2prateek.rx.preferences2.Preference

/**
 * The countdown shown in an overlay window before recording starts (CaptureEngine.startWithCountdown
 * adds the window). [isCounting] is true while a countdown runs.
 */
class DefaultCountdownOverlay(
    @JvmField val context: Application,
    val windowManager: WindowManager,
    val layoutInflater: LayoutInflater,
    val countdownSeconds: Preference<Int>,
) : CountdownOverlay {
    @JvmField
    @Volatile
    var isCounting = false

    /**
     * Shows [seconds] down to 1 in [view], each number growing in over a second, then removes the
     * window, clears [isCounting] and calls [onDone]. A countdown whose [isCounting] was cleared
     * meanwhile (cancelled) removes the window at the next number and does not call [onDone].
     */
    fun animateCountdown(view: TextView, seconds: Int, onDone: () -> Unit) {
        view.text = seconds.toString()
        view.animate().alpha(1f).scaleX(1f).scaleY(1f).setDuration(1000L).withEndAction {
            if (!isCounting) {
                windowManager.removeView(view)
            } else if (seconds > 1) {
                view.alpha = 0f
                view.scaleX = 0f
                view.scaleY = 0f
                animateCountdown(view, seconds - 1, onDone)
            } else {
                windowManager.removeView(view)
                isCounting = false
                onDone()
            }
        }
    }
}
