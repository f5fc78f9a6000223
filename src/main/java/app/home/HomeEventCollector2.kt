/*
 * Turns each home UI event into a side effect, acting as the flow collector for HomeEvent values.
 * Every event is logged first. An interstitial event shows an ad when an activity is present, a
 * banner event sets the shared dialog flag to true, and a purchase event starts handlePurchase in
 * a new coroutine on the given scope.
 */
package app.home

import android.app.Activity
import androidx.compose.runtime.MutableState
import ads.InterstitialAdManager
import app.events.BannerEvent
import app.events.HomeEvent
import app.events.InterstitialEvent
import app.events.PurchaseEvent
import app.logging.AppLog
import app.navigation.Navigator
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

/**
 * Collects the home view model's UI events: shows the interstitial, raises the dialog flag,
 * or launches the purchase handling.
 */
internal class HomeEventCollector2(
    private val adManager: InterstitialAdManager,
    private val activity: Activity?,
    private val scope: CoroutineScope,
    private val showDialog: MutableState<Boolean>,
    private val navigator: Navigator,
    private val viewModel: HomeViewModel,
) : FlowCollector<HomeEvent> {
    override suspend fun emit(value: HomeEvent) {
        AppLog.i("HomeRoute", "Received UI event: $value")
        when (value) {
            is InterstitialEvent -> {
                if (activity != null) {
                    adManager.showInterstitial(activity)
                } else {
                    AppLog.i("HomeRoute", "Activity is null, cannot show interstitial ad")
                }
            }
            is BannerEvent -> {
                // This only sets the flag to true. Resetting it to false is up to whoever reads
                // the shared state.
                showDialog.value = true
            }
            is PurchaseEvent -> {
                // Launching on the scope lets emit return without waiting for handlePurchase, so
                // collection can move on to the next event.
                scope.launch { handlePurchase(activity, navigator, viewModel) }
            }
        }
    }
}
