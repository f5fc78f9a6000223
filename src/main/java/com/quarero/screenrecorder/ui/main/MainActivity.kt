/*
 * Hosts the app's themed navigation and starts the ads consent flow from the first composition.
 * The effect calls requestConsent, which sets the remembered flag and then asks the consent
 * information for an update. The success and error listeners both call startAds. startAds launches
 * ad initialisation and the cooldown observer on the interstitial manager's scope, but only when
 * consent allows ads.
 */
package com.quarero.screenrecorder.ui.main

import ads.AdRetryCoroutine
import ads.ConsentInformationHolder
import ads.InterstitialAdManager
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import app.log.AppLog
import app.navigation.AppNavigation
import app.theme.AppTheme
import app.theme.ThemeViewModel
import com.google.android.ump.ConsentRequestParameters
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

class MainActivity : ComponentActivity() {
    private val consentManager: ConsentInformationHolder by inject()
    private val adsManager: InterstitialAdManager by inject()
    private val themeViewModel: ThemeViewModel by viewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            AppTheme(themeViewModel) {
                val consentShown = remember { mutableStateOf(false) }
                LaunchedEffect(this@MainActivity) { requestConsent(consentShown) }
                AppNavigation.AppNavHost()
            }
        }
    }

    private fun requestConsent(consentShownState: MutableState<Boolean>) {
        if (!consentShownState.value) {
            AppLog.i("MainActivity", "Starting consent flow")
            // The flag is set before the request goes out, so a repeat call while the update is
            // pending starts no second request.
            consentShownState.value = true
            AppLog.i("ConsentManager", "Requesting consent information update")
            val parameters = ConsentRequestParameters.Builder().build()
            // Both listeners end in the same step, so success and error finish through startAds.
            consentManager.getConsentInformation().requestConsentInfoUpdate(
                this,
                parameters,
                { startAds() },
                { error ->
                    AppLog.w("ConsentManager", "Consent information update failed: ${error.message}")
                    startAds()
                }
            )
        }
    }

    private fun startAds() {
        // This runs after the update either way, so after an error the decision rests on the
        // consent state already held.
        if (consentManager.getConsentInformation().canRequestAds()) {
            AppLog.i("MainActivity", "Consent granted - initializing ads")
            // These jobs run on the manager's own scope, not on a lifecycle scope of this
            // activity.
            adsManager.scope.launch { adsManager.initializeAds() }
            adsManager.scope.launch { AdRetryCoroutine(adsManager).observeCooldown() }
        } else {
            AppLog.i("MainActivity", "Consent not granted - ads will not be initialized")
        }
    }
}
