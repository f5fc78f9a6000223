package app.home

import ads.BannerAdState
import ads.BannerAdViewModel
import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.surfaceColorAtElevation
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import org.koin.androidx.compose.koinViewModel

/**
 * Banner advertisement container displayed at the bottom of the home screen.
 *
 * The background color is animated towards the surface color at the elevation
 * derived from [adState] and [selectionMode].
 *
 * @param visible Whether the banner should be shown
 * @param adState State the banner elevation is derived from
 * @param selectionMode Passed on to the elevation calculation
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun BannerAd(
    visible: Boolean,
    adState: BannerAdState,
    selectionMode: Boolean
) {
    // When not visible, nothing is emitted, so no banner height is reserved.
    if (visible) {
        // The elevation state is rebuilt when selectionMode or the appBarState value changes;
        // derivedStateOf also tracks state read inside bannerElevation.
        val elevation = remember(selectionMode, adState.appBarState.overlappedFraction) {
            derivedStateOf { bannerElevation(adState, selectionMode) }
        }
        // A change in elevation fades the color over the default tween instead of switching at
        // once.
        val backgroundColor = animateColorAsState(
            targetValue = MaterialTheme.colorScheme.surfaceColorAtElevation(elevation.value),
            animationSpec = tween(),
            label = "Banner ad"
        ).value
        Box(
            modifier = Modifier
                .background(backgroundColor, RectangleShape)
                .defaultMinSize(minHeight = BannerHeight)
        ) {
            BannerAdView(
                Modifier
                    .fillMaxWidth()
                    .padding(vertical = 8.dp)
            )
        }
    }
}

val BannerHeight = 50.dp

/**
 * The banner's elevation: that of a scrolled top app bar (3 dp) while [selectionMode] and content
 * is scrolled under the bar, else none.
 */
@OptIn(ExperimentalMaterial3Api::class)
fun bannerElevation(adState: BannerAdState, selectionMode: Boolean): Dp =
    if (selectionMode && adState.appBarState.overlappedFraction > 0.01f) RaisedElevation else FlatElevation

/** Hosts the AdView that [BannerAdViewModel] builds. */
@Composable
fun BannerAdView(modifier: Modifier) {
    val viewModel = koinViewModel<BannerAdViewModel>()
    // The factory runs only when the view is first created. Recompositions reuse that
    // view, so createView is not called again.
    AndroidView(
        factory = { _ -> viewModel.createView() },
        modifier = modifier.fillMaxWidth(),
    )
}
