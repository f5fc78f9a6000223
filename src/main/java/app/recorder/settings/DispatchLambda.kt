/*
 * Packs three captured values and an integer [kind] into one two-argument function object. invoke
 * switches on kind, casts the captured values and the call arguments to the types that branch
 * expects, and forwards them to a screen function, a task launcher or a position update. Every
 * branch relies on unchecked casts. So a kind paired with the wrong captured values does not fail
 * at construction; it throws ClassCastException when invoked.
 */
package app.recorder.settings

import androidx.compose.ui.platform.testTag
import app.actions.ActionLambda
import app.clock.Clock
import app.content.ContentState
import app.home.HomeUiState
import app.home.RecordingsScreen
import app.host.ComposeHost
import app.stream.StreamSession
import app.style.ContentStyle
import app.tasks.SuspendTask
import app.permissions.PermissionChecker
import app.ui.RecordingController
import com.android.billingclient.api.ProductDetails
import com.quarero.screenrecorder.shortcuts.ShortcutRelay
import kotlin.jvm.internal.Ref

// Two-argument callback whose body is selected by [kind].
class DispatchLambda(
    val first: Any?,
    val second: Any?,
    val third: Any?,
    val kind: Int,
) : (Any?, Any?) -> Unit {

    /**
     * The leading Int is ignored, and the remaining values are reordered so that kind lands in the
     * last primary-constructor slot.
     */
    constructor(unused: Int, kind: Int, first: Any?, second: Any?, third: Any?) : this(first, second, third, kind)

    /**
     * Builds a kind 4 instance with screen in first, fabVisible in second and onClick in third,
     * the order branch 4 casts them back from.
     */
    constructor(onClick: () -> Unit, screen: HomeUiState, fabVisible: W.R0_2) : this(screen, fabVisible, onClick, 4)

    override fun invoke(p1: Any?, p2: Any?) {
        when (kind) {
            0 -> {
                // Branches 0 to 3 never read p2. In this branch p1 must be the composer, and the
                // literal 1 is passed through W.b_2.A as the last argument.
                val details = first as ProductDetails
                val callback2 = second as (Any?) -> Unit
                val callback = third as () -> Unit
                val composer = p1 as W.t_2
                DonationScreensKt.showPremiumMessage(
                    details,
                    callback2,
                    callback,
                    composer,
                    W.b_2.A(1),
                )
            }

            1 -> {
                val relay = first as ShortcutRelay
                val controller = second as RecordingController
                val provider = third as PermissionChecker
                val composer = p1 as W.t_2
                relay.show(
                    controller,
                    provider,
                    composer,
                    W.b_2.A(1),
                )
            }

            2 -> {
                // Has the same shape as branches 0 and 1, but passes 385 instead of 1 through
                // W.b_2.A.
                val clock = first as Clock
                val state = second as ContentState
                val owner = third as ContentStyle
                val composer = p1 as W.t_2
                ComposeHost.show(
                    clock,
                    state,
                    owner,
                    composer,
                    W.b_2.A(385),
                )
            }

            3 -> {
                val launcher = first as B8.B_2
                val source = second as StreamSession
                val clock = third as Clock
                // Here p1 is a Float rather than a composer. The captured session and clock become
                // SuspendTask constructor arguments alongside that float, and launcher, null and 3
                // go to B8.E_2.x.
                val value = p1 as Float
                B8.E_2.x(
                    launcher,
                    null,
                    SuspendTask(value, source, clock, null),
                    3,
                )
            }

            4 -> {
                val callback = third as () -> Unit
                val screen = first as HomeUiState
                val holder = second as W.R0_2
                val composer = p1 as W.t_2
                val flags = p2 as Int
                // Worked bits: flags 2 gives (0, false) and flags 3 gives (1, true). The FAB is
                // drawn only when composer.N returns true; otherwise composer.Q() runs instead.
                if (composer.N(flags and 1, (flags and 3) != 2)) {
                    val changed = composer.f(callback) or composer.h(screen)
                    var next = composer.K()
                    // A new ActionLambda over callback and screen is built and passed to
                    // composer.g0 only when either check reports a change or composer.K() returned
                    // the sentinel W.n_2.a. Otherwise the value read back is reused.
                    if (changed || next === W.n_2.a) {
                        next = ActionLambda(13, callback, screen)
                        composer.g0(next)
                    }
                    // holder.value must be a Boolean, or the cast throws, and the modifier carries
                    // the test tag "fab".
                    RecordingsScreen.showFab(
                        next as () -> Unit,
                        holder.value as Boolean,
                        screen.recorderState,
                        i0.m_2.a.testTag("fab"),
                        composer,
                        3072,
                    )
                } else {
                    composer.Q()
                }
            }

            5 -> {
                val stream = first as y.v_2
                val ref = second as Ref.LongRef
                val tracker = third as C0.e_2
                val change = p1 as B0.t_2
                val position = p2 as o0.b_2
                // ref keeps the reading from the previous call, so each call compares the new
                // reading against it. Unless o0.b_2.b holds for the pair, the difference from
                // o0.b_2.f is folded into stream.x_3.
                val value = H0.f_2.t(stream).F(0L)
                if (!o0.b_2.b(value, ref.element)) {
                    val delta = o0.b_2.f(value, ref.element)
                    stream.x_3 = o0.b_2.g(stream.x_3, delta)
                }
                // The reading is stored unconditionally, so the next call measures from it even
                // when no difference was applied.
                ref.element = value
                a.a_2.h(tracker, change, stream.x_3)
                val sink = stream.u
                // When stream.u is null, the position in p2 is not forwarded.
                if (sink != null) {
                    sink.k(y.k(position.a))
                }
            }

            else -> {
                // Reached by every kind other than 0 to 5, including negative values.
                val ref = first as Ref.FloatRef
                val state = second as y.l0_2
                val step = third as y.j0_2
                val value = p1 as Float
                val delta = state.h(state.d(value - ref.element))
                val logic = step.a
                val consumed = state.d(state.g(logic.c(logic.k, delta, 1)))
                // ref.element accumulates what each call reports as consumed, and the next call
                // subtracts that running total from its target value before computing the new
                // delta.
                ref.element += consumed
            }
        }
    }
}
