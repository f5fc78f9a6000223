package app.theme

import androidx.compose.ui.graphics.Color

/** The player draws over video, so its colours do not follow the light or dark theme. */
val PlayerControlContent = Color.White
val PlayerControlBackground = Color.Black.copy(alpha = 0.5f)
val PlayerOverlayColor = Color.Black
