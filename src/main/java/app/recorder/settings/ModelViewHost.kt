/*
 * Picks one modifier-driven composable by mode: confetti, a banner view hosted through
 * AndroidView, or another content for any other value.
 */
package app.recorder.settings

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import androidx.datastore.preferences.protobuf.I0_2
import ads.AdBannerConfig
import org.koin.androidx.compose.koinViewModel

class ModelViewHost(
    private val mode: Int,
    val modifier: Modifier,
) {
    /**
     * Without a mode, the host defaults to 1, the banner.
     */
    constructor(modifier: Modifier) : this(1, modifier)

    /**
     * Mode 1 hosts the banner view built by [AdBannerConfig]; the other modes draw the
     * confetti or the other modifier-only content.
     */
    @Composable
    operator fun invoke() {
        when (mode) {
            0 -> showConfetti(modifier = modifier)
            1 -> {
                val viewModel = koinViewModel<AdBannerConfig>()
                // The factory runs when the view is first created, so createView is called once
                // per placement rather than on every recomposition. The caller's modifier is
                // widened to full width.
                AndroidView(
                    factory = { _ -> viewModel.createView() },
                    modifier = modifier.fillMaxWidth(),
                )
            }
            else -> I0_2.a(modifier)
        }
    }
}
