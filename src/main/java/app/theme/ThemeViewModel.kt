package app.theme

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.settings.Theme
import com.f2prateek.rx.preferences2.Preference
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.rx2.asFlow

/**
 * The theme holder of MainActivity: the dynamic colour and theme settings (dynamic_theme and
 * theme_preference) as states, so that a change in the settings reaches the app's theme at once.
 */
class ThemeViewModel(dynamicTheme: Preference<Boolean>, themePreference: Preference<Int>) : ViewModel() {
    val dynamicColor: StateFlow<Boolean> =
        dynamicTheme.asObservable().asFlow().stateIn(viewModelScope, SharingStarted.Eagerly, dynamicTheme.get())

    val theme: StateFlow<Theme> =
        themePreference.asObservable().asFlow().map(Theme::of)
            .stateIn(viewModelScope, SharingStarted.Eagerly, Theme.of(themePreference.get()))
}
