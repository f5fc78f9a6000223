package app.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color

/** A full-width box shaded from top to bottom through [colors]; its height comes from [modifier]. */
@Composable
fun GradientBox(modifier: Modifier, colors: List<Color>) {
    Box(modifier.fillMaxWidth().background(Brush.verticalGradient(colors)))
}
