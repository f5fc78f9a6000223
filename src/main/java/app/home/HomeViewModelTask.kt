package app.home

import app.analytics.AnalyticsLogger
import app.base.BaseViewModel
import app.billing.BillingRepository
import android.util.Log
import androidx.core.os.bundleOf
import app.log.AppLog
import app.recording.Recording
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.asFlow
import kotlinx.coroutines.withContext

/**
 * Coroutine bodies started by [HomeViewModel]; [caseIndex] selects which one runs, [argument] is
 * what cases 6 to 9 work on.
 */
class HomeViewModelTask @JvmOverloads constructor(private val viewModel: HomeViewModel, private val caseIndex: Int, private val argument: Any? = null) : suspend (CoroutineScope) -> Unit {
    /**
     * Cases 0–2 suspend in collect and only return once their flow completes; cases 3 and 4 return
     * after one pass. An index without a case (5, on resume) runs the session prompt check.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        when (caseIndex) {
            0 -> viewModel.notifyPermission.asObservable().asFlow().collect { viewModel.isPaidFlow.value = it }
            1 -> viewModel.gridView.asObservable().asFlow().collect { viewModel.displayInGridFlow.value = it }
            2 -> viewModel.sortingRule.asObservable().asFlow().collect { viewModel.sortingFlow.value = Sorting.fromValue(it) }
            3 -> {
                // Only consume old purchases once the billing connection is up
                if ((viewModel.initAds as BillingRepository).connect()) {
                    try {
                        val consumed = (viewModel.initAds as BillingRepository).acknowledgePurchases(null)
                        if (consumed) {
                            viewModel.notifyPermission.set(true)
                            Log.i("HomeViewModel", "Consumed previous purchases.")
                        }
                        // True when nothing was consumed, and also set to true when consuming
                        // throws.
                        viewModel.micPermission.set(!consumed)
                    } catch (e: Exception) {
                        Log.e("HomeViewModel", "Error consuming purchases", e)
                        viewModel.micPermission.set(true)
                    }
                }
            }
            4 -> {
                // Waits 16 ms before launching the "after_playback" task.
                delay(16)
                BaseViewModel.launch(viewModel, HomeViewModelTask(viewModel, 9, "after_playback"))
            }
            6 -> withContext(viewModel.ioDispatcher) {
                val sorting = argument as Sorting
                // Order is persist, then publish the order, then reload the list in it.
                viewModel.sortingRule.set(sorting.value)
                viewModel.sortingFlow.value = sorting
                HomeViewModel.launchRefresh(viewModel)
            }
            7 -> {
                val ids = (argument as List<*>).map { (it as Recording).id }
                // Both lists are filtered from the current value. The remaining items are
                // emitted before the IO work on the removed ones starts, so they leave the
                // list right away.
                val removed = viewModel.listFlow.value.filter { ids.contains(it.id) }
                val remaining = viewModel.listFlow.value.filter { !ids.contains(it.id) }
                viewModel.listFlow.value = remaining
                withContext(viewModel.ioDispatcher) {
                    try {
                        viewModel.recordingRepository.deleteRecordings(ArrayList(removed))
                    } catch (exception: Exception) {
                        // A failed delete is logged instead of escaping the coroutine.
                        AppLog.e("HomeViewModel", "deleteRecordings() failed", exception)
                    }
                }
            }
            8 -> viewModel.promptCoordinator.evaluatePrompt(argument as String)
            9 -> {
                val name = argument as String
                // Only the Idle state may show an ad. Any other state logs a skip and returns,
                // even when analytics is not set.
                if (viewModel.recorderStateFlow.value != RecorderState.Idle) {
                    AnalyticsLogger.logEvent("interstitial_opportunity_skipped", bundleOf("reason" to "not_idle"))
                    return
                }
                // The interstitial is shown only when no purchase dialog was shown. Otherwise
                // the skip is logged with its reason.
                if (!viewModel.promptCoordinator.evaluatePrompt(name)) {
                    viewModel.adManager.onEndOfChapterReached(name)
                } else {
                    AnalyticsLogger.logEvent("interstitial_opportunity_skipped", bundleOf("reason" to "purchase_dialog_shown"))
                }
            }
            10 -> {
                // The opportunities of the interstitial manager and of the prompt coordinator
                // reach the screen as events of eventsFlow.
                scope.launch { viewModel.adManager.interstitialAdOpportunityFlow.collect(HomeEventCollector(viewModel, 0)) }
                scope.launch { viewModel.promptCoordinator.purchaseOpportunityFlow.collect(HomeEventCollector(viewModel, 1)) }
                viewModel.promptCoordinator.reviewOpportunityFlow.collect(HomeEventCollector(viewModel, 2))
            }
            else -> {
                viewModel.promptCoordinator.evaluatePrompt("after_session")
            }
        }
    }
}
