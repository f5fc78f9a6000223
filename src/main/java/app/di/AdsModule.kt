/*
 * Registers consent and the interstitial manager as app-wide singles, and the banner's view model
 * per owner.
 */
package app.di

import ads.BannerAdViewModel
import ads.ConsentInformationHolder
import ads.InterstitialAdManager
import org.koin.android.ext.koin.androidApplication
import org.koin.android.ext.koin.androidContext
import org.koin.core.module.dsl.viewModel
import org.koin.core.qualifier.named
import org.koin.dsl.module

/** Consent, the interstitial manager and the banner's view model. */
val adsModule = module {
    single { ConsentInformationHolder(androidContext()) }
    // paid_user is the Boolean preference registered in preferencesModule.
    single { InterstitialAdManager(androidContext(), get(), get(), get(named("paid_user")), get()) }
    viewModel { BannerAdViewModel(androidApplication(), get()) }
}
