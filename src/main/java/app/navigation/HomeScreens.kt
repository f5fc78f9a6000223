package app.navigation

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import app.home.HomeScreen

/** The app's screens, one route each; the app starts at "home". */
object HomeScreens {
    @Composable
    fun home(navController: NavHostController = rememberNavController(), modifier: Modifier = Modifier) {
        NavHost(navController = navController, startDestination = "home", modifier = modifier) {
            composable("home") {
                // Home receives the settings action and the help action.
                HomeScreen(
                    openSettings = { navController.navigate("settings") },
                    openHelpAndFeedback = { navController.navigate("helpandfeedback") }
                )
            }
        }
    }
}
