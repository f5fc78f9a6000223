package com.quarero.screenrecorder

import android.app.Application
import app.analytics.AnalyticsLogger
import app.config.SettingsFlows
import app.di.activityModule
import app.di.adsModule
import app.di.captureModule
import app.di.coroutinesModule
import app.di.donationModule
import app.di.homeModule
import app.di.monetizationModule
import app.di.playerModule
import app.di.preferencesModule
import app.di.recordingModule
import app.di.settingsModule
import com.f2prateek.rx.preferences2.Preference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.qualifier.named

class App : Application() {
    private val appRunCount: Preference<Int> by inject(named("app_run_count"))
    private val remoteConfig: SettingsFlows by inject()
    private val scope: CoroutineScope by inject()

    override fun onCreate() {
        super.onCreate()
        AnalyticsLogger.initialize(this)
        startKoin {
            androidContext(this@App)
            modules(activityModule, coroutinesModule, preferencesModule, recordingModule, monetizationModule, adsModule, captureModule, playerModule, donationModule, homeModule, settingsModule)
        }
        // Each start of the app is a session that counts towards the "after_session" prompts.
        appRunCount.set(appRunCount.get() + 1)
        // The remote config publishes its values (the defaults, until a fetch brings others),
        // which gate the ads and the prompts.
        val settings = remoteConfig.settings
        scope.launch { settings.refreshRemoteConfig() }
    }
}
