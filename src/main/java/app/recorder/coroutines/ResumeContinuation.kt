/*
 * Runs two three-argument suspend lambdas as small state machines keyed by resumeLabel. Kind 0 is
 * bound to a StoreWorker, awaits StoreWorker.doWork and returns Unit. Kind 1 receives a
 * SuspendTask as its first argument and returns whatever SuspendTask.run produces. invoke never
 * runs the receiving instance itself: it builds a fresh one around the completion passed as the
 * third argument and starts that one.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package app.recorder.coroutines

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.SuspendLambda

// Two three-argument suspend lambdas share this class; dispatchKind selects which body runs.
class ResumeContinuation : SuspendLambda, Function3<Any?, Any?, Any?, Any?> {
    /**
     * 0 means not started and 1 means the callee has been called; a resume at any other label is
     * rejected.
     */
    var resumeLabel: Int = 0
    val dispatchKind: Int
    /**
     * Holds the StoreWorker for kind 0 and the SuspendTask for kind 1.
     */
    var suspendState: Any? = null

    constructor(arity: Int, completion: Continuation<Any?>?) : super(arity, completion) {
        this.dispatchKind = 1
    }

    constructor(worker: StoreWorker, completion: Continuation<Any?>?) : super(3, completion) {
        this.dispatchKind = 0
        this.suspendState = worker
    }

    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? =
        when (this.dispatchKind) {
            // Kind 0 ignores the first two arguments and reuses the worker captured at
            // construction.
            0 -> ResumeContinuation(this.suspendState as StoreWorker, p3 as Continuation<Any?>).invokeSuspend(Result.success(Unit))
            else -> {
                val task = p1 as SuspendTask
                val continuation = ResumeContinuation(3, p3 as Continuation<Any?>)
                continuation.suspendState = task
                continuation.invokeSuspend(Result.success(Unit))
            }
        }

    override fun invokeSuspend(result: Result<Any?>): Any? {
        when (this.dispatchKind) {
            0 -> {
                when (this.resumeLabel) {
                    0 -> {
                        result.throwOnFailure()
                        val worker = this.suspendState as StoreWorker
                        // The label is set before the call so that, if doWork suspends, the later
                        // resume lands in branch 1 and only checks for failure.
                        this.resumeLabel = 1
                        if (StoreWorker.doWork(worker, this) === COROUTINE_SUSPENDED) {
                            return COROUTINE_SUSPENDED
                        }
                    }
                    1 -> result.throwOnFailure()
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                return Unit
            }
            else -> {
                when (this.resumeLabel) {
                    0 -> {
                        result.throwOnFailure()
                        val task = this.suspendState as SuspendTask
                        this.resumeLabel = 1
                        return SuspendTask.run(task, this)
                    }
                    1 -> {
                        result.throwOnFailure()
                        // After a suspension, the task's result arrives here and becomes the
                        // lambda's value.
                        return result.getOrNull()
                    }
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
            }
        }
    }
}
