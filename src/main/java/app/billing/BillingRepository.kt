/*
 * Wraps one billing client behind suspending calls for product details, purchase queries,
 * acknowledgement and connection setup. The client is built lazily on first use and then shared by
 * every method. Purchase updates from the client's listener go into an unbounded channel for
 * consumers to read. connect stores its outcome in `connected` so later calls return at once, and
 * the state listener clears the flag on disconnect. acknowledgePurchases falls back to
 * queryPurchases when it is given no list.
 */
package app.billing

import android.content.Context

import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.PendingPurchasesParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import com.android.billingclient.api.queryProductDetails

import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

class BillingRepository(context: Context) : BillingService {
    /**
     * Receives purchase updates that the client's purchases listener sends with trySend.
     */
    val purchaseUpdates = Channel<PurchaseResult>(Channel.UNLIMITED)
    /**
     * The update listener turns a null purchase list into an empty one, so PurchaseResult always
     * holds a list, and trySend on an unlimited channel never has to suspend.
     */
    val billingClientLazy =
        lazy {
            BillingClient.newBuilder(context).setListener { result, list ->
                purchaseUpdates.trySend(PurchaseResult(result.responseCode, list ?: emptyList()))
            }
                .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
                .build()
        }

    /**
     * Any non-zero response code throws with the code and debug message, and a null detail list on
     * success becomes an empty list.
     */
    override suspend fun queryProductDetails(params: QueryProductDetailsParams): List<ProductDetails> {
        val queryProductDetails = getBillingClient()
        val result = queryProductDetails.queryProductDetails(params)
        val result2 = result
        val billingResult = result2.billingResult
        if (billingResult.responseCode != 0) {// != BillingResponseCode.OK
            throw Exception("${billingResult.responseCode}, ${billingResult.debugMessage}")
        }
        return result2.productDetailsList ?: emptyList()
    }

    /**
     * Keeps purchases that are not acknowledged and whose purchaseState is 1, then acknowledges
     * each one. For example, if one purchase is already acknowledged and another has state 2,
     * nothing is left and the method returns false. It returns true only after every
     * acknowledgement callback has fired, and it does not inspect their response codes.
     */
    override suspend fun acknowledgePurchases(list: List<Purchase>?): Boolean {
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
            return false
        }
        for (nextPurchase in purchaseList) {
            // Acknowledgements run one at a time, and each waits for its response before the next
            // one starts.
            suspendCancellableCoroutine<Any?> { l_ ->
                val params = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(nextPurchase.purchaseToken)
                    .build()
                getBillingClient().acknowledgePurchase(params) { result -> l_.resume(result) }
            }
        }
        return true
    }

    fun getBillingClient(): BillingClient {
        // The first call creates the client through billingClientLazy, and later calls reuse that
        // same instance.
        return this.billingClientLazy.value as BillingClient
    }

    /**
     * Written only by the setup and disconnect callbacks in connect, and read at the start of
     * connect.
     */
    var connected: Boolean = false

    /**
     * Returns true without calling startConnection when a setup succeeded and no disconnect has
     * been reported since then.
     */
    suspend fun connect(): Boolean {
        if (this.connected) {
            return true
        }
        // Suspends until the state listener resumes it with the outcome of startConnection.
        return suspendCancellableCoroutine<Boolean> { l_ ->
            getBillingClient().startConnection(
                object : BillingClientStateListener {
                    override fun onBillingSetupFinished(result: BillingResult) {
                        // Only an OK response marks the client as connected, so a failed setup
                        // makes the next connect call try again.
                        connected = result.responseCode == BillingClient.BillingResponseCode.OK
                        l_.resume(connected)
                    }

                    // This only clears the flag and resumes nothing, so the next connect call
                    // starts a fresh connection.
                    override fun onBillingServiceDisconnected() {
                        connected = false
                    }
                }
            )
        }
    }

    /**
     * Queries in-app purchases and resumes with the list on code 0. Any code other than 0 and 1
     * resumes with a Throwable whose text is "debug message, code". Code 1 resumes nothing from
     * this callback.
     */
    suspend fun queryPurchases(): List<Purchase> = suspendCancellableCoroutine { continuation ->
        val params = QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build()
        getBillingClient().queryPurchasesAsync(params) { billingResult, purchases ->
            val responseCode = billingResult.responseCode
            if (billingResult.responseCode == 0) {
                continuation.resume(purchases)
            } else {
                if (responseCode != 1) {
                    val sb = StringBuilder()
                    sb.append(billingResult.getDebugMessage())
                    sb.append(", ")
                    sb.append(billingResult.responseCode)
                    continuation.resumeWith(Result.failure(Throwable(sb.toString())))
                }
            }
        }
    }

}
