/*
 * Emits composable slot content picked by kind. An n2_2.b call shows the OK (0), manage (1) or
 * okay (7 and above) string, and the delete (3) and cancel (4) cases pair an icon call with an
 * n2_2.b call. Kind 2 makes one x0_2.b call, 5 calls s1_2.d and 6 calls Widgets.indicator. Every
 * case casts p2 to t_2 and uses it as composer, and kinds 0, 1, 3, 4 and 7 and above also cast p3
 * to Int and test it first.
 */
package app.ui

import C.V_2
import T.W_2
import T.Y_2
import T.n2_2
import T.s1_2
import T.v2_2
import T.w2_2
import T.x0_2
import U0.k
import W.t_2
import app.widgets.Widgets
import com.quarero.screenrecorder.R
import app.chain.m_2
import r8.a_2
import u1.v0_2

class DialogContent(@JvmField val kind: Int) : Function3<Any?, Any?, Any?, Unit> {
    override fun invoke(p1: Any?, p2: Any?, p3: Any?) {
        // m_2.a is read once per call, and cases 3, 4 and 5 are the only ones that pass it to the
        // c_2 helpers.
        val modifier = m_2.a
        when (kind) {
            0 -> {
                val composer = p2 as t_2
                val changed = p3 as Int
                // composer.N gets the low bit of changed and whether its bits 0 and 4 differ from
                // exactly 16. For example, changed 16 gives 16 and 0x11 = 16, so false, while
                // changed 17 gives 17, so true. When N returns false only composer.Q runs. The
                // same guard appears in cases 1, 3, 4 and the default.
                if (composer.N(changed and 1, (changed and 0x11) != 16)) {
                    n2_2.b(
                        v0_2.I(android.R.string.ok, composer), null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, null,
                        composer, 0, 0, 131070
                    )
                } else {
                    composer.Q()
                }
            }
            1 -> {
                val composer = p2 as t_2
                val changed = p3 as Int
                if (composer.N(changed and 1, (changed and 0x11) != 16)) {
                    val text = v0_2.I(R.string.manage, composer)
                    // Case 1 differs from the other n2_2.b cases in two ways: it passes a style
                    // read from composer.j(w2_2.a) cast to v2_2, and it adds k.e, with its own
                    // flag values 196608 and 65502.
                    val style = (composer.j(w2_2.a) as v2_2).m
                    n2_2.b(text, null, 0L, 0L, k.e, 0L, null, 0L, 0, false, 0, 0, style, composer, 196608, 0, 65502)
                } else {
                    composer.Q()
                }
            }
            2 -> {
                val composer = p2 as t_2
                // Case 2 reads neither p3 nor composer.N, and its x0_2.b call takes the fourth
                // argument from composer.j(Y_2.a) cast to W_2.
                x0_2.b(com.bumptech.glide.c_2.k(), null, null, (composer.j(Y_2.a) as W_2).a, composer, 48, 4)
            }
            3 -> {
                val composer = p2 as t_2
                val changed = p3 as Int
                if (composer.N(changed and 1, (changed and 0x11) != 16)) {
                    // Cases 3 and 4 pass one string to both the icon call and the following n2_2.b
                    // call, and only the icon call gets modifier wrapped by c_2.i(modifier, 20).
                    val iconModifier = androidx.compose.foundation.layout.c_2.i(modifier, 20)
                    x0_2.a(
                        a_2.u(R.drawable.ic_outline_delete_outline_24, 0, composer),
                        v0_2.I(R.string.delete, composer), iconModifier, 0L, composer, 384, 8
                    )
                    n2_2.b(
                        v0_2.I(R.string.delete, composer), null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, null,
                        composer, 0, 0, 131070
                    )
                } else {
                    composer.Q()
                }
            }
            4 -> {
                val composer = p2 as t_2
                val changed = p3 as Int
                if (composer.N(changed and 1, (changed and 0x11) != 16)) {
                    val iconModifier = androidx.compose.foundation.layout.c_2.i(modifier, 20)
                    // The close icon is built once and cached
                    var closeIcon = v0_2.e
                    if (closeIcon == null) {
                        val builder = v0.e_2("Filled.Close", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false, 96)
                        val fill = p0.K_2(p0.p_2.b)
                        // Twelve points make up the outline: the first goes through path.l and the
                        // next eleven through path.j. path.d is called last, and then path.a is
                        // added to the 24 by 24 builder with fill.
                        val path = V3.c_2(1)
                        path.l(19.0f, 6.41f)
                        path.j(17.59f, 5.0f)
                        path.j(12.0f, 10.59f)
                        path.j(6.41f, 5.0f)
                        path.j(5.0f, 6.41f)
                        path.j(10.59f, 12.0f)
                        path.j(5.0f, 17.59f)
                        path.j(6.41f, 19.0f)
                        path.j(12.0f, 13.41f)
                        path.j(17.59f, 19.0f)
                        path.j(19.0f, 17.59f)
                        path.j(13.41f, 12.0f)
                        path.d()
                        v0.e_2.a(builder, path.a, fill)
                        closeIcon = builder.b()
                        v0_2.e = closeIcon
                    }
                    x0_2.b(closeIcon, v0_2.I(android.R.string.cancel, composer), iconModifier, 0L, composer, 384, 8)
                    n2_2.b(
                        v0_2.I(android.R.string.cancel, composer), null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0,
                        null, composer, 0, 0, 131070
                    )
                } else {
                    composer.Q()
                }
            }
            5 -> {
                val composer = p2 as t_2
                // Case 5 skips the p3 check and passes modifier through c_2.c with 1.0f.
                s1_2.d(androidx.compose.foundation.layout.c_2.c(modifier, 1.0f), 0L, 0L, 0, 0.0f, composer, 6)
            }
            6 -> {
                val composer = p2 as t_2
                // Case 6 also ignores p3 and hands a fixed 0 to Widgets.indicator.
                Widgets.indicator(0, composer)
            }
            else -> {
                // Every kind from 7 upward lands here and uses the okay string.
                val composer = p2 as t_2
                val changed = p3 as Int
                if (composer.N(changed and 1, (changed and 0x11) != 16)) {
                    n2_2.b(
                        v0_2.I(R.string.okay, composer), null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, null,
                        composer, 0, 0, 131070
                    )
                } else {
                    composer.Q()
                }
            }
        }
    }
}
