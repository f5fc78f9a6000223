/*
 * Pairs a billing response code with the purchases reported alongside it.
 */
package app.billing

import com.android.billingclient.api.Purchase

data class PurchaseResult(
    val responseCode: Int,
    val purchases: List<Purchase>
)
