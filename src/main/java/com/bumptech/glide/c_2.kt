/*
 * Holds a mix of static helpers in the companion object of an abstract class whose only instance
 * member is the abstract C. The helpers cover several jobs: composable UI functions, image-type
 * and orientation sniffing over a list of header parsers, Bundle and serializer helpers, reading
 * the display size, bit arithmetic on doubles and ints, and a cached vector icon. For permissions,
 * f resolves three stored denial flags and attaches the matching one to the permission. It then
 * hands over to g, which shows one prompt, calls e for the overlay case, or reports success
 * through onResult. Shared state is limited to the two nullable fields, of which k uses b as its
 * cache. h wraps a Throwable in an l_2 and A rethrows it.
 */
package com.bumptech.glide

import B8.B_2
import B8.E_2
import C.N_2
import D8.n_2
import D8.y_2
import H.m_2
import H0.K_2
import I0.q0_2
import Q8.o0_2
import T.u1_2
import W.C_2
import W.t_2
import X.M_2
import android.content.Context
import android.hardware.display.DisplayManager
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.provider.Settings
import android.util.DisplayMetrics
import android.view.Display
import android.view.WindowManager
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.fragment.app.Z_2
import androidx.lifecycle.w_2
import app.home.F_2
import app.home.u_2
import c8.l_2
import c8.z_2
import com.bumptech.glide.load.ImageHeaderParser.ImageType
import com.quarero.screenrecorder.R
import com.unity3d.ads.core.data.datasource.VolumeSettingsChange
import app.chain.p_2
import j.s_2
import java.io.IOException
import java.io.InputStream
import java.io.Serializable
import java.nio.Buffer
import java.nio.ByteBuffer
import u.S_2
import u1.v0_2
import w8.q_2
import w8.r_2
import x.g0_2

abstract class c_2 {

    abstract fun C(items: ArrayList<*>)

    companion object {
        @JvmField
        var a_5: v0.f_2? = null

        // Null until the first call to k, then holds the icon k built, so later calls to k return
        // that same instance.
        @JvmField
        var b: v0.f_2? = null

        // Counterpart of h: when value is an l_2, its field a is thrown. Any other value,
        // including null, returns normally.
        @JvmStatic
        fun A(value: Any?) {
            if (value is l_2) {
                throw value.a
            }
        }

        @JvmStatic
        fun B(channel: y_2<VolumeSettingsChange>, change: VolumeSettingsChange) {
            val result = channel.k(change)
            if (result.a !is n_2) {
                return
            }
            // The channel is full: block until the change can be delivered.
            E_2.C(g8.i_2.a, B1.y_2(channel, change, null, 2))
        }

        @JvmStatic
        fun a(
            state: H.c_2,
            modifier: p_2,
            contentPadding: N_2,
            pageSize: H.j_2,
            pageSpacing: Float,
            alignment: i0.g_2,
            flingBehavior: z.g_2,
            userScrollEnabled: Boolean,
            key: ((Int) -> Any)?,
            nestedScrollConnection: A0.a_2,
            snapPosition: z.l_2,
            overscrollEffect: x.h_2,
            pageContent: e0.e_2,
            composer: t_2,
            changed: Int
        ) {
            composer.X(1860873769)
            // Each parameter owns a three-bit slot in dirty. state adds 4 when composer.f reports
            // a difference and 2 when it doesn't; modifier does the same one slot up with 32 or
            // 16. The constant fills the other slots with fixed codes. Example: changed = 0, state
            // differs, modifier equal gives 4 or 16 or 0x36586d80.
            val dirty = changed or (if (composer.f(state)) 4 else 2) or (if (composer.f(modifier)) 32 else 16) or 0x36586d80
            val dirty1 = (if (composer.h(key)) 4 else 2) or 0x6590
            var scrollEnabled = userScrollEnabled
            val paddingValue: N_2
            val pageSizeValue: H.j_2
            val alignmentValue: i0.g_2
            val flingValue: z.g_2
            val nestedValue: A0.a_2
            val snapValue: z.l_2
            val overscrollValue: x.h_2
            // The second argument is false only when the masked bits of dirty equal 306783378 and
            // those of dirty1 equal 9362, that is, bit 0 is clear and every checked slot carries
            // its low unchanged bit. In that case the else branch keeps the caller's arguments and
            // skips the b_2.d call.
            if (composer.N(dirty and 1, (0x12492493 and dirty) != 306783378 || (dirty1 and 0x2493) != 9362)) {
                composer.S()
                val dirtyMasked: Int
                val dirty1Masked: Int
                // With bit 0 of changed set and composer.x() false, the caller's arguments are
                // used as given; otherwise the default branch below computes replacements.
                if ((changed and 1) != 0 && !composer.x()) {
                    composer.Q()
                    // Clears bits 22 to 24 (0x1c00000) so that slot's flags are not forwarded to
                    // b_2.d.
                    dirtyMasked = dirty and 0x1c00000.inv()
                    pageSizeValue = pageSize
                    alignmentValue = alignment
                    flingValue = flingBehavior
                    nestedValue = nestedScrollConnection
                    snapValue = snapPosition
                    overscrollValue = overscrollEffect
                    dirty1Masked = dirty1 and 0x1c70.inv()
                    paddingValue = contentPadding
                } else {
                    // Default values are zero padding on all four sides and alignment i0.c_2.k,
                    // with page size and snap position set further down. The fling object and
                    // nested connection are built from state and cached.
                    val zero = 0f
                    paddingValue = N_2(zero, zero, zero, zero)
                    alignmentValue = i0.c_2.k
                    val flingDirty = (dirty and 0xe) or 0x30000
                    val snapDistance = H.z_2()
                    val decaySpec = S_2.a(composer)
                    val snapSpec = v.e_2.q(1, 1f)
                    val density = composer.j(q0_2.h) as c1.c_2
                    val layoutDirection = composer.j(q0_2.n) as c1.l_2
                    // State's slot decides here. A 4 (changed) makes the left part true directly.
                    // A 2 gives 2 xor 6 = 4, which is not above 4, and 2 and 6 = 2, so it is
                    // false. A 0 gives 6 > 4, so composer.f(state) decides. Any difference in
                    // decaySpec, snapSpec or snapDistance also counts.
                    val flingChanged = ((((flingDirty and 0xe) xor 6) > 4 && composer.f(state)) || (flingDirty and 6) == 4) or
                        composer.f(decaySpec) or composer.f(snapSpec) or composer.f(snapDistance)
                    val flingInputsChanged = composer.f(density) or flingChanged or composer.d(layoutDirection.ordinal)
                    var cachedFling = composer.K()
                    val empty = W.n_2.a
                    // The fling object is rebuilt when an input changed or when composer.K()
                    // returns the sentinel W.n_2.a; otherwise the object stored earlier through g0
                    // is reused. The same compare-and-store pattern repeats for every cached value
                    // in this file.
                    if (flingInputsChanged || cachedFling === empty) {
                        val positionProvider = m_2(0, state, layoutDirection)
                        val snapLayoutInfo = s_2(state, positionProvider, snapDistance)
                        cachedFling = z.g_2(snapLayoutInfo, decaySpec, snapSpec)
                        composer.g0(cachedFling)
                    }
                    flingValue = cachedFling as z.g_2
                    dirtyMasked = dirty and 0x1c00000.inv()
                    // Reuses only state's slot bits, so the nested connection H.a_2 is rebuilt
                    // only for a new state or on the first pass.
                    val connectionDirty = (dirty and 0xe) or 0x1b0
                    val stateChanged = (((connectionDirty and 0xe) xor 6) > 4 && composer.f(state)) || (connectionDirty and 6) == 4
                    var cachedConnection = composer.K()
                    if (stateChanged || cachedConnection === empty) {
                        cachedConnection = H.a_2(state)
                        composer.g0(cachedConnection)
                    }
                    val connection = cachedConnection as H.a_2
                    overscrollValue = g0_2.a(composer)
                    pageSizeValue = H.j_2.a
                    snapValue = z.l_2.a
                    nestedValue = connection
                    dirty1Masked = dirty1 and 0x1c70.inv()
                    scrollEnabled = true
                }
                composer.q()
                // (dirtyMasked shl 3) and 0x70 moves state's slot from bits 1 to 3 up to 4 to 6,
                // matching state's second position in this call; (dirtyMasked shr 3) and 0xe moves
                // modifier's slot down to the first. Example: state changed (4) becomes 32,
                // modifier changed (32) becomes 4.
                android.support.v4.media.session.b_2.d(
                    modifier, state, paddingValue, flingValue, scrollEnabled, overscrollValue, pageSpacing,
                    pageSizeValue, nestedValue, key, alignmentValue, snapValue, pageContent, composer,
                    ((dirtyMasked shl 3) and 0x70) or (((dirtyMasked shr 3) and 0xe) or 0x6000) or 0x36180d80,
                    ((dirty1Masked shl 6) and 0x380) or 0x1b6c06
                )
            } else {
                // Nothing needs recomputing: the caller's values are kept so the lambda set below
                // captures them.
                composer.Q()
                paddingValue = contentPadding
                pageSizeValue = pageSize
                alignmentValue = alignment
                flingValue = flingBehavior
                nestedValue = nestedScrollConnection
                snapValue = snapPosition
                overscrollValue = overscrollEffect
            }
            // When composer.r() returns a scope, its d field gets an H.p_2 holding the resolved
            // values together with the original changed bits.
            val scope = composer.r()
            if (scope != null) {
                scope.d = H.p_2(
                    state, modifier, paddingValue, pageSizeValue, pageSpacing, alignmentValue, flingValue,
                    scrollEnabled, key, nestedValue, snapValue, overscrollValue, pageContent, changed
                )
            }
        }

        @JvmStatic
        fun b(serializer: M8.b_2): Q8.E_2 {
            // Pairs the fixed o0_2.a serializer with the given one in a Q8.E_2; the trailing 1 is
            // passed as is.
            val keySerializer = o0_2.a
            return Q8.E_2(keySerializer, serializer, 1)
        }

        @JvmStatic
        fun c(onClick: () -> Unit, icon: v0.f_2, tint: Long, composer: t_2, changed: Int, defaults: Int) {
            composer.X(40055086)
            // Bit 2 of defaults marks icon as defaulted and bit 4 marks tint; a defaulted
            // parameter is not compared and gets the 16 or 128 code. Example: defaults = 0,
            // onClick equal, icon equal, tint differing gives 2 or 16 or 256 = 274.
            var dirty = changed or (if (composer.h(onClick)) 4 else 2) or
                (if ((defaults and 2) == 0 && composer.f(icon)) 32 else 16) or
                (if ((defaults and 4) == 0 && composer.e(tint)) 256 else 128)
            var color = tint
            val iconValue: v0.f_2
            // dirty and 0x93 equals 146 (0x92) only when bit 0 is clear and each of the three
            // slots carries its unchanged bit.
            if (composer.N(dirty and 1, (dirty and 0x93) != 146)) {
                composer.S()
                if ((changed and 1) != 0 && !composer.x()) {
                    composer.Q()
                    // For each defaulted parameter the slot bits (0x70 for icon, 0x380 for tint)
                    // are cleared, so no change flags travel with a value the caller did not pass.
                    if ((defaults and 2) != 0) {
                        dirty = dirty and 0x70.inv()
                    }
                    if ((defaults and 4) != 0) {
                        dirty = dirty and 0x380.inv()
                    }
                    iconValue = icon
                } else {
                    if ((defaults and 2) != 0) {
                        iconValue = android.support.v4.media.session.b_2.j()
                        dirty = dirty and 0x70.inv()
                    } else {
                        iconValue = icon
                    }
                    if ((defaults and 4) != 0) {
                        // The default tint is field a of the p0.p_2 obtained through
                        // composer.j(T.d0_2.a), and it replaces the tint argument.
                        color = (composer.j(T.d0_2.a) as p0.p_2).a
                        dirty = dirty and 0x380.inv()
                    }
                }
                composer.q()
                // Only onClick's slot (dirty and 0xe) is forwarded, with 0x30000 added; icon and
                // color reach the content through the u_2 lambda wrapped by e0.f_2.d rather than
                // as separate arguments.
                u1_2.e(
                    onClick, null, false, null,
                    e0.f_2.d(-447660149, u_2(iconValue, color, 2), composer),
                    composer, (dirty and 0xe) or 0x30000, 30
                )
            } else {
                composer.Q()
                iconValue = icon
            }
            val scope = composer.r()
            if (scope != null) {
                // Captures the resolved icon and color together with the original changed and
                // defaults values.
                scope.d = y6.c_2(onClick, iconValue, color, changed, defaults)
            }
        }

        @JvmStatic
        fun d(enabled: Boolean, onBack: suspend (Any?) -> Unit, composer: t_2, changed: Int) {
            composer.X(-642000585)
            // If the caller already filled enabled's slot (changed and 6 nonzero), those bits are
            // kept; otherwise composer.g compares enabled and writes 4 or 2. onBack's slot 0x30
            // follows the same rule with 32 or 16.
            var dirty = if ((changed and 6) == 0) {
                (if (composer.g(enabled)) 4 else 2) or changed
            } else {
                changed
            }
            if ((changed and 0x30) == 0) {
                dirty = dirty or (if (composer.h(onBack)) 32 else 16)
            }
            // 0x13 covers bit 0 and the low bit of both slots; 18 means both slots read unchanged,
            // and only then, with composer.z() also true, is the body skipped.
            if ((dirty and 0x13) == 18 && composer.z()) {
                composer.Q()
            } else {
                val currentOnBack = W.b_2.w(onBack, composer)
                var cachedScope = composer.K()
                val empty = W.n_2.a
                // The coroutine scope is created only on the first pass and kept inside a C_2
                // holder, so later passes read the same scope from its field a.
                if (cachedScope === empty) {
                    val coroutineScope = W.b_2.m(g8.i_2.a, composer)
                    val holder = C_2(coroutineScope)
                    composer.g0(holder)
                    cachedScope = holder
                }
                val coroutineScope = (cachedScope as C_2).a
                var cachedCallback = composer.K()
                // The e.l_2 callback is built once with the initial enabled flag; afterwards its d
                // and e fields are refreshed by the block below instead of building a new
                // callback.
                if (cachedCallback === empty) {
                    val value = currentOnBack.value as suspend (Any?) -> Unit
                    val newCallback = e.l_2(enabled)
                    cachedCallback = newCallback
                    newCallback.d = coroutineScope
                    newCallback.e = value
                    composer.g0(cachedCallback)
                }
                val callback = cachedCallback as e.l_2
                val callbackChanged = composer.f(currentOnBack.value) or composer.f(coroutineScope)
                val updateMarker = composer.K()
                // Whenever onBack's current value or the scope differs, the existing callback
                // receives both; z_2.a is stored only so the sentinel check fails on later passes.
                if (callbackChanged || updateMarker === empty) {
                    callback.e = currentOnBack.value as suspend (Any?) -> Unit
                    callback.d = coroutineScope
                    composer.g0(z_2.a)
                }
                // A slot value of 4 means enabled changed; a new F_2 effect carrying the callback
                // and enabled is then built and passed to W.b_2.f keyed on enabled.
                val enabledChanged = ((dirty and 0xe) == 4) or composer.h(callback)
                var cachedEffect = composer.K()
                if (enabledChanged || cachedEffect === empty) {
                    cachedEffect = F_2(callback, enabled, null, 1)
                    composer.g0(cachedEffect)
                }
                W.b_2.f(composer, enabled, cachedEffect as suspend B_2.() -> Unit)
                // e.j_2.a must return an owner; a null result throws the IllegalStateException
                // below and nothing is registered.
                val owner = e.j_2.a(composer)
                    ?: throw IllegalStateException("No OnBackPressedDispatcherOwner was provided via LocalOnBackPressedDispatcherOwner")
                val onBackPressedDispatcher = owner.onBackPressedDispatcher
                val lifecycleOwner = composer.j(LocalLifecycleOwner) as w_2
                val registrationChanged = composer.h(onBackPressedDispatcher) or composer.h(lifecycleOwner) or composer.h(callback)
                var cachedRegistration = composer.K()
                // The K_2 registration is rebuilt when the dispatcher, lifecycle owner or callback
                // instance changes, then passed to W.b_2.c with the lifecycle owner and
                // dispatcher.
                if (registrationChanged || cachedRegistration === empty) {
                    cachedRegistration = K_2(onBackPressedDispatcher, lifecycleOwner, callback, 4)
                    composer.g0(cachedRegistration)
                }
                W.b_2.c(lifecycleOwner, onBackPressedDispatcher, cachedRegistration as (Any?) -> Any?, composer)
            }
            val scope = composer.r()
            if (scope != null) {
                scope.d = e.d_2(enabled, onBack, changed, 1)
            }
        }

        @JvmStatic
        fun e(onResult: (Boolean) -> Unit, composer: t_2, changed: Int) {
            composer.X(-1920586030)
            val dirty = if ((changed and 6) == 0) {
                (if (composer.h(onResult)) 4 else 2) or changed
            } else {
                changed
            }
            // Skipped only when bit 0 is clear and onResult's slot reads 2 (unchanged).
            if (composer.N(dirty and 1, (dirty and 3) != 2)) {
                val context = composer.j(LocalContext) as Context
                // Z_2(3) is the contract handed to a.a_2.G. The result callback C.K_2 captures
                // context and onResult and is rebuilt when either changes.
                val contract = Z_2(3)
                val onResultChanged = (dirty and 0xe) == 4
                val callbackChanged = composer.h(context) or onResultChanged
                var cachedCallback = composer.K()
                val empty = W.n_2.a
                if (callbackChanged || cachedCallback === empty) {
                    cachedCallback = C.K_2(12, context, onResult)
                    composer.g0(cachedCallback)
                }
                val launcher = a.a_2.G(contract, cachedCallback as (Any?) -> Unit, composer)
                val title = v0_2.I(R.string.overlay_permission_prompt, composer)
                val message = v0_2.I(R.string.overlay_permission_prompt_desc, composer)
                var cachedDismiss = composer.K()
                // The dismiss handler depends only on onResult, so nothing but onResultChanged
                // rebuilds it.
                if (onResultChanged || cachedDismiss === empty) {
                    cachedDismiss = E6.b_2(onResult, 5)
                    composer.g0(cachedDismiss)
                }
                val onDismiss = cachedDismiss as () -> Unit
                val confirmChanged = composer.h(launcher) or composer.h(context)
                var cachedConfirm = composer.K()
                // The confirm handler D6.c_2 captures the launcher and context and is rebuilt if
                // either instance changes.
                if (confirmChanged || cachedConfirm === empty) {
                    cachedConfirm = D6.c_2(launcher, context)
                    composer.g0(cachedConfirm)
                }
                // Title and message come from string resources; the null, the two booleans and
                // 27648 are fixed values passed through unchanged.
                d9.l_2.c(title, message, null, false, true, onDismiss, cachedConfirm as () -> Unit, composer, 27648)
            } else {
                composer.Q()
            }
            val scope = composer.r()
            if (scope != null) {
                scope.d = K6.o_2(onResult, changed)
            }
        }

        @JvmStatic
        fun f(
            permission: K6.i_2,
            storageDenied: M3.a_2,
            audioDenied: M3.a_2,
            notificationDenied: M3.a_2,
            onResult: (Boolean) -> Unit,
            composer: t_2,
            changed: Int
        ) {
            composer.X(1576151372)
            // permission uses slot 0x6, the three M3.a_2 parameters get fixed codes from 0x490,
            // and onResult occupies the 0xE000 slot with 16384 or 8192.
            val dirty = changed or (if (composer.f(permission)) 4 else 2) or 0x490 or (if (composer.h(onResult)) 16384 else 8192)
            val storageValue: M3.a_2
            val audioValue: M3.a_2
            val notificationValue: M3.a_2
            if (composer.N(dirty and 1, (dirty and 0x2493) != 9362)) {
                composer.S()
                val empty = W.n_2.a
                val dirtyMasked: Int
                // In the default branch each M3.a_2 is looked up by a string qualifier in the
                // scope from r9.a_2.a and cached until the qualifier or scope differs; the three
                // lookups differ only in qualifier text and target variable.
                if ((changed and 1) != 0 && !composer.x()) {
                    composer.Q()
                    storageValue = storageDenied
                    notificationValue = notificationDenied
                    dirtyMasked = dirty and 0x1ff0.inv()
                    audioValue = audioDenied
                } else {
                    val storageQualifier = C9.b_2("storage_denied")
                    // Each V call in these lookups is followed by one of the two p(false) calls
                    // after its cache check.
                    composer.V(-1168520582)
                    val storageScope = r9.a_2.a(composer)
                    composer.V(-1633490746)
                    val storageChanged = composer.f(storageQualifier) or composer.f(storageScope)
                    var cachedStorage = composer.K()
                    if (storageChanged || cachedStorage === empty) {
                        cachedStorage = storageScope.a(null, storageQualifier, M3.a_2::class)
                        composer.g0(cachedStorage)
                    }
                    composer.p(false)
                    composer.p(false)
                    storageValue = cachedStorage as M3.a_2
                    val audioQualifier = C9.b_2("audio_denied")
                    composer.V(-1168520582)
                    val audioScope = r9.a_2.a(composer)
                    composer.V(-1633490746)
                    val audioChanged = composer.f(audioQualifier) or composer.f(audioScope)
                    var cachedAudio = composer.K()
                    if (audioChanged || cachedAudio === empty) {
                        cachedAudio = audioScope.a(null, audioQualifier, M3.a_2::class)
                        composer.g0(cachedAudio)
                    }
                    composer.p(false)
                    composer.p(false)
                    audioValue = cachedAudio as M3.a_2
                    val notificationQualifier = C9.b_2("notification_denied")
                    composer.V(-1168520582)
                    val notificationScope = r9.a_2.a(composer)
                    composer.V(-1633490746)
                    val notificationChanged = composer.f(notificationQualifier) or composer.f(notificationScope)
                    var cachedNotification = composer.K()
                    if (notificationChanged || cachedNotification === empty) {
                        cachedNotification = notificationScope.a(null, notificationQualifier, M3.a_2::class)
                        composer.g0(cachedNotification)
                    }
                    composer.p(false)
                    composer.p(false)
                    notificationValue = cachedNotification as M3.a_2
                    // Clears bits 4 to 12 (0x1ff0), the slots of the three M3.a_2 parameters,
                    // since their values were resolved here.
                    dirtyMasked = dirty and 0x1ff0.inv()
                }
                composer.q()
                var cachedScope = composer.K()
                // Created once, from I8.d_2.b, and shared by the three update callbacks built
                // below.
                if (cachedScope === empty) {
                    cachedScope = W.b_2.m(I8.d_2.b, composer)
                    composer.g0(cachedScope)
                }
                val coroutineScope = cachedScope as B_2
                val permissionChanged = (dirtyMasked and 0xe) == 4
                var cachedPermission = composer.K()
                // Rebuilt only when permission's slot reads 4 or on the first pass; a later change
                // in a stored flag alone does not rebuild it.
                if (permissionChanged || cachedPermission === empty) {
                    // Attach the stored "denied permanently" flag to the requested permission.
                    cachedPermission = if (permission is K6.h_2) {
                        // The Boolean from a() goes into a new instance of the same subtype, and
                        // the cast fails if a() returns anything else. Subtypes other than h_2,
                        // c_2 and f_2 pass through unchanged.
                        K6.h_2(storageValue.a() as Boolean)
                    } else if (permission is K6.c_2) {
                        K6.c_2(audioValue.a() as Boolean)
                    } else if (permission is K6.f_2) {
                        K6.f_2(notificationValue.a() as Boolean)
                    } else {
                        permission
                    }
                    composer.g0(cachedPermission)
                }
                val resolvedPermission = cachedPermission as K6.i_2
                // An e_2 permission is logged, a lambda with trailing tag 0 is set on the scope,
                // and the function returns before any update callback or prompt is built.
                if (resolvedPermission is K6.e_2) {
                    r8.a_2.i("RequestPermission", "Requested permission is not valid: $resolvedPermission")
                    val scope = composer.r()
                    if (scope != null) {
                        scope.d = K6.l_2(permission, storageValue, audioValue, notificationValue, onResult, changed, 0)
                    }
                    return
                }
                val storageUpdateChanged = composer.h(coroutineScope) or composer.h(storageValue)
                var cachedStorageUpdate = composer.K()
                if (storageUpdateChanged || cachedStorageUpdate === empty) {
                    // Each update callback captures the shared scope and one flag holder; the
                    // trailing 0, 1 and 2 distinguish storage, audio and notification.
                    cachedStorageUpdate = K6.m_2(coroutineScope, storageValue, 0)
                    composer.g0(cachedStorageUpdate)
                }
                val updateStorage = cachedStorageUpdate as (Boolean) -> Unit
                val audioUpdateChanged = composer.h(coroutineScope) or composer.h(audioValue)
                var cachedAudioUpdate = composer.K()
                if (audioUpdateChanged || cachedAudioUpdate === empty) {
                    cachedAudioUpdate = K6.m_2(coroutineScope, audioValue, 1)
                    composer.g0(cachedAudioUpdate)
                }
                val updateAudio = cachedAudioUpdate as (Boolean) -> Unit
                val notificationUpdateChanged = composer.h(coroutineScope) or composer.h(notificationValue)
                var cachedNotificationUpdate = composer.K()
                if (notificationUpdateChanged || cachedNotificationUpdate === empty) {
                    cachedNotificationUpdate = K6.m_2(coroutineScope, notificationValue, 2)
                    composer.g0(cachedNotificationUpdate)
                }
                // captureStore is passed as null, so g resolves its own store. (dirtyMasked shl 3)
                // and 0x70000 moves onResult's bits from 0xE000 to g's 0x70000 slot: 16384 shl 3 =
                // 131072, the changed code g reads there.
                g(
                    resolvedPermission, updateStorage, updateAudio, cachedNotificationUpdate as (Boolean) -> Unit,
                    null, onResult, composer, (dirtyMasked shl 3) and 0x70000
                )
            } else {
                composer.Q()
                storageValue = storageDenied
                audioValue = audioDenied
                notificationValue = notificationDenied
            }
            // Same restart lambda as the early return but with tag 1 instead of 0.
            val scope = composer.r() ?: return
            scope.d = K6.l_2(permission, storageValue, audioValue, notificationValue, onResult, changed, 1)
        }

        @JvmStatic
        fun g(
            permission: K6.i_2,
            updateStorageDeniedPermanently: (Boolean) -> Unit,
            updateAudioDeniedPermanently: (Boolean) -> Unit,
            updateNotificationDeniedPermanently: (Boolean) -> Unit,
            captureStore: G6.g_2?,
            onResult: (Boolean) -> Unit,
            composer: t_2,
            changed: Int
        ) {
            composer.X(-671440924)
            // For permission, bit 8 of changed picks composer.h over composer.f as the comparison.
            // Every other slot is filled only if the caller left it zero. The store slot is forced
            // to 0x2000 and never compared.
            var dirty = if ((changed and 6) == 0) {
                (if (if ((changed and 8) == 0) composer.f(permission) else composer.h(permission)) 4 else 2) or changed
            } else {
                changed
            }
            if ((changed and 0x30) == 0) {
                dirty = dirty or (if (composer.h(updateStorageDeniedPermanently)) 32 else 16)
            }
            if ((changed and 0x180) == 0) {
                dirty = dirty or (if (composer.h(updateAudioDeniedPermanently)) 256 else 128)
            }
            if ((changed and 0xc00) == 0) {
                dirty = dirty or (if (composer.h(updateNotificationDeniedPermanently)) 2048 else 1024)
            }
            if ((changed and 0x6000) == 0) {
                dirty = dirty or 0x2000
            }
            if ((0x30000 and changed) == 0) {
                dirty = dirty or (if (composer.h(onResult)) 131072 else 65536)
            }
            val storeValue: G6.g_2?
            if (composer.N(dirty and 1, (0x12493 and dirty) != 74898)) {
                composer.S()
                val dirtyMasked: Int
                if ((changed and 1) != 0 && !composer.x()) {
                    composer.Q()
                    // Clears the store's slot bits 13 to 15, because the store is either the
                    // caller's or resolved in the other branch.
                    dirtyMasked = dirty and 0xe000.inv()
                    storeValue = captureStore
                } else {
                    composer.V(-1168520582)
                    val koinScope = r9.a_2.a(composer)
                    composer.V(-1633490746)
                    val scopeChanged = composer.f(null) or composer.f(koinScope)
                    var cachedStore = composer.K()
                    if (scopeChanged || cachedStore === W.n_2.a) {
                        // Looks up a G6.g_2 with no qualifier; composer.f(null) is part of the
                        // change check, so in effect only the scope decides whether the cache is
                        // reused.
                        cachedStore = koinScope.a(null, null, G6.g_2::class)
                        composer.g0(cachedStore)
                    }
                    composer.p(false)
                    composer.p(false)
                    storeValue = cachedStore as G6.g_2
                    dirtyMasked = dirty and 0xe000.inv()
                }
                composer.q()
                // The storage permission set depends on which of e5.b_2.u(33) and e5.b_2.u(30)
                // holds, falling back to both external-storage permissions; the holder from
                // U6.a_2.z is queried with a() below.
                val storagePermission = U6.a_2.z(
                    if (e5.b_2.u(33)) {
                        x9.c_2.e0("android.permission.READ_MEDIA_VIDEO")
                    } else if (e5.b_2.u(30)) {
                        x9.c_2.e0("android.permission.READ_EXTERNAL_STORAGE")
                    } else {
                        x9.c_2.f0(
                            *arrayOf(
                                "android.permission.READ_EXTERNAL_STORAGE",
                                "android.permission.WRITE_EXTERNAL_STORAGE"
                            )
                        )
                    },
                    composer,
                    0
                )
                val audioPermission = U6.a_2.z(x9.c_2.e0("android.permission.RECORD_AUDIO"), composer, 6)
                // notificationPermission is created only when e5.b_2.u(33) holds, and the !!
                // further down is reached only after that same check passes.
                val notificationPermission: G4.a_2?
                if (e5.b_2.u(33)) {
                    composer.V(-1752946269)
                    notificationPermission = U6.a_2.z(x9.c_2.e0("android.permission.POST_NOTIFICATIONS"), composer, 6)
                    composer.p(false)
                } else {
                    composer.V(1493311190)
                    composer.p(false)
                    notificationPermission = null
                }
                // Checks run in a fixed order: the storage, audio and notification prompts, then
                // overlay, then K6.d_2 against the store, and finally success. Only the first
                // matching branch runs on a pass.
                if (permission is K6.h_2 && !storagePermission.a()) {
                    composer.V(-1233221417)
                    // (dirtyMasked shl 12) and 0x70000 moves the storage updater's slot 0x30 to
                    // 0x30000. (dirtyMasked shl 3) and 0x380000 moves onResult from 0x30000 to
                    // 0x180000. These match the argument positions in d9.d_2.a, and permission.a
                    // is the flag attached in f.
                    d9.d_2.a(
                        v0_2.I(R.string.storage_permission_prompt, composer),
                        v0_2.I(R.string.storage_permission_prompt_desc, composer),
                        storagePermission, false, permission.a, updateStorageDeniedPermanently, onResult, composer,
                        ((dirtyMasked shl 12) and 0x70000) or ((dirtyMasked shl 3) and 0x380000), 8
                    )
                    composer.p(false)
                } else if (permission is K6.c_2 && !audioPermission.a()) {
                    composer.V(-1232615429)
                    // shl 9 moves the audio updater's slot 0x180 to 0x30000 and 0xc00 is fixed.
                    // The fourth argument is true only for this prompt.
                    d9.d_2.a(
                        v0_2.I(R.string.audio_permission_prompt, composer),
                        v0_2.I(R.string.audio_permission_prompt_desc, composer),
                        audioPermission, true, permission.a, updateAudioDeniedPermanently, onResult, composer,
                        ((dirtyMasked shl 3) and 0x380000) or (((dirtyMasked shl 9) and 0x70000) or 0xc00), 0
                    )
                    composer.p(false)
                } else if (permission is K6.f_2 && e5.b_2.u(33) && !notificationPermission!!.a()) {
                    composer.V(-1231941117)
                    // shl 6 moves the notification updater's slot 0xc00 to 0x30000; onResult moves
                    // as in the storage prompt.
                    d9.d_2.a(
                        v0_2.I(R.string.notification_permission_required, composer),
                        v0_2.I(R.string.need_notification_permission_desc, composer),
                        notificationPermission, false, permission.a, updateNotificationDeniedPermanently, onResult, composer,
                        ((dirtyMasked shl 6) and 0x70000) or ((dirtyMasked shl 3) and 0x380000), 8
                    )
                    composer.p(false)
                } else {
                    val needsOverlayPermission: Boolean
                    if (permission is K6.g_2) {
                        composer.V(-1009553133)
                        // The overlay check via Settings.canDrawOverlays runs only for K6.g_2,
                        // using the Context obtained through composer.j(LocalContext).
                        needsOverlayPermission = !Settings.canDrawOverlays(composer.j(LocalContext) as Context)
                        composer.p(false)
                    } else {
                        composer.V(-1231374814)
                        composer.p(false)
                        needsOverlayPermission = false
                    }
                    if (needsOverlayPermission) {
                        composer.V(-1231324775)
                        // (dirtyMasked shr 15) and 0xe moves onResult's bits from 0x30000 to e's
                        // first slot: 0x20000 shr 15 = 4, the changed code.
                        e(onResult, composer, (dirtyMasked shr 15) and 0xe)
                        composer.p(false)
                    } else if (permission is K6.d_2 && !(storeValue as G6.j_2).r()) {
                        composer.V(-1231155205)
                        // shr 12 and 0x70 moves onResult's 0x30000 slot to 0x30, its second
                        // argument position here.
                        android.support.v4.media.session.b_2.e(null, onResult, composer, (dirtyMasked shr 12) and 0x70)
                        composer.p(false)
                    } else {
                        composer.V(-1231070203)
                        composer.p(false)
                        r8.a_2.i("RequestPermission", "All permissions granted.")
                        // onResult(true) runs directly during this pass, and again on every later
                        // pass that reaches this branch.
                        onResult.invoke(true)
                    }
                }
            } else {
                composer.Q()
                storeValue = captureStore
            }
            val scope = composer.r()
            if (scope != null) {
                scope.d = K6.n_2(
                    permission, updateStorageDeniedPermanently, updateAudioDeniedPermanently,
                    updateNotificationDeniedPermanently, storeValue, onResult, changed
                )
            }
        }

        @JvmStatic
        fun h(exception: Throwable): l_2 {
            return l_2(exception)
        }

        @JvmStatic
        fun WindowManager.i(context: Context): s6.c_2 {
            val display: Display
            if (e5.b_2.u(30)) {
                val displayManager = context.getSystemService(Context.DISPLAY_SERVICE) as DisplayManager
                // When e5.b_2.u(30) holds, the display comes from DisplayManager; if that returns
                // null, defaultDisplay is used instead.
                display = displayManager.getDisplay(Display.DEFAULT_DISPLAY) ?: defaultDisplay
            } else {
                display = defaultDisplay
            }

            val metrics = DisplayMetrics()
            // getRealMetrics gives the full display size without subtracting system decorations.
            display.getRealMetrics(metrics)

            val widthPixels = metrics.widthPixels
            val heightPixels = metrics.heightPixels
            val densityDpi = metrics.densityDpi
            // The refresh rate is truncated toward zero, so 59.94 becomes 59.
            val refreshRate = display.refreshRate.toInt()

            var size = s6.c_2(widthPixels, heightPixels, densityDpi, refreshRate)
            // Always report the size in portrait orientation.
            if (widthPixels > heightPixels) {
                // Example: 2400 by 1080 becomes width 1080 and height 2400; a square display is
                // left as is.
                size = s6.c_2(heightPixels, widthPixels, densityDpi, refreshRate)
            }
            // Logs width, height and density in that order, the constructor order of s6.c_2.
            r8.a_2.i("WindowManagerExt", "Display: ${size.a} x ${size.b} @ ${size.c}")
            return size
        }

        @JvmStatic
        fun j(size: U0.k, mode: Int): Int {
            // Builds a two-bit result: bit 0 when size.a is at least U0.k.b.a, bit 1 when mode is
            // 1. Example: mode 1 below the threshold gives 2; mode 0 at the threshold gives 1;
            // mode 1 above it gives 3.
            val isAtLeast = size.a >= U0.k.b.a
            val isModeOne = mode == 1
            if (isModeOne && isAtLeast) {
                return 3
            }
            if (isAtLeast) {
                return 1
            }
            if (isModeOne) {
                return 2
            }
            return 0
        }

        /** Builds the rounded check-circle icon once and caches it in [b]. */
        @JvmStatic
        fun k(): v0.f_2 {
            // While b is set, no new builder or path is created.
            val cached = b
            if (cached != null) {
                return cached
            }
            // Width, height and both viewport sizes are 24; the name string is handed to the
            // builder unchanged.
            val builder = v0.e_2("Rounded.CheckCircle", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false, 96)
            val pathFill = p0.K_2(p0.p_2.b)
            val path = V3.c_2(1)
            // All path coordinates are in that 24-unit viewport; the first subpath starts at (12,
            // 2) with offsets of 10, the second starts at (9.29, 16.29), and each ends with d().
            path.l(12.0f, 2.0f)
            path.e(6.48f, 2.0f, 2.0f, 6.48f, 2.0f, 12.0f)
            path.n(4.48f, 10.0f, 10.0f, 10.0f)
            path.n(10.0f, -4.48f, 10.0f, -10.0f)
            path.m(17.52f, 2.0f, 12.0f, 2.0f)
            path.d()
            path.l(9.29f, 16.29f)
            path.j(5.7f, 12.7f)
            path.f(-0.39f, -0.39f, -0.39f, -1.02f, 0.0f, -1.41f)
            path.f(0.39f, -0.39f, 1.02f, -0.39f, 1.41f, 0.0f)
            path.j(10.0f, 14.17f)
            path.k(6.88f, -6.88f)
            path.f(0.39f, -0.39f, 1.02f, -0.39f, 1.41f, 0.0f)
            path.f(0.39f, 0.39f, 0.39f, 1.02f, 0.0f, 1.41f)
            path.k(-7.59f, 7.59f)
            path.f(-0.38f, 0.39f, -1.02f, 0.39f, -1.41f, 0.0f)
            path.d()
            // The path is added with fill pathFill before b() builds the icon that is then stored
            // in the field b.
            v0.e_2.a(builder, path.a, pathFill)
            val icon = builder.b()
            b = icon
            return icon
        }

        @JvmStatic
        fun M8.b_2.l(): M8.b_2 {
            // Returns the receiver unchanged when descriptor.b() is true, otherwise wraps it in a
            // Q8.X_2.
            if (descriptor.b()) {
                return this
            }
            return Q8.X_2(this)
        }

        @JvmStatic
        @Throws(IOException::class)
        fun m(parsers: List<i4.d_2>, stream: InputStream?, arrayPool: F.m_2): Int {
            // A null stream yields -1 at once. A stream without mark support is wrapped in r4.v_2
            // with arrayPool so mark and reset can be used.
            var input = stream ?: return -1
            if (!input.markSupported()) {
                input = r4.v_2(input, arrayPool)
            }
            // Each parser reads from the start of the stream, so reset after every attempt.
            input.mark(5242880)
            val size = parsers.size
            for (index in 0 until size) {
                val parser = parsers[index]
                val orientation = try {
                    parser.a(input, arrayPool)
                } finally {
                    input.reset()
                }
                // The first result other than -1 wins; an empty list, or all parsers returning -1,
                // gives -1.
                if (orientation != -1) {
                    return orientation
                }
            }
            return -1
        }

        @JvmStatic
        fun n(bundle: Bundle, key: String): Any? {
            // From SDK 34 the lookup is delegated to d.g_2.b; below that the untyped getParcelable
            // result is kept only if it is a g.a_2.
            if (Build.VERSION.SDK_INT >= 34) {
                return d.g_2.b(bundle, key)
            }
            val type = g.a_2::class.java
            val parcelable: Parcelable? = bundle.getParcelable(key)
            // isInstance is false for null, so a missing key also returns null.
            if (type.isInstance(parcelable)) {
                return parcelable
            }
            return null
        }

        @JvmStatic
        fun o(value: Double): Long {
            // t is false for NaN and infinities, whose exponent is 1024; that result goes to
            // a.a_2.k together with the message before the bits are read.
            a.a_2.k("not a normal value", t(value))
            val exponent = Math.getExponent(value)
            val significand = value.toRawBits() and 0xfffffffffffffL
            // Subnormal values have no implicit leading bit.
            if (exponent == -1023) {
                // The shift keeps result times 2 to the power (exponent minus 52) equal to value,
                // since subnormals report exponent -1023 but scale like -1022.
                return significand shl 1
            }
            return significand or 0x10000000000000L
        }

        @JvmStatic
        @Throws(IOException::class)
        fun p(parsers: List<i4.d_2>, stream: InputStream?, arrayPool: F.m_2): ImageType {
            // Same flow as m, but asks each parser for an ImageType with d and uses UNKNOWN where
            // m uses -1.
            var input = stream ?: return ImageType.UNKNOWN
            if (!input.markSupported()) {
                input = r4.v_2(input, arrayPool)
            }
            input.mark(5242880)
            val size = parsers.size
            for (index in 0 until size) {
                val parser = parsers[index]
                val type = try {
                    parser.d(input)
                } finally {
                    input.reset()
                }
                if (type != ImageType.UNKNOWN) {
                    return type
                }
            }
            return ImageType.UNKNOWN
        }

        @JvmStatic
        @Throws(IOException::class)
        fun q(parsers: List<i4.d_2>, buffer: ByteBuffer?): ImageType {
            // No mark is needed for a buffer: the position is set back to 0 after each parser,
            // even one that throws, and the limit is left as it was.
            if (buffer == null) {
                return ImageType.UNKNOWN
            }
            val size = parsers.size
            for (index in 0 until size) {
                val parser = parsers[index]
                val type = try {
                    parser.c(buffer)
                } finally {
                    (buffer as Buffer).position(0)
                }
                if (type != ImageType.UNKNOWN) {
                    return type
                }
            }
            return ImageType.UNKNOWN
        }

        @JvmStatic
        fun r(value: Int, shift: Int): Int {
            // Extracts a 5-bit field, so the result always lies in 0 to 31. Example: value 0x3E0
            // with shift 5 gives 31.
            return (value shr shift) and 0x1f
        }

        @JvmStatic
        fun s(type: kotlin.jvm.internal.E_2): q_2 {
            // Wraps type in a q_2 with r_2.INVARIANT as the variance.
            return q_2(r_2.INVARIANT, type)
        }

        @JvmStatic
        fun t(value: Double): Boolean {
            // Math.getExponent returns 1024 only for NaN and infinities, so this is true for every
            // finite value, including zero and subnormals (-1023).
            return Math.getExponent(value) <= 1023
        }

        @JvmStatic
        fun u(supplier: Y4.k): Y4.k {
            // An n_2 or l_2 is returned as is, so wrapping is never applied twice; any other
            // supplier becomes an l_2 when Serializable and an n_2 otherwise.
            if (supplier !is Y4.n_2) {
                if (supplier is Y4.l_2) {
                    return supplier
                }
                if (supplier is Serializable) {
                    return Y4.l_2(supplier)
                }
                return Y4.n_2(supplier)
            }
            return supplier
        }

        @JvmStatic
        fun v(bundle: Bundle, key: String, value: Bundle) {
            bundle.putBundle(key, value)
        }

        @JvmStatic
        fun w(bundle: Bundle, key: String, value: String) {
            bundle.putString(key, value)
        }

        @JvmStatic
        fun x(bundle: Bundle, key: String, list: List<String>) {
            // putStringArrayList takes an ArrayList: an ArrayList is stored as the same instance,
            // and any other list is copied into a new one.
            bundle.putStringArrayList(key, if (list is ArrayList<String>) list else ArrayList(list))
        }

        @JvmStatic
        fun y(operations: M_2, index: Int, value: Any?) {
            // The slot index is k_2 minus field b of the last f entry (index g - 1), plus index.
            // Example: k_2 = 10, b = 3, index = 1 writes j[8]. g must be at least 1 for the f
            // lookup to stay in bounds.
            operations.j[operations.k_2 - operations.f[operations.g - 1].b + index] = value
        }

        @JvmStatic
        fun z(operations: M_2, firstIndex: Int, firstValue: Any?, secondIndex: Int, secondValue: Any?) {
            // Uses the same base as y, computed once for two writes; if both indices are equal,
            // secondValue overwrites firstValue.
            val base = operations.k_2 - operations.f[operations.g - 1].b
            val slots = operations.j
            slots[firstIndex + base] = firstValue
            slots[base + secondIndex] = secondValue
        }
    }
}
