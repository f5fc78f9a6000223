/*
 * Gives one Flow class several collect strategies, chosen by adapterKind, and each one combines
 * the stored source with the caller's collector. Kinds 0 and 3 collect an upstream flow through a
 * DataStateMapper, in its DataState mode and its null-dropping mode respectively. Kinds 1 and 2
 * collect through helper collectors that also receive a Ref holder. Kind 4 runs a stored suspend
 * block against a SafeCollector, and any other kind hands the collector to a ScopeTask started
 * inside suspendCoroutineUninterceptedOrReturn.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package app.recorder.coroutines

import kotlin.coroutines.coroutineContext
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.internal.AbortFlowException
import kotlinx.coroutines.flow.internal.SafeCollector

// Several flow implementations share this class; adapterKind selects how collect works.
class FlowCollectAdapter(val source: Any?, val adapterKind: Int) : Flow<Any?> {

    /**
     * Builds kind 4, so collect invokes this block with each collector it receives.
     */
    constructor(block: suspend (FlowCollector<Any?>) -> Unit) : this(block as SuspendLambda, 4)

    override suspend fun collect(collector: FlowCollector<Any?>) {
        when (this.adapterKind) {
            0 -> {
                val upstreamFlow = this.source as E8.t_2
                upstreamFlow.collect(DataStateMapper(collector, 0))
            }
            1 -> {
                val flow = this.source as E8.F_2
                flow.collect(E8.y_2(0, Ref.ObjectRef<Any?>(), collector))
            }
            2 -> {
                // A fresh object for each collection gives the abort check below an identity to
                // compare against.
                val owner = Any()
                val previous = Ref.ObjectRef<Any?>()
                try {
                    val flow = this.source as E8.Y_2
                    flow.collect(E8.A_2(previous, collector, owner, 1))
                } catch (exception: AbortFlowException) {
                    // Only the abort raised for this collection ends it quietly.
                    if (exception.owner !== owner) {
                        throw exception
                    }
                }
            }
            3 -> {
                val flow = this.source as Flow<Any?>
                flow.collect(DataStateMapper(collector, 1))
            }
            4 -> {
                // SafeCollector enforces that emissions happen in the collecting coroutine's
                // context, and the finally block releases it even when the block throws.
                val safeCollector = SafeCollector(collector, coroutineContext)
                try {
                    (this.source as suspend (FlowCollector<Any?>) -> Unit).invoke(safeCollector)
                } finally {
                    safeCollector.releaseIntercepted()
                }
            }
            else -> {
                val task = ScopeTask(this.source as E8.o_2, collector, null, 6)
                // If the block returns COROUTINE_SUSPENDED, the caller stays suspended until the
                // continuation handed on is resumed; any other value is returned at once.
                suspendCoroutineUninterceptedOrReturn<Any?> { continuation ->
                    val scope = B8.y0_2(continuation.context, continuation, 1)
                    h7.a_2.z(scope, true, scope, task)
                }
            }
        }
    }
}
