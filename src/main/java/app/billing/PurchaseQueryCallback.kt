/*
 * Adapts two callback styles, a Task completion and a purchases query response, to one
 * CancellableCall. A failed Task resumes the call with its exception, a cancelled Task cancels it,
 * and success resumes with the result. The purchases response resumes through ContinuationHelper
 * on code 0 and with a failure holding "debug message, code" for any code other than 0 and 1. Code
 * 1 resumes nothing.
 */
package app.billing

import continuations.ContinuationHelper

import coroutines.CancellableCall

import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesResponseListener
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task

class PurchaseQueryCallback(val continuation: CancellableCall<Any?>) : PurchasesResponseListener,
    OnCompleteListener<Any?> {
    override fun onComplete(task: Task<Any?>) {
        val exception = task.exception
        val continuation = continuation
        // The exception is checked first, so a Task that failed is reported as a failure before
        // any cancellation or result check is made.
        if (exception == null) {
            if (task.isCanceled) {
                continuation.cancel(null)
            } else {
                continuation.resumeWith(Result.success(task.result))
            }
        } else {
            continuation.resumeWith(Result.failure(exception))
        }
    }

    override fun onQueryPurchasesResponse(
        billingResult: BillingResult,
        purchases: MutableList<Purchase>,
    ) {
        val responseCode = billingResult.responseCode
        val continuation = continuation
        if (billingResult.responseCode == 0) {
            ContinuationHelper.resumeSafely(continuation, purchases)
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
