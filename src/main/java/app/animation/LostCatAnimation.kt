/*
 * Draws a Lottie composition that repeats without end, sized and placed by the caller's modifier,
 * with a null composition passed on unchanged.
 */
package app.animation

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieConstants

/** The empty-list animation, looping. */
@Composable
fun LostCatAnimation(composition: LottieComposition?, modifier: Modifier) {
    LottieAnimation(composition = composition, modifier = modifier, iterations = LottieConstants.IterateForever)
}
