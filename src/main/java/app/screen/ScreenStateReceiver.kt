package app.screen

import android.content.Context
import android.content.Intent
import androidx.lifecycle.LifecycleOwner
import app.receivers.IntentReceiverScope

/** Calls [onScreenOff] each time the screen turns off, for as long as [owner] lives. */
class ScreenStateReceiver<T>(owner: T, onScreenOff: () -> Unit) where T : Context, T : LifecycleOwner {
    init {
        IntentReceiverScope(owner) {
            on(Intent.ACTION_SCREEN_OFF, onScreenOff)
        }
    }
}
