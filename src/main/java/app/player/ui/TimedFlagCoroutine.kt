package app.player.ui

import B8.B_2
import W.b0_2
import kotlinx.coroutines.delay

// Kind 0 raises the flag for three seconds; any other kind clears it after a short delay.
class TimedFlagCoroutine(
    val state: b0_2,
    val kind: Int,
) : suspend (B_2) -> Unit {
	override suspend fun invoke(scope: B_2) {
		if (kind == 0) {
			state.setValue(true)
			delay(3000L)
			state.setValue(false)
		} else {
			// This branch never raises the flag. It only clears it after 600 ms.
			delay(600L)
			state.setValue(false)
		}
	}
}
