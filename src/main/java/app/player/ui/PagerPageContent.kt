/*
 * Renders one pager page: reads the current visibility flag, remembers a callback built from that
 * flag and enabled, and hands both, with the player, data source and state, to
 * PlayerControls.VideoOverlay.
 */
package app.player.ui

import H.c_2
import H.x_2
import W.b0_2
import W.n_2
import W.t_2
import androidx.media3.exoplayer.ExoPlayer
import player.PlaybackState

class PagerPageContent(
    val dataSource: c_2,
    val visibleFlag: b0_2,
    val player: ExoPlayer,
    val uiState: PlaybackState,
    val enabled: Boolean,
) : p8.g_2 {

	override fun c(o0: Any?, o1: Any?, o2: Any?, o3: Any?): Any {
		val pagerScope = o0 as x_2
		val index = o1 as Int
		val composer = o2 as t_2
		val changed = o3 as Int

		val visible = visibleFlag.getValue() as Boolean
		val focusRequester = androidx.compose.foundation.layout.c_2.b
		val focusReq = composer.f(visibleFlag) or composer.g(enabled)
		// Reuses the remembered callback unless its inputs changed.
		var onDone = composer.K()
		if (focusReq || onDone == n_2.a) {
			// Kind 1 of ScreenEffectHandler: each call writes its Boolean argument OR enabled into
			// visibleFlag.
			onDone = ScreenEffectHandler(visibleFlag, enabled)
			composer.g0(onDone)
		}
		PlayerControls.VideoOverlay(
			index,
			dataSource,
			player,
			uiState,
			visible,
			focusRequester,
			onDone as p8.c_2,
			composer,
			0x30000 or (changed shr 3 and 0xE),
		)
		return c8.z_2.a
	}
}
