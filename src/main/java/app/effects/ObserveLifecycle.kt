/*
 * Forwards the hosting lifecycle owner's resume, pause and stop events to the given callbacks,
 * keeping one observer registered while the composable is in composition and ignoring other
 * events.
 */
package app.effects

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberUpdatedState
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner

/** Calls the callbacks on the resume, pause and stop events of the screen's lifecycle. */
@Composable
fun ObserveLifecycle(onResume: () -> Unit, onPause: () -> Unit, onStop: () -> Unit = {}) {
    val lifecycleOwner = LocalLifecycleOwner.current
    // Held as updated state, so the observer always calls the latest lambdas without being
    // re-registered when the caller passes new ones.
    val currentOnResume by rememberUpdatedState(onResume)
    val currentOnPause by rememberUpdatedState(onPause)
    val currentOnStop by rememberUpdatedState(onStop)
    // Keyed on the owner: a new owner removes the old observer first.
    DisposableEffect(lifecycleOwner) {
        val observer = LifecycleEventObserver { _, event ->
            when (event) {
                Lifecycle.Event.ON_RESUME -> currentOnResume()
                Lifecycle.Event.ON_PAUSE -> currentOnPause()
                Lifecycle.Event.ON_STOP -> currentOnStop()
                else -> Unit
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        onDispose { lifecycleOwner.lifecycle.removeObserver(observer) }
    }
}
