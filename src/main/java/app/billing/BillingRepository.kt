package app.billing

import listeners.BillingCallback

import android.content.Context

import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.queryProductDetails

import kotlinx.coroutines.suspendCancellableCoroutine

class BillingRepository(context: Context) : BillingGateway {
    /**
     * Receives purchase updates that CallbackDispatcher.onPurchasesUpdated sends with trySend.
     */
    val purchaseUpdates = android.support.v4.media.session.b_2.b(Int.MAX_VALUE, 6, null)
    val billingClientLazy =
        android.support.v4.media.session.b_2.q(
            ClientProvider(
                0,
                context,
                this
            )
        )

    suspend fun queryProductDetails(params: QueryProductDetailsParams): List<ProductDetails> {
        val queryProductDetails = getBillingClient()
        val result = queryProductDetails.queryProductDetails(params)
        val result2 = result
        val billingResult = result2.billingResult
        // A non-OK result throws with "code, debugMessage". A null details list is returned as an
        // empty list.
        if (billingResult.responseCode != 0) {// != BillingResponseCode.OK
            throw Exception("${billingResult.responseCode}, ${billingResult.debugMessage}")
        }
        return result2.productDetailsList ?: emptyList()
    }

    /**
     * A null list triggers a query of current purchases. Only unacknowledged purchases in state 1,
     * purchased, are acknowledged, so pending ones are skipped.
     */
    suspend fun acknowledgePurchases(list: List<Purchase>?): Boolean {
        val list = list ?: queryPurchases()
        val outList = ArrayList<Purchase>()
        for (next in list) {
            if (!next.isAcknowledged) {
                outList.add(next)
            }
        }

        val purchaseList = ArrayList<Purchase>()
        for (purchase in outList) {
            if (purchase.purchaseState == 1) {
                purchaseList.add(purchase)
            }
        }

        val isEmpty = purchaseList.isEmpty()
        if (isEmpty) {
            // Returns false when nothing qualifies. Otherwise it returns true once every
            // qualifying purchase has been handled.
            return false
        }
        for (nextPurchase in purchaseList) {
            // Acknowledgements run one at a time, and each waits for its BillingCallback before
            // the next one starts.
            suspendCancellableCoroutine<Any?> { l_ ->
                val params = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(nextPurchase.purchaseToken)
                    .build()
                getBillingClient().acknowledgePurchase(
                    params,
                    BillingCallback(
                        2,
                        nextPurchase,
                        l_
                    )
                )
            }
        }
        return true
    }

    fun getBillingClient(): BillingClient {
        // The first call creates the client through ClientProvider, and later calls reuse that
        // same instance.
        return this.billingClientLazy.value as BillingClient
    }

    var connected: Boolean = false

    suspend fun connect(): Any {
        // When connected is already set, returns true without starting a new connection.
        if (this.connected) {
            return true
        }
        // Suspends until BillingCallback resumes it with the outcome of startConnection.
        return suspendCancellableCoroutine<Any> { l_ ->
            getBillingClient().startConnection(
                BillingCallback(
                    3,
                    this,
                    l_
                )
            )
        }
    }

}
