package app.receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.core.content.ContextCompat
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

/**
 * Broadcast receivers of a service: [setup] names each action with what it does ([on]); they are
 * registered at once and unregistered when [owner] is destroyed. Only the app itself and the
 * system reach them.
 */
class IntentReceiverScope<T>(private val owner: T, setup: IntentReceiverScope<T>.() -> Unit) where T : Context, T : LifecycleOwner {
    private val handlers = mutableMapOf<String, () -> Unit>()

    init {
        setup()
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                handlers[intent.action]?.invoke()
            }
        }
        val filter = IntentFilter().apply { handlers.keys.forEach(::addAction) }
        ContextCompat.registerReceiver(owner, receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED)
        owner.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(lifecycleOwner: LifecycleOwner) = owner.unregisterReceiver(receiver)
        })
    }

    fun on(action: String, handler: () -> Unit) {
        handlers[action] = handler
    }
}
