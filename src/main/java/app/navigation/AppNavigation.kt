package app.navigation

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import app.home.HomeScreen
import app.settings.SettingsScreen
import app.settings.openLanguageSettings
import app.ui.about.HelpAndFeedbackScreen

/** The app's screens, one route each; the app starts at "home". */
object AppNavigation {
    @Composable
    fun AppNavHost(navController: NavHostController = rememberNavController(), modifier: Modifier = Modifier) {
        NavHost(navController = navController, startDestination = "home", modifier = modifier) {
            composable("home") {
                // Home receives the settings action and the help action.
                HomeScreen(
                    openSettings = { navController.navigate("settings") },
                    openHelpAndFeedback = { navController.navigate("helpandfeedback") }
                )
            }
            composable("settings") {
                val context = LocalContext.current
                SettingsScreen(
                    openHelpAndFeedback = { navController.navigate("helpandfeedback") },
                    openLanguageSettings = { openLanguageSettings(context) },
                    // The back action pops only when a screen lies below this one, and otherwise
                    // navigates home.
                    onBackClick = {
                        if (navController.previousBackStackEntry == null) navController.navigate("home") else navController.popBackStack()
                    }
                )
            }
            composable("helpandfeedback") {
                HelpAndFeedbackScreen(onBackClick = { navController.popBackStack() })
            }
        }
    }
}
