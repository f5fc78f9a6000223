package app.billing

import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.QueryProductDetailsParams

/** The billing calls the donation screen makes (implemented by [BillingRepository]). */
interface BillingService {
    suspend fun queryProductDetails(params: QueryProductDetailsParams): List<ProductDetails>

    suspend fun acknowledgePurchases(list: List<Purchase>?): Boolean
}
