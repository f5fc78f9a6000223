/*
 * Supplies three composable content bodies from one class that holds a [kind], a callback, two
 * captured values and a state holder; invoke branches on kind. Kind 0 shows a dismissible text
 * built from an OptionGroups value. Kind 1 lays out a padded box holding a modal, plus an optional
 * T.s1_2.c element and an optional menu screen. Kind 2 lays out a scrollable list of settings
 * sections whose callbacks call into ConnectivityHelper. Each public constructor fixes the kind
 * and maps its arguments into first, second and state, so state.value is read as OptionGroups, a
 * Boolean or a SettingsUiState depending on kind. Every callback handed down is kept through
 * composer.K() and composer.g0, and rebuilt only when its captured input checks as changed.
 */
package app.recorder.settings

import android.content.Context
import androidx.compose.foundation.layout.LayoutWeightElement
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.platform.testTag
import app.callbacks.SwitchCallback
import app.compose.lambdas.CaseLambda
import app.nodes.NodeHashUpdater
import app.refs.JobFunctionRef
import app.scroll.ScrollModifiers
import app.settings.ConnectivityHelper
import app.settings.SettingsSections
import app.settings.SettingsUiState
import app.state.StateAction
import app.state.StateConsumer
import app.ui.about.AboutScreenKt

// Three-argument composable content whose body is selected by [kind].
class SettingsSheetContent private constructor(
    val kind: Int,
    val callback: () -> Unit,
    val first: Any?,
    val second: Any?,
    val state: W.R0_2,
) : (Any?, Any?, Any?) -> Unit {

    /**
     * Kind 1 stores first as the dialog flag, second as the selection state, and loading as the
     * state holder, whose value is read as a Boolean.
     */
    constructor(
        first: W.b0_2,
        second: W.g0_2,
        loading: W.b0_2,
        callback: () -> Unit,
    ) : this(1, callback, first, second, loading)

    /**
     * Kind 2 puts connectivity into first and the first W.b0_2 into second, used as the dialog
     * state. The second W.b0_2 goes into state, whose value is read as a SettingsUiState.
     */
    constructor(
        connectivity: ConnectivityHelper,
        callback: () -> Unit,
        first: W.b0_2,
        second: W.b0_2,
    ) : this(2, callback, connectivity, first, second)

    /**
     * Kind 0 puts the CorruptState into first, the Context into second, and the W.b0_2 into state,
     * whose value is read as OptionGroups.
     */
    constructor(
        callback: () -> Unit,
        context: CorruptState,
        first: Context,
        second: W.b0_2,
    ) : this(0, callback, context, first, second)

    override fun invoke(p1: Any?, p2: Any?, p3: Any?) {
        when (kind) {
            0 -> {
                val context = first as CorruptState
                // p1 is not read in this branch; p2 is the composer and p3 the change flags.
                val appContext = second as Context
                val composer = p2 as W.t_2
                val flags = p3 as Int
                // 0x11 is 17, so flags 16 gives (0, false) and flags 17 gives (1, true). When
                // composer.N returns false, the body is skipped and composer.Q() runs instead.
                if (composer.N(flags and 1, (flags and 0x11) != 16)) {
                    val value = (state.value as OptionGroups)
                    val changed = composer.h(context) or composer.h(appContext)
                    var next = composer.K()
                    val empty = W.n_2.a
                    // The CaseLambda over context and appContext is rebuilt only when either
                    // composer.h check reports a change or composer.K() returned the sentinel. The
                    // same sentinel object is reused for the second check below.
                    if (changed || next === empty) {
                        next = CaseLambda(3, context, appContext)
                        composer.g0(next)
                    }
                    val onDismiss = next as (Any?) -> Unit
                    val changed2 = composer.h(context)
                    var next2 = composer.K()
                    // This button callback depends only on context, so a change in appContext
                    // alone keeps the previous one.
                    if (changed2 || next2 === empty) {
                        next2 = ButtonLambda(context, 0)
                        composer.g0(next2)
                    }
                    val onConfirm = next2 as () -> Unit
                    // The sheet's own callback is passed through uncached, alongside the two kept
                    // lambdas.
                    DonationScreensKt.showDismissibleText(
                        value,
                        callback,
                        onDismiss,
                        onConfirm,
                        composer,
                        0,
                    )
                } else {
                    composer.Q()
                }
            }

            1 -> {
                val dialogVisible = first as W.b0_2
                val selectionState = second as W.g0_2
                val loading = state as W.b0_2
                val paddingValues = p1 as C.N_2
                val composer = p2 as W.t_2
                var flags = p3 as Int
                // When bits 2 and 4 of flags are both clear, the padding is checked here and 4 or
                // 2 is ORed in. For example, flags 0 with composer.f false becomes 2, while flags
                // already holding 4 skip the check.
                if ((flags and 6) == 0) {
                    flags = flags or (if (composer.f(paddingValues)) 4 else 2)
                }
                // 0x13 is 19. Flags 18 gives (0, false) and skips the body, while flags 2 (2 !=
                // 18) and flags 20 (masked to 16) both draw it.
                if (composer.N(flags and 1, (flags and 0x13) != 18)) {
                    val modifier = i0.m_2.a.padding(paddingValues).d(androidx.compose.foundation.layout.c_2.b)
                    val boxMeasure = C.n_2.d(i0.c_2.e, false)
                    val hash = java.lang.Long.hashCode(composer.T)
                    val slots = composer.l()
                    val modifier2 = i0.a_2.c(composer, modifier)
                    val factory = H0.i_2.b
                    // Between composer.Z() and the composer.p(true) below, a node is either
                    // created with factory when composer.S is true or reused through
                    // composer.j0(). Its measure value, slots and modifier are then set with
                    // W.b_2.x.
                    composer.Z()
                    if (composer.S) {
                        composer.k(factory)
                    } else {
                        composer.j0()
                    }
                    W.b_2.x(composer, boxMeasure, H0.i_2.e)
                    W.b_2.x(composer, slots, H0.i_2.d)
                    val hashFn = H0.i_2.f
                    // The hash update runs when a node is being created or when the value read by
                    // composer.K() no longer equals the current hash.
                    if (composer.S || !(composer.K() == hash)) {
                        NodeHashUpdater.update(hash, composer, hash, hashFn)
                    }
                    W.b_2.x(composer, modifier2, H0.i_2.c)
                    val flag = composer.f(selectionState)
                    var next = composer.K()
                    val empty = W.n_2.a
                    if (flag || next === empty) {
                        // selectionState, loading and dialogVisible are each checked with
                        // composer.f before their own callback is rebuilt, so each callback
                        // changes only with its own holder.
                        next = StateConsumer(selectionState, 22)
                        composer.g0(next)
                    }
                    val onSelect = next as (Any?) -> Unit
                    val flag2 = composer.f(loading)
                    var next2 = composer.K()
                    if (flag2 || next2 === empty) {
                        // Two separate StateAction values over loading, codes 9 and 10, are each
                        // kept in their own slot, even though both use the same
                        // composer.f(loading) check.
                        next2 = StateAction(loading, 9)
                        composer.g0(next2)
                    }
                    val onShow = next2 as () -> Unit
                    val flag3 = composer.f(loading)
                    var next3 = composer.K()
                    if (flag3 || next3 === empty) {
                        next3 = StateAction(loading, 10)
                        composer.g0(next3)
                    }
                    // The first argument is null, and this.callback is passed uncached as the
                    // fifth.
                    AboutScreenKt.DismissibleModal(
                        null,
                        onSelect,
                        onShow,
                        (next3 as () -> Unit),
                        this.callback,
                        composer,
                        0,
                    )
                    // Each branch opens a group with a different key through composer.V. Both are
                    // closed by the composer.p(false) after the if, which therefore has to stay
                    // outside the branches.
                    if (loading.value as Boolean) {
                        composer.V(-787900585)
                        T.s1_2.c(
                            null,
                            0L,
                            0.0f,
                            0L,
                            0,
                            composer,
                            0,
                            31,
                        )
                    } else {
                        composer.V(-790744494)
                    }
                    composer.p(false)
                    // Closes the box node opened by composer.Z() above, so the dialog block that
                    // follows is emitted after that node has been closed.
                    composer.p(true)
                    // Follows the same pattern as the loading block: a distinct group key per
                    // branch and one shared composer.p(false) at the end. The dismiss lambda is
                    // StateAction code 11 over dialogVisible.
                    if (dialogVisible.value as Boolean) {
                        composer.V(560077732)
                        val flag4 = composer.f(dialogVisible)
                        var next4 = composer.K()
                        if (flag4 || next4 === empty) {
                            next4 = StateAction(dialogVisible, 11)
                            composer.g0(next4)
                        }
                        AboutScreenKt.ScreenWithMenu(
                            next4 as () -> Unit,
                            composer,
                            0,
                        )
                    } else {
                        composer.V(557131864)
                    }
                    composer.p(false)
                } else {
                    composer.Q()
                }
            }

            else -> {
                val connectivity = first as ConnectivityHelper
                val dialogState = second as W.b0_2
                val paddingValues = p1 as C.N_2
                val composer = p2 as W.t_2
                var flags = p3 as Int
                // Uses the same flag completion and skip test as kind 1: composer.f(paddingValues)
                // is consulted only when bits 2 and 4 are both clear.
                if ((flags and 6) == 0) {
                    flags = flags or (if (composer.f(paddingValues)) 4 else 2)
                }
                if (composer.N(flags and 1, (flags and 0x13) != 18)) {
                    val base = i0.m_2.a
                    val modifier = base.padding(paddingValues)
                    val arrangement = C.j_2.c
                    // The outer and inner nodes use the same arrangement C.j_2.c and share
                    // factory, setPolicy, setSlots, hashFn and setModifier; only their modifiers,
                    // layouts and hashes differ.
                    val layout = C.q_2.a(arrangement, composer, 0)
                    val hash = java.lang.Long.hashCode(composer.T)
                    val slots = composer.l()
                    val modifier2 = i0.a_2.c(composer, modifier)
                    val factory = H0.i_2.b
                    // The outer node carries the padding from p1 and is closed by the second of
                    // the two composer.p(true) calls at the end.
                    composer.Z()
                    if (composer.S) {
                        composer.k(factory)
                    } else {
                        composer.j0()
                    }
                    val setPolicy = H0.i_2.e
                    W.b_2.x(composer, layout, setPolicy)
                    val setSlots = H0.i_2.d
                    W.b_2.x(composer, slots, setSlots)
                    val hashFn = H0.i_2.f
                    if (composer.S || !(composer.K() == hash)) {
                        NodeHashUpdater.update(hash, composer, hash, hashFn)
                    }
                    val setModifier = H0.i_2.c
                    W.b_2.x(composer, modifier2, setModifier)
                    // The inner modifier chain starts from base, not from the padded modifier, so
                    // the padding is applied only by the outer node. Scrolling, a weight of 1 with
                    // fill false, and the test tag "settings" are added here.
                    val scrolled = ScrollModifiers.scrollWith(base, ScrollModifiers.rememberScroll(composer))
                    // A layout weight must be positive.
                    if (!(1.0f > 0.0)) {
                        D.a_2.a("invalid weight; must be greater than zero")
                    }
                    val tagged = scrolled.d(LayoutWeightElement(1.0f, false)).testTag("settings")
                    val layout2 = C.q_2.a(arrangement, composer, 0)
                    val hash2 = java.lang.Long.hashCode(composer.T)
                    val slots2 = composer.l()
                    val modifier4 = i0.a_2.c(composer, tagged)
                    // The inner node is closed by the first composer.p(true) at the end, and every
                    // section call below is emitted inside it.
                    composer.Z()
                    if (composer.S) {
                        composer.k(factory)
                    } else {
                        composer.j0()
                    }
                    W.b_2.x(composer, layout2, setPolicy)
                    W.b_2.x(composer, slots2, setSlots)
                    if (composer.S || !(composer.K() == hash2)) {
                        NodeHashUpdater.update(hash2, composer, hash2, hashFn)
                    }
                    W.b_2.x(composer, modifier4, setModifier)
                    // state.value is cast to SettingsUiState anew for each field, so every field
                    // read goes through the holder.
                    val dynamicColor = (state.value as SettingsUiState).dynamicColor
                    val theme = (state.value as SettingsUiState).theme
                    // Each ConnectivityHelper callback is kept under composer.h(connectivity) and
                    // rebuilt only when that check reports a change or composer.K() gives the
                    // sentinel. Passing a different helper instance therefore rebuilds all of
                    // them.
                    val flagA = composer.h(connectivity)
                    var nextA = composer.K()
                    val empty = W.n_2.a
                    if (flagA || nextA === empty) {
                        // JobFunctionRef binds connectivity's method by name and JVM descriptor.
                        // (Z) means the callback's argument is a Boolean and (I) an Int, and each
                        // bound method returns a kotlinx.coroutines Job. The last argument differs
                        // per reference, 2 to 11.
                        nextA = JobFunctionRef(
                            1, connectivity, ConnectivityHelper::class.java, "updateDynamicColor",
                            "updateDynamicColor(Z)Lkotlinx/coroutines/Job;", 8, 2,
                        )
                        composer.g0(nextA)
                    }
                    val onDynamic = nextA as (Any?) -> Unit
                    val flagB = composer.h(connectivity)
                    var nextB = composer.K()
                    if (flagB || nextB === empty) {
                        nextB = JobFunctionRef(
                            1, connectivity, ConnectivityHelper::class.java, "updateTheme",
                            "updateTheme(I)Lkotlinx/coroutines/Job;", 8, 3,
                        )
                        composer.g0(nextB)
                    }
                    // callback, the sheet's own lambda, is passed uncached to the general section.
                    SettingsSections.generalSection(
                        dynamicColor,
                        theme,
                        onDynamic,
                        (nextB as (Any?) -> Unit),
                        callback,
                        composer,
                        0,
                    )
                    val countdown = (state.value as SettingsUiState).countdown
                    val flagC = composer.h(connectivity)
                    var nextC = composer.K()
                    if (flagC || nextC === empty) {
                        nextC = JobFunctionRef(
                            1, connectivity, ConnectivityHelper::class.java, "updateCountdown",
                            "updateCountdown(I)Lkotlinx/coroutines/Job;", 8, 4,
                        )
                        composer.g0(nextC)
                    }
                    // The countdown section gets null as its second argument and only the
                    // updateCountdown reference.
                    SettingsSections.countdownSection(
                        countdown,
                        null,
                        (nextC as (Any?) -> Unit),
                        composer,
                        0,
                    )
                    val stopOff = (state.value as SettingsUiState).stopRecordingOnScreenOff
                    val stopShake = (state.value as SettingsUiState).stopRecordingOnShake
                    val flagD = composer.h(connectivity)
                    var nextD = composer.K()
                    if (flagD || nextD === empty) {
                        nextD = JobFunctionRef(
                            1, connectivity, ConnectivityHelper::class.java, "updateStopRecordingOnScreenOff",
                            "updateStopRecordingOnScreenOff(Z)Lkotlinx/coroutines/Job;", 8, 5,
                        )
                        composer.g0(nextD)
                    }
                    val onOff = nextD as (Any?) -> Unit
                    val flagE = composer.h(connectivity)
                    var nextE = composer.K()
                    if (flagE || nextE === empty) {
                        nextE = JobFunctionRef(
                            1, connectivity, ConnectivityHelper::class.java, "updateStopRecordingOnShake",
                            "updateStopRecordingOnShake(Z)Lkotlinx/coroutines/Job;", 8, 6,
                        )
                        composer.g0(nextE)
                    }
                    SettingsSections.controlsSection(
                        stopOff,
                        stopShake,
                        onOff,
                        (nextE as (Any?) -> Unit),
                        composer,
                        0,
                    )
                    val videoQuality = (state.value as SettingsUiState).videoQuality
                    // The video section is drawn only when videoQuality is non-null, so its three
                    // helper callbacks and the dialog opener are created only in that branch. Each
                    // branch opens its own group key, and the composer.p(false) after the if
                    // closes whichever group was opened.
                    if (videoQuality == null) {
                        composer.V(-531084342)
                    } else {
                        composer.V(-531084341)
                        val flagF = composer.h(connectivity)
                        var nextF = composer.K()
                        if (flagF || nextF === empty) {
                            nextF = JobFunctionRef(
                                1, connectivity, ConnectivityHelper::class.java, "updateVideoQuality",
                                "updateVideoQuality(I)Lkotlinx/coroutines/Job;", 8, 7,
                            )
                            composer.g0(nextF)
                        }
                        val onQuality = nextF as (Any?) -> Unit
                        val flagG = composer.h(connectivity)
                        var nextG = composer.K()
                        if (flagG || nextG === empty) {
                            nextG = JobFunctionRef(
                                1, connectivity, ConnectivityHelper::class.java, "updateBitrate",
                                "updateBitrate(I)Lkotlinx/coroutines/Job;", 8, 8,
                            )
                            composer.g0(nextG)
                        }
                        val onBitrate = nextG as (Any?) -> Unit
                        val flagH = composer.h(connectivity)
                        var nextH = composer.K()
                        if (flagH || nextH === empty) {
                            nextH = JobFunctionRef(
                                1, connectivity, ConnectivityHelper::class.java, "updateFrameRate",
                                "updateFrameRate(I)Lkotlinx/coroutines/Job;", 8, 9,
                            )
                            composer.g0(nextH)
                        }
                        val onFrame = nextH as (Any?) -> Unit
                        // Unlike the helper references, this dialog opener (StateAction code 23)
                        // depends on dialogState and is checked with composer.f.
                        val flagI = composer.f(dialogState)
                        var nextI = composer.K()
                        if (flagI || nextI === empty) {
                            nextI = StateAction(dialogState, 23)
                            composer.g0(nextI)
                        }
                        SettingsSections.videoSection(
                            videoQuality,
                            onQuality,
                            onBitrate,
                            onFrame,
                            (nextI as () -> Unit),
                            composer,
                            0,
                        )
                    }
                    composer.p(false)
                    val recordAudio = (state.value as SettingsUiState).recordAudio
                    val audioSource = (state.value as SettingsUiState).audioSource
                    val flagJ = composer.h(connectivity)
                    var nextJ = composer.K()
                    if (flagJ || nextJ === empty) {
                        nextJ = JobFunctionRef(
                            1, connectivity, ConnectivityHelper::class.java, "updateRecordAudio",
                            "updateRecordAudio(Z)Lkotlinx/coroutines/Job;", 8, 10,
                        )
                        composer.g0(nextJ)
                    }
                    val onRecord = nextJ as (Any?) -> Unit
                    val flagK = composer.h(connectivity)
                    var nextK = composer.K()
                    if (flagK || nextK === empty) {
                        nextK = JobFunctionRef(
                            1, connectivity, ConnectivityHelper::class.java, "updateAudioSource",
                            "updateAudioSource(I)Lkotlinx/coroutines/Job;", 8, 11,
                        )
                        composer.g0(nextK)
                    }
                    SettingsSections.audioSection(
                        recordAudio,
                        audioSource,
                        onRecord,
                        (nextK as (Any?) -> Unit),
                        composer,
                        0,
                    )
                    // The about section receives the negation of isPaidUser.
                    val notPaid = !(state.value as SettingsUiState).isPaidUser
                    val flagL = composer.h(connectivity)
                    var nextL = composer.K()
                    if (flagL || nextL === empty) {
                        // SwitchCallback binds a no-argument method with descriptor ()V, so these
                        // two callbacks are cast to () -> Unit rather than (Any?) -> Unit.
                        nextL = SwitchCallback(0, connectivity, ConnectivityHelper::class.java, "openPrivacyPolicy", "openPrivacyPolicy()V", 0, 13)
                        composer.g0(nextL)
                    }
                    val onPrivacy = nextL as () -> Unit
                    val flagM = composer.h(connectivity)
                    var nextM = composer.K()
                    if (flagM || nextM === empty) {
                        nextM = SwitchCallback(0, connectivity, ConnectivityHelper::class.java, "openSourceLicenses", "openSourceLicenses()V", 0, 12)
                        composer.g0(nextM)
                    }
                    val onLicenses = nextM as () -> Unit
                    val flagN = composer.f(dialogState)
                    var nextN = composer.K()
                    if (flagN || nextN === empty) {
                        // StateAction code 24 over the same dialogState is a separate callback
                        // from code 23 above and is kept in its own slot.
                        nextN = StateAction(dialogState, 24)
                        composer.g0(nextN)
                    }
                    SettingsSections.aboutSection(
                        notPaid,
                        onPrivacy,
                        onLicenses,
                        (nextN as () -> Unit),
                        composer,
                        0,
                    )
                    // Closes the inner node, then the outer one, one call for each composer.Z()
                    // above, in reverse order of opening.
                    composer.p(true)
                    composer.p(true)
                } else {
                    // Reached when composer.N returns false, for example with flags 18.
                    composer.Q()
                }
            }
        }
    }
}
