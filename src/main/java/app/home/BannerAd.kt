package app.home

import T.u2
import ads.BannerAdState
import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.surfaceColorAtElevation
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.unit.dp
import androidx.datastore.preferences.protobuf.I0_2

/**
 * Banner advertisement container displayed at the bottom of the home screen.
 *
 * The background color is animated towards the surface color at the elevation
 * derived from [adState] and [enabled].
 *
 * @param visible Whether the banner should be shown
 * @param adState State the banner elevation is derived from
 * @param enabled Passed on to the elevation calculation
 */
@Composable
fun BannerAd(
    visible: Boolean,
    adState: BannerAdState,
    enabled: Boolean
) {
    // When not visible, nothing is emitted, so no banner height is reserved.
    if (visible) {
        // The elevation state is rebuilt when enabled or the appBarState value changes;
        // derivedStateOf also tracks state read inside bannerElevation.
        val elevation = remember(enabled, (adState.appBarState as u2).a()) {
            derivedStateOf { bannerElevation(adState, enabled) }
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
            I0_2.a(
                Modifier
                    .fillMaxWidth()
                    .padding(vertical = 8.dp)
            )
        }
    }
}

val BannerHeight = 50.dp
