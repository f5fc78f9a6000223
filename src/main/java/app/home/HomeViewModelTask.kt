package app.home

import app.billing.BillingRepository
import app.player.tasks.SuspendTask
import ads.InterstitialAdManager
import kotlinx.coroutines.delay
import android.util.Log

/**
 * Coroutine bodies started by [HomeViewModel]; [caseIndex] selects which one runs.
 */
class HomeViewModelTask(private val viewModel: HomeViewModel, private val caseIndex: Int) {
    /**
     * Cases 0–2 suspend in collect and only return once their flow completes; cases 3 and 4 return
     * after one pass. Any index above 4, or negative, runs the prompt check.
     */
    suspend fun run() {
        when (caseIndex) {
            0 -> (viewModel.monetization as InterstitialAdManager).paidUserFlag.collect { viewModel.permissionState.value = it }
            1 -> viewModel.settingsRepo.gridModeFlow.collect { viewModel.gridMode.value = it }
            2 -> viewModel.settingsRepo.showBannerFlow.collect { viewModel.showBanner.value = it }
            3 -> {
                // Only consume old purchases once the billing connection is up
                if ((viewModel.initAds as BillingRepository).connect()) {
                    try {
                        val consumed = (viewModel.initAds as BillingRepository).consumePurchases(null)
                        if (consumed) {
                            viewModel.notifyPermission.value = true
                            Log.i("HomeViewModel", "Consumed previous purchases.")
                        }
                        // True when nothing was consumed, and also set to true when consuming
                        // throws.
                        viewModel.micPermission.value = !consumed
                    } catch (e: Exception) {
                        Log.e("HomeViewModel", "Error consuming purchases", e)
                        viewModel.micPermission.value = true
                    }
                }
            }
            4 -> {
                // Waits 16 ms before launching the "after_playback" task.
                delay(16)
                viewModel.launchInScope(SuspendTask(viewModel, "after_playback"))
            }
            else -> {
                viewModel.settingsRepo.evaluatePrompt("after_session")
            }
        }
    }
}
