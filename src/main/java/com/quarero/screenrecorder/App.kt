package com.quarero.screenrecorder

import android.app.Application
import app.analytics.AnalyticsLogger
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
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin

class App : Application() {
    override fun onCreate() {
        super.onCreate()
        AnalyticsLogger.initialize(this)
        startKoin {
            androidContext(this@App)
            modules(activityModule, coroutinesModule, preferencesModule, recordingModule, monetizationModule, adsModule, captureModule, playerModule, donationModule, homeModule, settingsModule)
        }
    }
}
