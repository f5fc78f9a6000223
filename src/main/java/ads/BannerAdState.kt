package ads

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.TopAppBarState

/** What the home banner follows: the state of the screen's top app bar. */
@OptIn(ExperimentalMaterial3Api::class)
class BannerAdState(val appBarState: TopAppBarState)
