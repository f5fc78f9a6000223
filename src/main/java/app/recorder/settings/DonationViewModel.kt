package app.recorder.settings

import app.base.BaseViewModel
import app.billing.ApiService
import app.logging.logError
import app.prefs.PreferenceFlow
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.QueryProductDetailsParams
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import java.util.ArrayList

class DonationViewModel(
    private val repository: ApiService,
    private val errorEvent: PreferenceFlow,
    private val loadingState: PreferenceFlow
) : BaseViewModel() {
    val uiState = MutableStateFlow<DonationUiState>(Loading)

    /**
     * An empty list still calls acknowledgePurchases with null, and only in that case does a false
     * result raise errorEvent. A non-empty list sets loading first and ignores the result.
     */
    suspend fun processPurchases(purchaseList: ArrayList<Purchase>) {
        if (purchaseList.isNotEmpty()) {
            loadingState.value = true
            repository.acknowledgePurchases(purchaseList)
        } else {
            val result = repository.acknowledgePurchases(null)
            if (!result) {
                errorEvent.value = true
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
        // delay before rethrowing the last error.
        repeat(maxRetries) { attempt ->
            try {
                val productDetailsList = repository.queryProductDetails(params)
                val products = productDetailsList
                // first throws if no premium_plan entry is returned, and that counts as a failed
                // attempt.
                val product = products.first { it.productId == "premium_plan" }
                uiState.value = Products(product)
                // repeat is inline, so this return leaves queryProducts itself.
                return
            } catch (e: Exception) {
                logError("DonationViewModel", "Error querying products, attempt ${attempt + 1}", e)
                lastError = e
                if (attempt < retryDelays.size) {
                    delay(retryDelays[attempt])
                }
            }
        }
        logError("DonationViewModel", "Failed to query products after multiple attempts.", null)
        throw lastError ?: Exception("Error querying products")
    }
}
