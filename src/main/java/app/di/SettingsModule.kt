/*
 * Registers the theme, settings and help view models and a ContextProvider single.
 */
package app.di

import app.core.ContextProvider
import app.settings.HelpViewModel
import app.settings.SettingsViewModel
import app.theme.ThemeViewModel
import org.koin.android.ext.koin.androidApplication
import org.koin.android.ext.koin.androidContext
import org.koin.core.module.dsl.viewModel
import org.koin.core.qualifier.named
import org.koin.dsl.module

/**
 * The theme holder, the settings and help view models
 * and the context the help page opens links with.
 */
val settingsModule = module {
    // ThemeViewModel and SettingsViewModel get separate Preference objects for dynamic_theme and
    // theme_preference, but both read the same stored entries.
    viewModel { ThemeViewModel(get(named("dynamic_theme")), get(named("theme_preference"))) }
    viewModel {
        // Arguments are positional and matched to SettingsViewModel's parameter order; the last
        // plain get resolves by type.
        SettingsViewModel(
            androidApplication(), get(named("io_dispatcher")), get(named("dynamic_theme")), get(named("theme_preference")),
            get(named("countdown")), get(named("stop_recording_on_screen_off")), get(named("stop_on_shake")),
            get(named("resolution_preference")), get(named("video_bitrate")), get(named("max_supported_video_bitrate")),
            get(named("fps_preference")), get(named("record_audio")), get(named("audio_source_preference")),
            get(named("paid_user")), get()
        )
    }
    viewModel { HelpViewModel(androidApplication()) }
    // One ContextProvider for the process, holding Koin's Android context.
    single { ContextProvider(androidContext()) }
}
