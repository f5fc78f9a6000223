/*
 * Wraps many small deferred actions in one function object: invoke picks a branch by id, casts
 * first and second to the types that branch needs, and returns its result, Unit or a computed
 * value. The branches do unrelated jobs: building a billing client, opening the overlay-permission
 * screen or a link, building name maps for serialization, trimming a navigation back stack,
 * debouncing clicks, deciding on banner ads and logging a recording request. No state is shared
 * between branches; each reads only its own pair of payloads, so a payload of the wrong type fails
 * with ClassCastException when invoked, not when constructed.
 */
package app.billing

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import app.home.HomeUiState
import app.home.MonetizationState
import app.home.RecorderState
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.PendingPurchasesParams
import com.android.billingclient.api.ProductDetails
import e.k
import F.i_2
import F.w_2
import G.S_2
import G.j0_2
import G.k0_2
import H.s_2
import H.t_2
import H0.L_2
import I0.c0_2
import L.n_2
import L.q_2
import Q8.x_2
import Q8.y_2
import R0.m_2
import W.B0_2
import W.G_2
import W.H0_2
import W.h0_2
import Z2.o_2
import kotlin.jvm.internal.Ref
import s.I_2
import x.F_2

/**
 * id selects the branch in invoke; first and second are untyped, so callers must pass exactly the
 * types that branch casts to.
 */
class ActionTask(
    val id: Int,
    val first: Any?,
    val second: Any?
) : () -> Any? {

    /**
     * Fixes id 7, so invoke opens the range's link through uriHandler.
     */
    constructor(owner: q_2, range: R0.e_2, uriHandler: c0_2) : this(7, range, uriHandler)

    /**
     * Fixes id 11, the back-stack trimming branch, with popUpTo as the entry to remove.
     */
    constructor(navigatorState: Y2.f_2, popUpTo: Y2.d_2, saveState: Boolean) : this(11, navigatorState, popUpTo)

    /**
     * The arguments are stored in swapped order, context as first and launcher as second, matching
     * the casts in branch 5.
     */
    constructor(launcher: k, context: Context) : this(5, context, launcher)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(): Any? {
        return when (id) {
            0 -> {
                val context = first as Context
                val repository = second as BillingRepository
                // Purchase updates from the built client go to a BillingListener bound to
                // repository; pending purchases are enabled for one-time products only.
                BillingClient.newBuilder(context).setListener(BillingListener(repository, 0))
                    .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
                    .build()
            }
            1 -> {
                (first as (ProductDetails) -> Any?).invoke(second as ProductDetails)
                Unit
            }
            2 -> {
                val contentState = first as G_2
                val state = second as w_2
                val content = contentState.value as F.h_2
                val range = state.d.f.value as v8.d_2
                // The current content and the range from state are combined by k0_2, and all three
                // go to i_2, whose return value is the task's result; branch 4 does the same with
                // t_2.
                val keyIndexMap = k0_2(range, content)
                i_2(state, content, keyIndexMap)
            }
            3 -> {
                val registry = first as f0.f_2
                val holder = second as f0.c_2
                j0_2(registry, emptyMap(), holder)
            }
            4 -> {
                val contentState = first as G_2
                val state = second as H.c_2
                val content = contentState.value as s_2
                val range = (state.d.f as S_2).value as v8.d_2
                val keyIndexMap = k0_2(range, content)
                t_2(state, content, keyIndexMap)
            }
            5 -> {
                val launcher = second as k
                // The package: URI targets this app's own entry in the overlay-permission settings
                // screen rather than the whole list.
                val uri = Uri.parse("package:" + (first as Context).packageName)
                launcher.a(Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION", uri))
                Unit
            }
            6 -> {
                // A null linkState returns second unchanged; otherwise its modifiers are folded
                // into a style that is written back to linkState.b.
                val linkState = first as q_2?
                var style = second as R0.g_2?
                if (linkState != null) {
                    val modifiers = linkState.c
                    val merged: R0.g_2?
                    if (modifiers.isEmpty()) {
                        merged = linkState.b
                    } else {
                        val builder = n_2(linkState.b)
                        val size = modifiers.size
                        for (i in 0 until size) {
                            (modifiers[i] as (n_2) -> Any?).invoke(builder)
                        }
                        merged = builder.b
                    }
                    linkState.b = merged
                    // A null merged style keeps the style passed in; for example, with no
                    // modifiers and a null linkState.b, second is returned.
                    if (merged != null) {
                        style = merged
                    }
                }
                style
            }
            7 -> {
                val range = first as R0.e_2
                val uriHandler = second as c0_2
                val link = range.a as m_2
                // Only links of type R0.l_2 are opened; any other link type makes the task a
                // no-op.
                if (link is R0.l_2) {
                    try {
                        val url = link.a
                        try {
                            val context = uriHandler.a
                            context.startActivity(Intent("android.intent.action.VIEW", Uri.parse(url)))
                        } catch (e: ActivityNotFoundException) {
                            // The missing-activity error is rewrapped so the outer catch swallows
                            // it, so an unopenable URL ends silently with Unit.
                            throw IllegalArgumentException("Can't open $url.", e)
                        }
                    } catch (e: IllegalArgumentException) {
                        // A link that cannot be opened is ignored.
                    }
                }
                Unit
            }
            8 -> {
                val serializer = first as y_2
                val serialName = second as String
                val values = serializer.a
                // Sized to the number of values; each value's name is registered in declaration
                // order with j(name, false).
                val descriptor: Q8.c0_2 = x_2(serialName, values.size)
                for (value in values) {
                    descriptor.j(value.name, false)
                }
                descriptor
            }
            9 -> {
                val descriptor = first as O8.g_2
                val json = second as R8.c_2
                // Maps every name from an element's R8.u_2 annotation to that element's index,
                // preserving insertion order.
                val map = LinkedHashMap<String, Int>()
                S8.n_2.l(descriptor, json)
                val count = descriptor.d()
                for (i in 0 until count) {
                    val annotations = descriptor.f(i)
                    val matches = ArrayList<Any?>()
                    for (annotation in annotations) {
                        if (annotation is R8.u_2) {
                            matches.add(annotation)
                        }
                    }
                    // Only an element carrying exactly one R8.u_2 annotation contributes; zero or
                    // several give null and are skipped.
                    val jsonNames = (if (matches.size == 1) matches[0] else null) as R8.u_2?
                    if (jsonNames != null) {
                        val names = jsonNames.names
                        if (names != null) {
                            for (name in names) {
                                // A duplicate name is fatal: if elements 0 and 2 both list "id",
                                // reaching element 2 throws M8.i_2 naming both elements.
                                val kind = if (descriptor.kind == O8.k.d) "enum value" else "property"
                                if (map.containsKey(name)) {
                                    val message = "The suggested name '" + name + "' for " + kind + " " + descriptor.e(i) +
                                        " is already one of the names for " + kind + " " +
                                        descriptor.e(map.getValue(name)) + " in " + descriptor
                                    throw M8.i_2(message)
                                }
                                map[name] = i
                            }
                        }
                    }
                }
                // An empty result is returned as emptyMap() instead of the allocated
                // LinkedHashMap.
                if (map.isEmpty()) emptyMap<String, Int>() else map
            }
            10 -> {
                val set = first as I_2
                val composition = second as W.z_2
                val elements = set.b
                val metadata = set.a
                val lastIndex = metadata.size - 2
                // Walks the set's metadata groups and visits every occupied slot.
                if (lastIndex >= 0) {
                    var i = 0
                    while (true) {
                        var slot = metadata[i]
                        // Each long holds eight one-byte slot markers; this test skips a group
                        // whose eight bytes all have the high bit set, meaning none is occupied.
                        if (((slot.inv() shl 7) and slot and -0x7f7f7f7f7f7f7f80L) != -0x7f7f7f7f7f7f7f80L) {
                            // Gives 8 for every group before lastIndex and 7 for the group at
                            // lastIndex, since (0).inv() ushr 31 is 1.
                            val count = 8 - ((i - lastIndex).inv() ushr 31)
                            for (j in 0 until count) {
                                // A marker below 128 (high bit clear) marks an occupied slot,
                                // whose element sits at index i*8 + j.
                                if ((slot and 0xFFL) < 128L) {
                                    composition.A(elements[(i shl 3) + j])
                                }
                                slot = slot shr 8
                            }
                            if (count != 8) {
                                break
                            }
                        }
                        if (i == lastIndex) {
                            break
                        }
                        i++
                    }
                }
                Unit
            }
            11 -> {
                val navigatorState = first as Y2.f_2
                val popUpTo = second as Y2.d_2
                // Holding navigatorState.a keeps the read and the rewrite of the back stack atomic
                // against other holders of that lock.
                synchronized(navigatorState.a) {
                    val backStack = navigatorState.b
                    val entries = backStack.value as Iterable<*>
                    val kept = ArrayList<Any?>()
                    for (entry in entries) {
                        // Stops at the first entry equal to popUpTo, dropping it and everything
                        // after: [A, B, C] with popUpTo B leaves [A]; if popUpTo is absent, every
                        // entry is kept.
                        if ((entry as Y2.d_2?) == popUpTo) {
                            break
                        }
                        kept.add(entry)
                    }
                    backStack.k(null, kept)
                }
                Unit
            }
            12 -> {
                (first as o_2).e(second as Y2.d_2, false)
                Unit
            }
            13 -> {
                // onRecord always runs first; the analytics event depends only on the HomeUiState
                // stored in second.
                val onRecord = first as () -> Any?
                val uiState = second as HomeUiState
                onRecord()
                // Logging problems never reach the caller: an uninitialized logger and a throwing
                // logEvent are both only reported through r8.a_2.
                if (uiState.recorderState == RecorderState.Idle) {
                    val bundle = com.bumptech.glide.d_2.k("source" to "HomeRoute")
                    val analytics = android.support.v4.media.session.b_2.c
                    if (analytics == null) {
                        r8.a_2.B("AnalyticsLogger", "AnalyticsLogger is not initialized. Call initialize() first.")
                    } else {
                        try {
                            analytics.logEvent("recording_start_requested", bundle)
                        } catch (e: Exception) {
                            r8.a_2.k("AnalyticsLogger", "Failed to log event: recording_start_requested", e)
                        }
                    }
                }
                Unit
            }
            14 -> {
                val monetization = first as MonetizationState
                val uiState = second as HomeUiState
                // 2147483648 bytes is 2 GiB and the comparison is strict; null storage info counts
                // as 0, so ads stay hidden, as they do with exactly 2 GiB free.
                val showBanner = monetization.adsEnabled &&
                    (uiState.storageInfo?.availableBytes ?: 0L) > 2147483648L
                r8.a_2.i("HomeRoute", "Will show banner ads: $showBanner")
                showBanner
            }
            15 -> {
                val onClick = first as () -> Any?
                val lastClickTime = second as h0_2
                val now = System.currentTimeMillis()
                // Ignores clicks that follow the previous one within 500 ms.
                if (now - lastClickTime.g() > 500L) {
                    onClick()
                    // The stamp moves only on accepted clicks, so with the last accepted click at
                    // 1000 ms, clicks at 1400 and 1450 are both dropped.
                    lastClickTime.h(now)
                }
                Unit
            }
            // Returns an empty list unless composer.C is true and identity is found as a group
            // node or a slot value, directly or as B0_2.a.
            16 -> {
                val group = first as h0.b_2
                val identity = second
                val composer = group.a
                val slotTable = composer.c
                var result: Collection<Any?> = emptyList()
                if (composer.C) {
                    val reader = slotTable.c()
                    var location: h0.g_2? = null
                    try {
                        // Finds the first group whose node or one of whose slots is the identity.
                        var i = 0
                        search@ while (i < slotTable.b) {
                            if (reader.l(i)) {
                                val node = reader.n(i)
                                if (node === identity || (node as? B0_2)?.a === identity) {
                                    location = h0.g_2(i, null)
                                    break@search
                                }
                            }
                            val groups = reader.b
                            val slotStart = H0_2.c(i, groups)
                            val next = i + 1
                            // Each group takes five ints in groups, and the fifth holds its slot
                            // start; the count is the next group's start minus this one, with
                            // reader.e for the last group.
                            val slotCount = (if (next < reader.c) groups[next * 5 + 4] else reader.e) - slotStart
                            for (j in 0 until slotCount) {
                                val slot = reader.h(i, j)
                                if (slot === identity || (slot as? B0_2)?.a === identity) {
                                    location = h0.g_2(i, j)
                                    break@search
                                }
                            }
                            i = next
                        }
                    } finally {
                        // Runs even if the search throws, releasing the reader obtained from
                        // slotTable.c().
                        reader.c()
                    }
                    if (location != null) {
                        val groupIndex = location.a
                        val slotIndex = location.b
                        if (composer.C) {
                            val locationReader = slotTable.c()
                            try {
                                result = r8.a_2.A(locationReader, groupIndex, slotIndex)
                            } finally {
                                locationReader.c()
                            }
                        }
                        // composer.D() comes before the located entries; if composer.C is false at
                        // the second check, D() is returned on its own.
                        result = composer.D() + result
                    }
                }
                result
            }
            17 -> {
                (first as (Any?) -> Any?).invoke((second as G4.a_2).a())
                Unit
            }
            18 -> {
                (first as D8.l_2).k(second)
                Unit
            }
            19 -> {
                val node = first as x.l_2
                val scope = second as L_2
                node.u = node.p.a(scope.a.d(), scope.layoutDirection, scope)
                Unit
            }
            20 -> {
                (first as Ref.ObjectRef<Any?>).element = H0.f_2.i(second as F_2, F0.X_2.a)
                Unit
            }
            else -> {
                // Every id not matched above lands here, including ids outside 0 to 20; first is
                // only type-checked.
                first as n2.l_2
                val gridState = second as x.X_2
                H0.f_2.u(gridState).x
                gridState.q.g()
                // One third of this value is passed on; a value of 90 gives 30.0.
                val value = gridState.r.g()
                r8.a_2.w(0.33333334f * value)
            }
        }
    }
}
