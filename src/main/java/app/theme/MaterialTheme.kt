package app.theme

import android.os.Build
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.dynamicDarkColorScheme
import androidx.compose.material3.dynamicLightColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.LocalContext
import app.settings.Theme

/** The app's Material 3 theme: dark or light, with the wallpaper's colours where the system has them. */
@Composable
fun AppTheme(darkTheme: Boolean, dynamicColor: Boolean, content: @Composable () -> Unit) {
    val colorScheme = when {
        dynamicColor && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S -> {
            val context = LocalContext.current
            if (darkTheme) dynamicDarkColorScheme(context) else dynamicLightColorScheme(context)
        }
        darkTheme -> darkColorScheme()
        else -> lightColorScheme()
    }
    MaterialTheme(colorScheme = colorScheme, content = content)
}

/** The theme that the settings choose, through the theme holder: it follows a change at once. */
@Composable
fun AppTheme(themeViewModel: ThemeViewModel, content: @Composable () -> Unit) {
    val themeMode by themeViewModel.theme.collectAsState()
    val dynamicColor by themeViewModel.dynamicColor.collectAsState()
    // The system theme unless one is chosen.
    val darkTheme = when (themeMode) {
        Theme.SYSTEM -> isSystemInDarkTheme()
        Theme.LIGHT -> false
        Theme.DARK -> true
    }
    AppTheme(darkTheme, dynamicColor, content)
}
