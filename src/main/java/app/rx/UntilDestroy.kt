package app.rx

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

/** Disposes this subscription when [owner] is destroyed. */
fun io.reactivex.rxjava3.disposables.Disposable.untilDestroy(owner: LifecycleOwner) = onDestroy(owner) { dispose() }

/** Disposes this subscription (of a preference's RxJava 2 changes) when [owner] is destroyed. */
fun io.reactivex.disposables.Disposable.untilDestroy(owner: LifecycleOwner) = onDestroy(owner) { dispose() }

private fun onDestroy(owner: LifecycleOwner, action: () -> Unit) {
    owner.lifecycle.addObserver(object : DefaultLifecycleObserver {
        override fun onDestroy(owner: LifecycleOwner) = action()
    })
}
