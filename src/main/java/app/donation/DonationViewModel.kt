package app.donation

import android.app.Activity
import androidx.core.os.bundleOf
import androidx.lifecycle.viewModelScope
import app.analytics.AnalyticsLogger
import app.base.BaseViewModel
import app.billing.BillingService
import app.billing.BillingRepository
import app.log.AppLog
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.QueryProductDetailsParams
import com.f2prateek.rx.preferences2.Preference
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import java.util.ArrayList

class DonationViewModel(
    private val repository: BillingService,
    private val errorEvent: Preference<Boolean>,
    private val loadingState: Preference<Boolean>
) : BaseViewModel() {
    val uiState = MutableStateFlow<DonationUiState>(Loading)

    /**
     * An empty list still calls acknowledgePurchases with null, and only in that case does a false
     * result raise errorEvent (the consume_purchase flag). A non-empty list sets loadingState (the
     * paid_user flag) first and ignores the result.
     */
    suspend fun processPurchases(purchaseList: ArrayList<Purchase>) {
        if (purchaseList.isNotEmpty()) {
            loadingState.set(true)
            repository.acknowledgePurchases(purchaseList)
        } else {
            val result = repository.acknowledgePurchases(null)
            if (!result) {
                errorEvent.set(true)
            }
        }
    }

    // Retries the query with growing delays before giving up.
    suspend fun queryProducts() {
        val params = QueryProductDetailsParams.newBuilder()
            .setProductList(
                listOf(
                    QueryProductDetailsParams.Product.newBuilder()
                        .setProductId("premium_plan")
                        .setProductType("inapp")
                        .build()
                )
            )
            .build()

        val maxRetries = 3
        val retryDelays = listOf<Long>(1000, 2000, 4000)
        var lastError: Exception? = null
        // Up to three attempts, waiting 1 s, 2 s and 4 s after each failure, so at most 7 s of
        // delay before the error state is shown.
        repeat(maxRetries) { attempt ->
            try {
                val productDetailsList = repository.queryProductDetails(params)
                val products = productDetailsList
                // first throws if no premium_plan entry is returned, and that counts as a failed
                // attempt.
                val product = products.first { it.productId == "premium_plan" }
                uiState.value = ProductLoaded(product)
                // repeat is inline, so this return leaves queryProducts itself.
                return
            } catch (e: Exception) {
                AppLog.e("DonationViewModel", "Error querying products, attempt ${attempt + 1}", e)
                lastError = e
                if (attempt < retryDelays.size) {
                    delay(retryDelays[attempt])
                }
            }
        }
        AppLog.e("DonationViewModel", "Failed to query products after multiple attempts.", lastError)
        uiState.value = Error
    }

    /**
     * Buys one product: the billing flow is launched before receiving, and the next item on
     * purchaseUpdates is taken as this purchase's result.
     */
    fun purchase(activity: Activity, productDetails: ProductDetails) = viewModelScope.launch {
        val repositoryImpl = repository as BillingRepository
        val list = listOf(
            BillingFlowParams.ProductDetailsParams.newBuilder()
                .setProductDetails(productDetails).build()
        )
        val params = BillingFlowParams.newBuilder().setProductDetailsParamsList(list).build()
        repositoryImpl.getBillingClient().launchBillingFlow(activity, params)
        val purchaseResult = repositoryImpl.purchaseUpdates.receive()
        val code = purchaseResult.responseCode
        // Code 0 is success. Code 7 is logged as already owned and hands off to a restore; code 1
        // shows the cancelled state; any other code sets the failed state and logs purchase_error
        // with the code as text, e.g. code 6 gives error_message "6".
        if (code != 0) {
            if (code == 7) {
                AppLog.i("DonationViewModel", "Item already owned")
                restore()
                return@launch
            }
            if (code != 1) {
                uiState.value = Error
                AnalyticsLogger.logEvent("purchase_error", bundleOf("error_message" to code.toString()))
                return@launch
            }
            uiState.value = Cancelled
            return@launch
        }
        uiState.value = Success
        // Two filters in turn keep the unacknowledged purchases and then those in purchase state
        // 1. For example, 3 purchases with 1 acknowledged and 1 in another state leave 1 to
        // consume; processPurchases runs even with an empty list.
        val purchased = ArrayList(
            purchaseResult.purchases.filter { !it.isAcknowledged }.filter { it.purchaseState == 1 }
        )
        // A consumption failure is logged and raises errorEvent.
        try {
            processPurchases(purchased)
        } catch (e: Exception) {
            AppLog.e("DonationViewModel", "Error consuming purchases", e)
            errorEvent.set(true)
        }
    }

    /**
     * Restores the purchases the store already holds for this user: owned ones go through
     * processPurchases (which marks the user paid); none shows "no purchases found".
     */
    fun restore() = viewModelScope.launch {
        try {
            val owned = (repository as BillingRepository).queryPurchases()
                .filter { it.purchaseState == Purchase.PurchaseState.PURCHASED }
            processPurchases(ArrayList(owned))
            uiState.value = if (owned.isEmpty()) Empty else Success
        } catch (e: Exception) {
            AppLog.e("DonationViewModel", "Error restoring purchases", e)
            uiState.value = Error
        }
    }
}
