/*
 * Wraps a target object and an integer kind as a no-argument function, so one callable type can
 * carry many unrelated deferred actions. Calling invoke switches on kind and casts target to the
 * type that branch expects. Each branch then either performs a side effect and returns Unit or
 * true, or computes and returns a value. A target of the wrong type for its kind makes the cast
 * throw ClassCastException, and every kind outside 0 to 28 falls into the final branch. Nothing is
 * cached, so each call repeats the work.
 */
package app.recorder.settings

import android.os.Bundle
import androidx.lifecycle.ViewModelStoreOwner
import app.recorder.ads.AdManagerTask
import ads.InterstitialAdManager
import app.recorder.compat.CaptureHelper
import app.recorder.coroutines.CoroutineLauncher
import app.home.HomeViewModel
import app.recorder.logging.AppLog
import app.ui.RecorderService
import app.recorder.util.ApiLevels
import com.quarero.screenrecorder.engine.permission.BackgroundPermissionsActivity
import com.quarero.screenrecorder.engine.storage.StorageRequiredActivity
import com.quarero.screenrecorder.ui.main.MainActivity
import java.util.concurrent.CancellationException

/**
 * Deferred action bound to [target]; [kind] selects which one [invoke] runs.
 */
class ActionTask(
    val target: Any,
    val kind: Int,
) : () -> Any? {
    override fun invoke(): Any? {
        when (kind) {
            0 -> {
                val viewModel = target as PurchaseViewModel
                // Launches a PurchaseTask bound to the view model through CoroutineLauncher and
                // returns without waiting for it.
                CoroutineLauncher.launch(viewModel, PurchaseTask(viewModel, null, 0))
                return Unit
            }
            1 -> {
                val instance = target as F9.a_2
                val scopeOwner = instance.e
                (scopeOwner.b as ApiLevels).debug("|- (-) Scope - id:'" + instance.b + "'")
                // Each element of h is only cast, not called, before the list is cleared. After
                // that j is set, what i holds is cleared, g and i are dropped, and only then is
                // the instance handed to scopeOwner.d.
                val callbacks = instance.h
                callbacks.forEach { it as q9.b_2 }
                callbacks.clear()
                instance.j = true
                instance.g = null
                (instance.i?.get() as d8.j_2?)?.clear()
                instance.i = null
                (scopeOwner.d as D9.c_2).a(instance)
                return Unit
            }
            2 -> {
                val holder = target as androidx.compose.foundation.lazy.layout.b_2
                holder.j?.let { H0.f_2.l(it) }
                return Unit
            }
            3 -> {
                val holder = target as J.a_2
                holder.L.invoke(!holder.K)
                return Unit
            }
            4 -> {
                val activity = target as BackgroundPermissionsActivity
                // The list is read from the extra_permission extra, through CaptureHelper on API
                // 34 and later and through the deprecated getSerializableExtra before that; a
                // missing intent, a missing extra or an empty list all end up as null.
                val permission = activity.intent?.let { intent ->
                    if (ApiLevels.isAtLeast(34)) {
                        CaptureHelper.getPermissionExtra(intent) as ArrayList<*>?
                    } else {
                        @Suppress("DEPRECATION")
                        intent.getSerializableExtra("extra_permission") as? ArrayList<*>
                    }
                }?.takeIf { it.isNotEmpty() }
                if (permission != null) {
                    return permission
                }
                // A missing list is treated as a caller error: it is logged and then thrown, so
                // this branch never returns normally without a permission list.
                val error = IllegalArgumentException("Permission must be passed too BackgroundPermissionsActivity")
                AppLog.i("BackgroundPermissionsActivity", "Requested permissions $error")
                throw error
            }
            5 -> {
                @Suppress("UNCHECKED_CAST")
                val block = target as (Boolean) -> Any?
                block(false)
                return Unit
            }
            6 -> return target as R0.g_2
            7 -> {
                val pair = target as c1.j_2
                // Packs two ints into one long, with a in the high 32 bits and b in the low 32.
                // The mask on b stops sign extension: a = 1 and b = -1 give 0x00000001FFFFFFFF,
                // whereas without the mask the negative b would set every high bit and erase a.
                return c1.i_2(
                    (pair.a.toLong() shl Integer.SIZE) or (
                        pair.b.toLong() and
                            4294967295L
                        ),
                )
            }
            8 -> {
                val helper = target as M.h_2
                // Kinds 8 and 9 run the same sequence on different types: clear one field, call n,
                // m and l on H0.f_2 in that order, then return true.
                helper.C = null
                H0.f_2.n(helper)
                H0.f_2.m(helper)
                H0.f_2.l(helper)
                return true
            }
            9 -> {
                val helper = target as M.k
                helper.y = null
                H0.f_2.n(helper)
                H0.f_2.m(helper)
                H0.f_2.l(helper)
                return true
            }
            10 -> {
                val holder = target as M8.e_2
                // Builds a descriptor named kotlinx.serialization.Polymorphic with an empty array
                // argument and wraps it together with holder.a; kind 15 builds the kotlin.Unit one
                // the same way.
                val descriptor = h7.a_2.g(
                    "kotlinx.serialization.Polymorphic",
                    O8.c_2.c,
                    arrayOf<O8.g_2>(),
                    E.q_2(holder, 10),
                )
                return O8.b_2(descriptor, holder.a)
            }
            11 -> {
                val first = (target as ArrayList<*>)[0] as w8.o_2
                return first.d()
            }
            12 -> {
                val helper = target as RecorderService
                helper.refresh()
                return Unit
            }
            13 -> {
                val activity = target as StorageRequiredActivity
                B8.E_2.x(androidx.lifecycle.U_2.f(activity), null, B0.O(activity, null, 9), 3)
                return Unit
            }
            14 -> {
                val helper = target as O8.h_2
                return Q8.a0_2.e(helper, helper.k)
            }
            15 -> {
                val holder = target as Q8.Y_2
                return h7.a_2.g("kotlin.Unit", O8.l_2.f, arrayOf<O8.g_2>(), E.q_2(holder, 12))
            }
            16 -> {
                val holder = target as S.a_2
                val state = holder.j
                // Flips the Boolean held in j; a non-Boolean value makes the cast throw.
                state.value = !(state.value as Boolean)
                return Unit
            }
            17 -> {
                val helper = target as S.b_2
                H0.f_2.l(helper)
                return Unit
            }
            18 -> {
                val recomposer = target as W.y0_2
                // The continuation is taken while holding the lock on b but resumed only after the
                // block exits, so the resumed code never runs inside the monitor.
                var callToRestart: B8.j_2? = null
                synchronized(recomposer.b) {
                    callToRestart = recomposer.w()
                    // A state at or before ShuttingDown in enum order fails the waiter with a
                    // CancellationException carrying d as its cause. In that case the continuation
                    // taken above is never resumed.
                    if ((recomposer.t.value as W.v0_2).compareTo(
                            W.v0_2.ShuttingDown,
                        ) <= 0
                    ) {
                        val error = CancellationException("Recomposer shutdown; frame clock awaiter will never resume")
                        error.initCause(recomposer.d)
                        throw error
                    }
                }
                callToRestart?.let { (it as B8.l_2).resumeWith(Result.success(Unit)) }
                return Unit
            }
            19 -> {
                val holder = target as Y2.d_2
                val args = holder.h
                // Both checks must pass before any view model is created: the entry must already
                // be on the back stack, and its lifecycle must not be DESTROYED. Either failure
                // throws IllegalStateException with the message shown.
                check(args.i) {
                    "You cannot access the NavBackStackEntry's SavedStateHandle until it is added to " +
                        "the NavController's back stack (i.e., the Lifecycle of the NavBackStackEntry " +
                        "reaches the CREATED state)."
                }
                check(args.j.d != androidx.lifecycle.p_2.DESTROYED) {
                    "You cannot access the NavBackStackEntry's SavedStateHandle after the " +
                        "NavBackStackEntry is destroyed."
                }
                val provider = R7.a_2.c(args.a, args.m.value as androidx.lifecycle.c0_2, 4)
                val key = kotlin.jvm.internal.A_2.a(b3.b_2::class.java)
                val impl = provider.a as F3.i_2
                // A local or anonymous class has no qualified name, so requireNotNull throws here.
                // Otherwise the key is the default-key prefix plus the class name, so the same
                // class always yields the same key.
                val qualifiedClassName = requireNotNull(key.c()) {
                    "Local and anonymous classes can not be ViewModels"
                }
                val viewModel = impl.w(key, "androidx.lifecycle.ViewModelProvider.DefaultKey:$qualifiedClassName") as b3.b_2
                return viewModel.b
            }
            20 -> {
                val list = (target as W.R0_2).value as List<*>
                // Keeps only entries whose b.a equals composable; any other element type makes the
                // cast throw.
                return list.filter { entry -> (entry as Y2.d_2).b.a == "composable" }
            }
            21 -> {
                val helper = target as a1.b_2
                val value = helper.c.value as o0.e_2
                // Both float halves NaN: the size is unspecified.
                if (value.a == 9205357640488583168L) return null
                if (o0.e_2.e(value.a)) return null
                return helper.a.D(value.a)
            }
            22 -> {
                val owner = target as ViewModelStoreOwner
                return androidx.lifecycle.U_2.g(owner)
            }
            23 -> {
                val helper = target as String
                return Y2.m_2(helper)
            }
            24 -> {
                val viewModel = target as HomeViewModel
                CoroutineLauncher.launch(viewModel, y.x_2(viewModel, 500L, null, 2))
                return Unit
            }
            25 -> {
                val compose = target as g0.p_2
                compose.clear()
                return Unit
            }
            26 -> {
                val activity = target as MainActivity
                // Ads start only once consent allows requests. Both launches go into the ad
                // manager's own scope, so neither blocks this call. Without consent, only a log
                // line is written.
                if (activity.consentManager.consentInformation.canRequestAds()) {
                    AppLog.i("MainActivity", "Consent granted - initializing ads")
                    val adManager = activity.adsManager as InterstitialAdManager
                    B8.E_2.x(adManager.scope, null, B1.t_2(adManager, null, 12), 3)
                    B8.E_2.x(adManager.scope, null, AdManagerTask(adManager, null, 1), 3)
                } else {
                    AppLog.i("MainActivity", "Consent not granted - ads will not be initialized")
                }
                return Unit
            }
            27 -> {
                @Suppress("UNCHECKED_CAST")
                val helper = target as Array<Any?>
                return kotlin.jvm.internal.l_2.j(helper)
            }
            28 -> {
                val helper = target as f0.b_2
                val owner = helper.a
                // d must be set before this kind runs; if it is still null, requireNotNull throws
                // IllegalArgumentException with the message given.
                val measurements = requireNotNull(helper.d) { "Value should be initialized" }
                return owner.y(helper, measurements)
            }
            else -> {
                // Every kind not matched above lands here. The Bundle built with no arguments is
                // passed to registry.b.b and returned only if it is no longer empty, otherwise
                // null.
                val registry = target as f0.i_2
                val result = com.bumptech.glide.d_2.k(*arrayOf<c8.j_2>())
                registry.b.b(result)
                return result.takeUnless(Bundle::isEmpty)
            }
        }
    }
}
