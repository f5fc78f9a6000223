/*
 * Runs one of three callbacks chosen by kind: kind 0 changes the system bars of a Context's window
 * and returns a disposer, kind 1 stores a Boolean in a state holder, and any other kind applies
 * bar styles to a BaseActivity. The two-argument constructor fixes kind 1, and the three-argument
 * one reorders its arguments for the private constructor.
 */
package app.player.ui

import G.F_2
import W.J_2
import W.b0_2
import android.content.Context
import colors.ScrimColors
import com.quarero.screenrecorder.common.ui.BaseActivity
import systembars.DarkModeDetector
import u1.v0_2

class ScreenEffectHandler private constructor(
    val kind: Int,
    val keepScreenOn: Boolean,
    val context: Any,
) : p8.c_2 {

	constructor(kind: Int, context: Context, keepScreenOn: Boolean) : this(kind, keepScreenOn, context)

	constructor(state: b0_2, keepScreenOn: Boolean) : this(1, keepScreenOn, state)

	override fun invoke(o0: Any?): Any {
		when (kind) {
			0 -> {
				val ctx = context as Context
				val effectScope = o0 as J_2
				val window = v0_2.n(ctx)?.window
				if (window != null) {
					val insetsController = m5.g_2(window, window.decorView)
					val comp = insetsController.b as v0_2
					if (keepScreenOn) {
						comp.H()
						comp.F(1)
					} else {
						comp.t(3)
						comp.F(2)
					}
					return F_2(insetsController, 13)
				}
				return EffectDisposer(0)
			}

			1 -> {
				val db = context as b0_2
				val isConnected = o0 as Boolean
				// Once keepScreenOn is true the flag stays true: an argument of false with
				// keepScreenOn true still stores true.
				db.setValue(isConnected || keepScreenOn)
				return c8.z_2.a
			}

			else -> {
				val act = context as BaseActivity
				val effectScope = o0 as J_2
				val flags = BaseActivity.DEFAULT_FLAGS
				// Applies the system bar styles for the status and navigation bars.
				val statusBarDetector = DarkModeDetector(keepScreenOn, 1)
				// The status bar style gets 0 for both colors, while the navigation bar style gets
				// the light and dark scrims; each has its own DarkModeDetector, built with 1 or 2.
				val statusBarStyle = d.F_2(0, 0, statusBarDetector)
				val lightScrim = ScrimColors.LIGHT_SCRIM
				val darkScrim = ScrimColors.DARK_SCRIM
				val navigationBarDetector = DarkModeDetector(keepScreenOn, 2)
				d.o_2.a(act, statusBarStyle, d.F_2(lightScrim, darkScrim, navigationBarDetector))
				return EffectDisposer(2)
			}
		}
	}
}
