/*
 * Runs thirty different coroutine bodies through one suspend-lambda class. A constructor records
 * up to three captured values in firstArg, secondArg and thirdArg, plus a case number. create
 * copies those values into a fresh instance tied to the caller's continuation, and for many cases
 * it stores the lambda's argument in thirdArg; invokeSuspend then dispatches on the case number.
 * Each body is a small state machine: stateLabel marks the suspension point last reached, the
 * fields hold whatever must survive a suspension, and a label the body does not know throws
 * IllegalStateException. The bodies cover a store's read and update paths, a billing purchase,
 * saving and recovering recordings, a notification with artwork, binding the sessions lifecycle
 * service, and several gesture, scrolling and flow-collection tasks.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package app.recorder.coroutines

import android.app.Activity
import android.app.Notification
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Handler
import android.os.Messenger
import android.util.Log
import android.view.InputEvent
import androidx.core.graphics.drawable.IconCompat
import androidx.media3.exoplayer.ExoPlayer
import androidx.work.CoroutineWorker
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.google.android.gms.common.internal.Preconditions
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.android.gms.tasks.Tasks
import com.google.android.play.core.common.PlayCoreDialogWrapperActivity
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.sessions.SessionLifecycleService
import com.unity3d.ads.core.data.datasource.VolumeSettingsChange
import java.io.File
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicInteger
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.SuspendLambda

/**
 * Suspend lambda shared by several call sites; [caseIndex] selects the body that runs.
 */
class CoroutineTask : SuspendLambda, Function2<Any?, Any?, Any?> {
    /**
     * Suspension point reached by the running body. It is 0 before the first step, and each body
     * sets it to the label of the call about to be made. If that call suspends, the next
     * invokeSuspend resumes just after it. A label outside a body's own set throws
     * IllegalStateException.
     */
    @JvmField
    var stateLabel: Int = 0

    /**
     * Chooses the branch in both create and invokeSuspend. It must agree with which fields the
     * constructor filled and with the type each field is cast to, because a mismatch fails with
     * ClassCastException at the first cast.
     */
    @JvmField
    val caseIndex: Int

    /**
     * Set once per instance by every constructor. It holds the value most bodies treat as their
     * main subject, such as the store, the recording manager or the pointer node.
     */
    @JvmField
    val firstArg: Any?

    @JvmField
    var secondArg: Any? = null

    /**
     * Filled either by a constructor or, for the cases that assign value in create, with the
     * lambda's argument, usually a scope, collector or event. Several bodies also reuse it, like
     * secondArg, to keep a local value alive across a suspension.
     */
    @JvmField
    var thirdArg: Any? = null

    /**
     * Used for case 1: keeps the store and the update transform, which invokeSuspend later wraps
     * in an update message for the store's write actor.
     */
    constructor(store: StoreImpl, block: Function2<Any?, Any?, Any?>, completion: Continuation<*>?) :
        super(2, completion as Continuation<Any?>?) {
        caseIndex = 1
        firstArg = store
        // The cast requires the block to be a SuspendLambda; create for case 1 casts it back to a
        // two-argument function when copying.
        secondArg = block as SuspendLambda
    }

    /**
     * Used for case 4, with the fields reversed relative to the parameter order: the upstream flow
     * goes to secondArg and the predicate to firstArg, matching the casts in create and
     * invokeSuspend.
     */
    constructor(flow: flows.Flow, predicate: Function3<Any?, Any?, Any?, Any?>, completion: Continuation<*>?) :
        super(2, completion as Continuation<Any?>?) {
        caseIndex = 4
        secondArg = flow
        firstArg = predicate as SuspendLambda
    }

    /**
     * Constructor for bodies that capture a single value; secondArg and thirdArg stay null until
     * create or the body fills them.
     */
    constructor(first: Any?, completion: Continuation<*>?, caseIndex: Int) :
        super(2, completion as Continuation<Any?>?) {
        this.caseIndex = caseIndex
        firstArg = first
    }

    /**
     * Two-value form whose parameter order is second first, so callers pass the value for
     * secondArg before the one for firstArg.
     */
    constructor(second: Any?, first: Any?, completion: Continuation<*>?, caseIndex: Int) :
        super(2, completion as Continuation<Any?>?) {
        this.caseIndex = caseIndex
        secondArg = second
        firstArg = first
    }

    /**
     * Stores into thirdArg and firstArg, leaving secondArg free for state a body keeps across a
     * suspension, as cases 13 and 26 do. The Boolean is not read; it only gives this overload a
     * signature distinct from the two-value form above.
     */
    constructor(third: Any?, first: Any?, completion: Continuation<*>?, caseIndex: Int, unused: Boolean) :
        super(2, completion as Continuation<Any?>?) {
        this.caseIndex = caseIndex
        thirdArg = third
        firstArg = first
    }

    /**
     * Three-value form used by the cases that take nothing from create's value: 3, 7, 8, 10, 11,
     * 14, 17, 23, 24, 25, 27 and the last case.
     */
    constructor(second: Any?, third: Any?, first: Any?, completion: Continuation<*>?, caseIndex: Int) :
        super(2, completion as Continuation<Any?>?) {
        this.caseIndex = caseIndex
        secondArg = second
        thirdArg = third
        firstArg = first
    }

    /**
     * Case 22: collects the flow in firstArg into the producer state passed as the lambda
     * argument. When the context in secondArg is EmptyCoroutineContext it collects directly (label
     * 1); otherwise it collects through withContext (label 2). Both labels end the same way,
     * rethrowing any failure carried by result and then returning Unit.
     */
    private fun collectWithFilter(result: Result<Any?>): Any? {
        val flow = firstArg as flows.Flow
        val collectContext = secondArg as CoroutineContext
        if (stateLabel == 0) {
            // At label 0, result is the Result.success(Unit) passed by invoke, so this only
            // rethrows if the coroutine was started with a failure.
            result.getOrThrow()
            val state = thirdArg as runtime.ProducerState
            // Equality with EmptyCoroutineContext means no context switch was requested, so the
            // withContext hop is skipped. StateCollector and ContextCollector receive modes 2 and
            // 1 here, whereas case 10 passes 0 to both.
            if (collectContext == EmptyCoroutineContext) {
                val collector = collectors.StateCollector(state, 2)
                stateLabel = 1
                if (flow.collect(collector, this) === COROUTINE_SUSPENDED) {
                    return COROUTINE_SUSPENDED
                }
            } else {
                val block = collectors.ContextCollector(flow, state, null, 1)
                stateLabel = 2
                if (jobs.Jobs.withContext(collectContext, block, this) === COROUTINE_SUSPENDED) {
                    return COROUTINE_SUSPENDED
                }
            }
        } else {
            // Both suspension points resume here, since after either call only the failure check
            // remains.
            if (stateLabel != 1 && stateLabel != 2) {
                throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
            }

            result.getOrThrow()
        }
        return Unit
    }

    /**
     * Case 23: after a 250 ms pause, loads artwork on the IO scheduler. It then sets the bitmap as
     * the builder's large icon and as a picture style, and posts the built notification through
     * the helper's manager.
     */
    private fun postNotificationWithBitmap(result: Result<Any?>): Any? {
        val helper = thirdArg as notifications.NotificationHelper
        var loaded: Any?
        block@ do {
            // Label 2 resumes with the loaded bitmap as result and goes straight to building.
            // Label 1 resumes after the delay and falls through to the load.
            if (stateLabel != 0) {
                if (stateLabel != 1) {
                    if (stateLabel != 2) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                    loaded = result.getOrThrow()
                    break@block
                }
                result.getOrThrow()
            } else {
                result.getOrThrow()
                stateLabel = 1
                // Label 1 is set first, so resuming after the 250 ms delay continues with the
                // artwork load below rather than delaying again.
                if (jobs.Jobs.delay(250L, this) === COROUTINE_SUSPENDED) {
                    return COROUTINE_SUSPENDED
                }
            }
            val io = schedulers.IoScheduler.INSTANCE
            // StepLambda in mode 1 receives the artwork source and the helper. Its result, which
            // may be null, is treated as the bitmap.
            val loadBlock = StepLambda(firstArg as media.ArtworkSource, helper, null, 1)
            stateLabel = 2
            // withContext returns the block's value directly when it finishes without suspending,
            // so loaded holds either the bitmap or COROUTINE_SUSPENDED here.
            loaded = jobs.Jobs.withContext(io, loadBlock, this)
            if (loaded === COROUTINE_SUSPENDED) {
                return COROUTINE_SUSPENDED
            }
        } while (false)

        val bitmap = loaded as Bitmap?
        val builder = secondArg as notificationcompat.NotificationBuilder
        builder.setLargeIcon(bitmap)
        val style = notificationcompat.PictureStyle(3)
        // With a null bitmap, both the large icon and the style's picture are null, and the
        // notification is still built and posted, only without artwork.
        var icon: IconCompat? = null
        if (bitmap != null) {
            icon = IconCompat(1)
            icon.b = bitmap
        }
        style.picture = icon
        builder.setStyle(style)
        val notification: Notification = builder.build()

        // Always posts with the same fixed id, 33, whatever artwork was loaded.
        helper.manager.notify(33, notification)

        return Unit
    }

    /**
     * Case 24: asks the subscriber registry for the registered subscribers (label 1) and stops
     * unless at least one has data collection enabled. It then refreshes the session settings
     * (label 2). When sessions are enabled, it binds the session lifecycle service and registers a
     * background listener on the app.
     */
    private fun bindSessionLifecycleService(result: Result<Any?>): Any? {
        val component = secondArg as sessions.SessionsComponent
        val sessionSettings = component.settings
        var registered: Any?
        block@ do {
            if (stateLabel != 0) {
                if (stateLabel != 1) {
                    if (stateLabel != 2) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                    result.getOrThrow()
                    break@block
                }
                // Label 1 resumes with the registry's map as result; the map's values are the
                // subscriber entries checked below.
                registered = result.getOrThrow()
            } else {
                result.getOrThrow()
                val registry = subscribers.SubscriberRegistry.INSTANCE
                stateLabel = 1
                registered = registry.getRegisteredSubscribers(this)
                if (registered === COROUTINE_SUSPENDED) {
                    return COROUTINE_SUSPENDED
                }
            }
            val values: Iterable<*> = (registered as Map<*, *>).values
            // An empty collection is reported without iterating. The loop below handles the
            // general Iterable case and stops at the first subscriber whose data collection is
            // enabled.
            if (values is Collection<*> && values.isEmpty()) {
                Log.d("FirebaseSessions", "No Sessions subscribers. Not listening to lifecycle events.")
                return Unit
            }
            val iterator = values.iterator()
            do {
                // Running out of entries means every subscriber had data collection disabled,
                // which is logged with the same message as having none.
                if (!iterator.hasNext()) {
                    Log.d("FirebaseSessions", "No Sessions subscribers. Not listening to lifecycle events.")
                    return Unit
                }
            } while (!(iterator.next() as sessionsapi.SubscriberEntry).subscriber.isDataCollectionEnabled())
            // Settings are refreshed only after a collecting subscriber was found, so the enabled
            // check below reads the refreshed values.
            stateLabel = 2
            if (sessionSettings.updateSettings(this) === COROUTINE_SUSPENDED) {
                return COROUTINE_SUSPENDED
            }
        } while (false)

        // The local override wins; without one the remote setting decides, and sessions default to enabled.
        val enabled: Boolean = sessionSettings.localOverride.sessionsEnabled()
            ?: sessionSettings.remoteSettings.sessionsEnabled()
            ?: true
        // When sessions are disabled, nothing is bound, no client is published and no background
        // listener is added.
        if (!enabled) {
            Log.d("FirebaseSessions", "Sessions SDK disabled. Not listening to lifecycle events.")
        } else {
            val callbackContext = thirdArg as CoroutineContext
            // The service connection used for binding and unbinding is taken from this client,
            // which is built on the callback context and later published as the shared client.
            val client = support.SharedHelper(callbackContext)
            val binder = firstArg as sessions.LifecycleBinder
            // Replies from the service reach this process through the Messenger, whose handler is
            // built on the same callback context.
            val messenger = Messenger(sessions.ClientHandler(callbackContext))
            val connection = client.extra as sessionbinding.ServiceConnector
            val appContext: Context = binder.context
            val intent = Intent(appContext, SessionLifecycleService::class.java)
            Log.d("LifecycleServiceBinder", "Binding service to application.")
            // The action carries this process's id as text, and setPackage pins the intent to the
            // app's own package so that it resolves only within the app.
            intent.action = android.os.Process.myPid().toString()
            intent.putExtra("ClientCallbackMessenger", messenger)
            intent.setPackage(appContext.packageName)
            // A SecurityException from bindService counts as a failed bind and is logged as a
            // warning.
            val bound: Boolean = try {
                appContext.bindService(intent, connection, 65)
            } catch (e: SecurityException) {
                Log.w("LifecycleServiceBinder", "Failed to bind session lifecycle service to application.", e)
                false
            }
            // After a failed bind, the connection is still unbound. An IllegalArgumentException
            // there, which Android throws for a connection it never registered, is only logged.
            if (!bound) {
                try {
                    appContext.unbindService(connection)
                } catch (e: IllegalArgumentException) {
                    Log.w("LifecycleServiceBinder", "Session lifecycle service binding failed.", e)
                }
                Log.i("LifecycleServiceBinder", "Session lifecycle service binding failed.")
            }
            // The client is published even when binding failed. A foreground signal recorded
            // before any client existed is replayed once through it, and the flag is cleared first
            // so the signal is not sent twice.
            sessions.LifecycleClients.client = client
            if (sessions.LifecycleClients.pendingForeground) {
                sessions.LifecycleClients.pendingForeground = false
                client.sendEvent(1)
            }
            val app = component.app
            val listener = listeners.BackgroundListener(29)
            // The app is checked before the listener is added, and the listener passes a
            // Preconditions null check before joining the app's background listeners.
            app.checkNotDeleted()
            Preconditions.checkNotNull(listener)
            app.backgroundListeners.add(listener)
        }
        return Unit
    }

    /**
     * Case 25: animates the pager to the second-to-last page of the list held in thirdArg, using
     * the float in firstArg as the offset. The list needs at least two pages; with one page the
     * index becomes -1 and the lookup fails.
     */
    private fun scrollToLastItem(result: Result<Any?>): Any? {
        val pages: runtime.ValueState = thirdArg as runtime.MutableValue
        if (stateLabel != 0) {
            if (stateLabel != 1) {
                throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
            }

            result.getOrThrow()
        } else {
            result.getOrThrow()

            // Example: a list of 4 pages gives index 4 - 2 = 2, the third page, which animateTo
            // receives together with the offset.
            val page = (pages.value as List<*>)[(pages.value as List<*>).size - 2] as navigation.Page
            val animator = secondArg as anim.PagerAnimator
            val offset = (firstArg as runtime.FloatValue).floatValue()
            stateLabel = 1
            if (animator.animateTo(offset, page, this) === COROUTINE_SUSPENDED) {
                return COROUTINE_SUSPENDED
            }
        }
        return Unit
    }

    /**
     * Case 27: registers a source for the URI in thirdArg, with the input event in firstArg,
     * through the measurement client's manager, and returns Unit once registration completes.
     */
    private fun handleInputEvent(result: Result<Any?>): Any? {
        if (stateLabel != 0) {
            if (stateLabel != 1) {
                throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
            }
            result.getOrThrow()
        } else {
            result.getOrThrow()
            val registrar = (secondArg as measurement.MeasurementClient).manager
            val uri: Uri = thirdArg as Uri
            val inputEvent: InputEvent = firstArg as InputEvent
            stateLabel = 1
            if (registrar.registerSource(uri, inputEvent, this) === COROUTINE_SUSPENDED) {
                return COROUTINE_SUSPENDED
            }
        }
        return Unit
    }

    /**
     * Case 28: clears the node's painter and placeholder. It then feeds the resolvable size and
     * the request into a channel-backed flow, and collects that flow with a collector bound to the
     * node, the scope and the request builder. The body returns Unit once the collection
     * completes.
     */
    private fun resolveGlideSize(result: Result<Any?>): Any? {
        val requestBuilder = this.firstArg as com.bumptech.glide.i_2
        val node = this.secondArg as glidecompose.GlideNode
        if (stateLabel != 0) {
            if (stateLabel != 1) {
                throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
            }
            result.getOrThrow()
        } else {
            result.getOrThrow()
            val scope = this.thirdArg as jobs.Scope
            // Clearing both first means the node holds no image from an earlier request when the
            // new collection starts.
            node.painter = null
            node.placeholder = null
            val resolvableGlideSize = node.resolvableGlideSize
            val requestInfo: com.bumptech.glide.k = requestBuilder.u
            val sizeFlow = flows.FlowLambda(resolvableGlideSize, requestBuilder, requestInfo, null, 11)
            // The builder wraps sizeFlow with EmptyCoroutineContext, the given capacity and
            // SUSPEND overflow, so a full buffer makes the producer wait instead of dropping
            // values.
            val channelFlow: flowimpl.ChannelFlow =
                flows.ChannelFlowBuilder(sizeFlow, EmptyCoroutineContext, -2, channels.Overflow.SUSPEND)
            val collector = flows.CollectorLambda(node, scope, requestBuilder, 6)

            stateLabel = 1
            if (channelFlow.collect(collector, this) === COROUTINE_SUSPENDED) {
                return COROUTINE_SUSPENDED
            }
        }
        return Unit
    }

    /**
     * Builds a new instance for one run, copying the captured values from this template and
     * binding completion. For the cases that assign value to thirdArg, the lambda's argument
     * becomes available to the body; the other cases ignore value. caseIndex is passed again
     * explicitly, except for cases 1 and 4, whose constructors set it themselves.
     */
    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        val task: CoroutineTask
        when (caseIndex) {
            // Case 0 keeps only the store; the flow collector arrives as value and lands in
            // thirdArg.
            0 -> {
                task = CoroutineTask(firstArg as StoreImpl, completion, 0)
                task.thirdArg = value
            }
            1 -> {
                task = CoroutineTask(
                    firstArg as StoreImpl,
                    secondArg as SuspendLambda as Function2<Any?, Any?, Any?>,
                    completion
                )
                task.thirdArg = value
            }
            2 -> {
                task = CoroutineTask(secondArg as channels.SendScope, firstArg as VolumeSettingsChange, completion, 2)
                task.thirdArg = value
            }
            3 -> task = CoroutineTask(
                secondArg as app.donation.DonationViewModel,
                thirdArg as Activity,
                firstArg as ProductDetails,
                completion,
                3
            )
            4 -> {
                task = CoroutineTask(
                    secondArg as flows.Flow,
                    firstArg as SuspendLambda as Function3<Any?, Any?, Any?, Any?>,
                    completion
                )
                task.thirdArg = value
            }
            5 -> {
                task = CoroutineTask(secondArg as flows.FlowCollector, firstArg as flowimpl.ChannelFlow, completion, 5)
                task.thirdArg = value
            }
            6 -> {
                task = CoroutineTask(secondArg as flows.ScopeBlock, firstArg as flows.FlowCollector, completion, 6)
                task.thirdArg = value
            }
            7 -> task = CoroutineTask(
                secondArg as gestures.SwipeState,
                thirdArg as anim.Spec,
                firstArg as offsets.Offset,
                completion,
                7
            )
            8 -> task = CoroutineTask(
                secondArg as viewing.BringIntoViewNode,
                thirdArg as layout.Coordinates,
                firstArg as bounds.RectProvider,
                completion,
                8
            )
            // Case 9 captures only the channel. The body later reuses secondArg and thirdArg to
            // hold the channel and its iterator across each suspension.
            9 -> task = CoroutineTask(firstArg as channels.BufferedChannel, completion, 9)
            10 -> task = CoroutineTask(
                secondArg as CoroutineContext,
                thirdArg as flows.Flow,
                firstArg as runtime.ProducerState,
                completion,
                10
            )
            11 -> task = CoroutineTask(
                secondArg as File,
                thirdArg as File,
                firstArg as app.recording.RecordingManager,
                completion,
                11
            )
            12 -> task = CoroutineTask(firstArg as app.recording.RecordingManager, completion, 12)
            // Case 13 uses the Boolean overload so that secondArg stays empty for the body to keep
            // its target state in.
            13 -> task = CoroutineTask(thirdArg as Activity, firstArg as runtime.MutableValue, completion, 13, false)
            14 -> task = CoroutineTask(
                secondArg as review.InAppReviewer,
                thirdArg as Activity,
                firstArg as playreview.ReviewToken,
                completion,
                14
            )
            15 -> {
                task = CoroutineTask(
                    secondArg as interaction.InteractionSource,
                    firstArg as ripple.RippleHandler,
                    completion,
                    15
                )
                task.thirdArg = value
            }
            16 -> {
                task = CoroutineTask(
                    secondArg as interaction.InteractionSource,
                    firstArg as material.InteractionTracker,
                    completion,
                    16
                )
                task.thirdArg = value
            }
            // For case 17, thirdArg is a captured value later handed to the block, not the lambda
            // argument, so value is ignored here.
            17 -> task = CoroutineTask(
                secondArg as Function2<Any?, Any?, Any?>,
                thirdArg,
                firstArg as jobs.Scope,
                completion,
                17
            )
            18 -> {
                task = CoroutineTask(
                    secondArg as Function0<Any?>,
                    firstArg as Function2<Any?, Any?, Any?>,
                    completion,
                    18
                )
                task.thirdArg = value
            }
            19 -> {
                task = CoroutineTask(
                    secondArg as Function3<Any?, Any?, Any?, Any?>,
                    firstArg as pointer.PointerNode,
                    completion,
                    19
                )
                task.thirdArg = value
            }
            20 -> {
                task = CoroutineTask(
                    secondArg as Function4<Any?, Any?, Any?, Any?, Any?>,
                    firstArg as pointer.PointerNode,
                    completion,
                    20
                )
                task.thirdArg = value
            }
            21 -> {
                task = CoroutineTask(secondArg as runtime.ScopedBlock, firstArg as runtime.EffectParams, completion, 21)
                task.thirdArg = value
            }
            22 -> {
                task = CoroutineTask(secondArg as CoroutineContext, firstArg as flows.Flow, completion, 22)
                task.thirdArg = value
            }
            23 -> task = CoroutineTask(
                secondArg as notificationcompat.NotificationBuilder,
                thirdArg as notifications.NotificationHelper,
                firstArg as media.ArtworkSource,
                completion,
                23
            )
            24 -> task = CoroutineTask(
                secondArg as sessions.SessionsComponent,
                thirdArg as CoroutineContext,
                firstArg as sessions.LifecycleBinder,
                completion,
                24
            )
            25 -> task = CoroutineTask(
                secondArg as anim.PagerAnimator,
                thirdArg as runtime.MutableValue,
                firstArg as runtime.FloatValue,
                completion,
                25
            )
            // Case 26 also uses the Boolean overload; the body stores the holder in secondArg
            // while getForegroundInfo may be suspended.
            26 -> task = CoroutineTask(thirdArg as androidx.work.k, firstArg as CoroutineWorker, completion, 26, false)
            27 -> task = CoroutineTask(
                secondArg as measurement.MeasurementClient,
                thirdArg as Uri,
                firstArg as InputEvent,
                completion,
                27
            )
            28 -> {
                task = CoroutineTask(
                    secondArg as glidecompose.GlideNode,
                    firstArg as com.bumptech.glide.i_2,
                    completion,
                    28
                )
                task.thirdArg = value
            }
            else -> task = CoroutineTask(
                secondArg as player.PlayerController,
                thirdArg as ExoPlayer,
                firstArg as runtime.IntValue,
                completion,
                29
            )
        }
        // The unchecked cast returns the new instance, which starts at stateLabel 0 with its own
        // copies of the captured values.
        return task as Continuation<Unit>
    }

    /**
     * Every call creates a fresh instance through create and starts it with a successful Unit
     * result, so running it never changes this template's fields or stateLabel. The return value
     * is the body's result or COROUTINE_SUSPENDED.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? {
        return (this.create(p1, p2 as Continuation<*>) as CoroutineTask).invokeSuspend(Result.success(Unit))
    }

    /**
     * Resumes the body chosen by caseIndex with the result of the last suspended call. The bodies
     * for cases 22 to 25, 27 and 28 live in the helper methods above.
     */
    public override fun invokeSuspend(result: Result<Any?>): Any? {
        return when (caseIndex) {
            0 -> {
                // Case 0: emits the store's current data, then keeps collecting later states from
                // the in-memory cache into the collector held in thirdArg.
                val store = firstArg as StoreImpl
                var collector: flows.FlowCollector
                var state: StoreState
                // Labels: 1 resumes after the initial read with the state as result, 2 resumes
                // after emitting the initial value, and 3 resumes after the long-running
                // collection ends, returning Unit.
                block@ do {
                    val stateResult: Any?
                    if (stateLabel != 0) {
                        if (stateLabel != 1) {
                            if (stateLabel != 2) {
                                if (stateLabel != 3) {
                                    throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                                }
                                result.getOrThrow()
                                return Unit
                            }
                            state = secondArg as DataState
                            collector = thirdArg as flows.FlowCollector
                            result.getOrThrow()
                            break@block
                        }
                        collector = thirdArg as flows.FlowCollector
                        stateResult = result.getOrThrow()
                    } else {
                        result.getOrThrow()
                        collector = thirdArg as flows.FlowCollector
                        thirdArg = collector
                        stateLabel = 1
                        // The read runs inside the store's own scope context through
                        // StoreReadBlock in mode 2, so the state is produced there rather than on
                        // the caller's context.
                        stateResult = jobs.Jobs.withContext(
                            store.scope.coroutineContext,
                            StoreReadBlock(store, null, 2),
                            this
                        )
                        if (stateResult === COROUTINE_SUSPENDED) {
                            return COROUTINE_SUSPENDED
                        }
                    }
                    // Only a DataState emits its value before subscribing. An uninitialized state
                    // throws, a read error rethrows the stored exception, and a final state ends
                    // with Unit without subscribing. Any other state skips the emit and goes
                    // straight to the subscription below.
                    state = stateResult as StoreState
                    if (state is DataState) {
                        // Collector and state are saved in fields because the emit may suspend,
                        // and label 2 reads both back.
                        thirdArg = collector
                        secondArg = state
                        stateLabel = 2
                        if (collector.emit(state.value, this) === COROUTINE_SUSPENDED) {
                            return COROUTINE_SUSPENDED
                        }
                    } else {
                        if (state is UninitializedState) {
                            throw IllegalStateException("This is a bug in DataStore. Please file a bug at: https://issuetracker.google.com/issues/new?component=907884&template=1466542")
                        }
                        if (state is ReadErrorState) {
                            throw state.readException
                        }
                        if (state is FinalState) {
                            return Unit
                        }
                    }
                } while (false)
                // The chain starts with StoreReadBlock in mode 0 followed by the cache's state
                // flow. It is filtered with StoreStatePredicate, passed through StepLambda seeded
                // with the state read above, mapped, and given a completion block bound to the
                // store.
                val stateFlow = store.inMemoryCache.stateFlow as flows.StateHolder
                val readBlock = StoreReadBlock(store, null, 0)
                val chained = flows.ChainedFlow(readBlock, stateFlow)
                val predicate = StoreStatePredicate(2, null, 0)
                val filtered = flows.FilteredFlow(0, chained, predicate)
                val step = StepLambda(state, null, 0)
                val stepped = flows.ChainedFlow(filtered, step)
                val mapped = MappedFlow(stepped, 0)
                val completionBlock = CompletionBlock(store, null)
                val withCompletion = flows.CompletionFlow(mapped, completionBlock)
                // The fields are cleared before the final collection so that this instance does
                // not hold the collector and state while it runs; label 3 needs neither.
                thirdArg = null
                secondArg = null
                stateLabel = 3
                // A ThrowingCollector carries an error that is thrown in place of collecting
                // anything.
                if (collector is flows.ThrowingCollector) {
                    throw collector.error
                }
                // When the collection finishes without suspending, the branch ends with Unit at
                // once.
                val collected = withCompletion.collect(collector, this)
                if (collected === COROUTINE_SUSPENDED) {
                    return COROUTINE_SUSPENDED
                }
                Unit
            }
            1 -> {
                // Case 1: queues an update for the store's write actor and waits for its
                // acknowledgement, returning the value the actor completes the acknowledgement
                // with.
                val store = firstArg as StoreImpl
                val value: Any?
                if (stateLabel != 0) {
                    if (stateLabel != 1) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                    value = result.getOrThrow()
                } else {
                    result.getOrThrow()
                    val scope = thirdArg as jobs.Scope
                    val ack: jobs.Deferred = jobs.Jobs.completableDeferred()
                    // The message carries the cache's state at send time and the caller's
                    // coroutine context, alongside the transform and the deferred acknowledgement.
                    val lastState: StoreState = store.inMemoryCache.currentState()
                    val transform = secondArg as SuspendLambda
                    val callerContext = scope.coroutineContext
                    val message = UpdateMessage(transform as Function2<Any?, Any?, Any?>, ack, lastState, callerContext)
                    val actor = store.writeActor
                    // trySend does not suspend. A closed queue rethrows its close cause, or
                    // ClosedSendException when it was closed normally, and any other failed send
                    // throws IllegalStateException.
                    val sendResult = (actor.queue as channels.BufferedChannel).trySend(message)
                    if (sendResult is channels.ClosedResult) {
                        val cause = sendResult.cause
                        throw cause ?: channels.ClosedSendException("Channel was closed normally")
                    }
                    if (sendResult is channels.FailedResult) {
                        throw IllegalStateException("Check failed.")
                    }
                    // getAndIncrement returns the count before adding one, so the actor loop is
                    // launched only when that count was zero. With count 0 the loop starts and the
                    // count becomes 1; with count 2 no loop is launched and the count becomes 3.
                    if (((actor.extra as counters.Counter).count as AtomicInteger).getAndIncrement() == 0) {
                        jobs.Jobs.launch(actor.scope as jobs.Scope, null, ActorLoop(actor, null, 3), 3)
                    }
                    stateLabel = 1
                    // If await suspends, value is COROUTINE_SUSPENDED and is returned as is. Label
                    // 1 later resumes with the acknowledged value.
                    value = ack.await(this)
                }
                value
            }
            2 -> {
                // Case 2: sends the volume change through the send scope and turns the outcome
                // into a channel result instead of throwing. Success gives a ChannelResult holding
                // Unit; failure gives one holding a closed result with the exception.
                var element: Any? = Unit
                val outcome: Result<Any?>
                if (stateLabel != 0) {
                    if (stateLabel != 1) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                    // A failure delivered on resumption is caught the same way as a failure thrown
                    // by the first send call.
                    outcome = try {
                        result.getOrThrow()
                        Result.success(Unit)
                    } catch (e: Throwable) {
                        Result.failure(e)
                    }
                } else {
                    result.getOrThrow()
                    val sender = secondArg as channels.SendScope
                    val change = firstArg as VolumeSettingsChange
                    // Any Throwable, including cancellation, is captured as a failure here rather
                    // than propagated to the caller.
                    outcome = try {
                        stateLabel = 1
                        if (sender.send(this, change) === COROUTINE_SUSPENDED) {
                            return COROUTINE_SUSPENDED
                        }
                        Result.success(Unit)
                    } catch (e: Throwable) {
                        Result.failure(e)
                    }
                }
                if (outcome.isFailure) {
                    element = channels.ClosedResult(outcome.exceptionOrNull())
                }
                channels.ChannelResult(element)
            }
            3 -> {
                // Case 3: runs a billing purchase for the product details in firstArg and reacts
                // to the response code. Label 1 resumes with the purchase result, and label 2
                // resumes after the purchases were consumed.
                val viewModel = secondArg as app.donation.DonationViewModel
                val uiState = viewModel.uiState
                val response: Any?
                if (stateLabel != 0) {
                    if (stateLabel != 1) {
                        if (stateLabel != 2) {
                            throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                        }
                        // An error that consumption reports on resumption is handled like the
                        // synchronous one below: it is logged and signalled through errorShown,
                        // and the body returns Unit.
                        try {
                            result.getOrThrow()
                            return Unit
                        } catch (e: Exception) {
                            logging.Logger.error("DonationViewModel", "Error consuming purchases", e)
                            viewModel.errorShown.tryEmit(true)
                            return Unit
                        }
                    }
                    response = result.getOrThrow()
                } else {
                    result.getOrThrow()
                    val repository = viewModel.repository
                    val activity = thirdArg as Activity
                    val productDetails = firstArg as ProductDetails
                    // The label is set before launching the billing flow because only the
                    // following receive can suspend.
                    stateLabel = 1
                    val repositoryImpl = repository as billing.BillingRepositoryImpl
                    val list = lists.Lists.listOf(
                        BillingFlowParams.ProductDetailsParams.newBuilder()
                            .setProductDetails(productDetails).build()
                    )
                    val params = BillingFlowParams.newBuilder().setProductDetailsParamsList(list).build()
                    repositoryImpl.client().launchBillingFlow(activity, params)
                    // The result is the next item on the repository's purchaseUpdates, received
                    // after the billing flow was launched for this activity.
                    response = repositoryImpl.purchaseUpdates.receive(this)
                    if (response === COROUTINE_SUSPENDED) {
                        return COROUTINE_SUSPENDED
                    }
                }
                val purchaseResult = response as app.billing.PurchaseResult
                val code = purchaseResult.responseCode
                // Code 0 is the success path. Code 7 is logged as already owned and launches
                // DonationLambda on the view model. Code 1 plays the cancelled sound. Any other
                // code sets the failed state and logs purchase_error with the code as text, so
                // code 6 gives error_message "6".
                if (code != 0) {
                    if (code == 7) {
                        logging.Logger.info("DonationViewModel", "Item already owned")
                        vm.ViewModels.launch(viewModel, donation.DonationLambda(viewModel, null, 0))
                        return Unit
                    }
                    if (code != 1) {
                        util.Helpers.update(uiState, donation.PurchaseFailedState.INSTANCE)
                        val errorCode = code.toString()
                        val bundle = com.bumptech.glide.d_2.k(Pair("error_message", errorCode))
                        val analytics: FirebaseAnalytics? = android.support.v4.media.session.b_2.c
                        // When analytics was never initialized, the event is dropped with a
                        // warning, and a failure while logging is caught and logged, so analytics
                        // never makes this path throw.
                        if (analytics == null) {
                            logging.Logger.warn(
                                "AnalyticsLogger",
                                "AnalyticsLogger is not initialized. Call initialize() first."
                            )
                            return Unit
                        }
                        try {
                            analytics.a.zzh("purchase_error", bundle)
                            return Unit
                        } catch (e: Exception) {
                            logging.Logger.error("AnalyticsLogger", "Failed to log event: purchase_error", e)
                            return Unit
                        }
                    }
                    feedback.Feedback.cancelled.play()
                    return Unit
                }
                // On success the UI state becomes completed, and only purchases that are not
                // acknowledged and whose purchaseState is 1 are kept. Example: A acknowledged, B
                // unacknowledged in state 1 and C unacknowledged in state 2 leave only B.
                util.Helpers.update(uiState, donation.PurchaseCompletedState.INSTANCE)
                val purchases = purchaseResult.purchases as Iterable<*>
                val unacknowledged = ArrayList<Any?>()
                for (item in purchases) {
                    if (!(item as Purchase).isAcknowledged) {
                        unacknowledged.add(item)
                    }
                }
                val purchased = ArrayList<Any?>()
                val size = unacknowledged.size
                var index = 0
                while (index < size) {
                    val item = unacknowledged[index]
                    index++
                    if ((item as Purchase).purchaseState == 1) {
                        purchased.add(item)
                    }
                }
                // The success sound plays only when at least one such purchase exists;
                // consumePurchases is called even with an empty list.
                if (!purchased.isEmpty()) {
                    feedback.Feedback.success.play()
                }
                // Exceptions thrown by consumption are logged and reported through errorShown,
                // after which the branch ends with Unit.
                try {
                    stateLabel = 2
                    if (app.donation.DonationViewModel.consumePurchases(viewModel, purchased, this) === COROUTINE_SUSPENDED) {
                        return COROUTINE_SUSPENDED
                    }
                    return Unit
                } catch (e: Exception) {
                    logging.Logger.error("DonationViewModel", "Error consuming purchases", e)
                    viewModel.errorShown.tryEmit(true)
                }
                Unit
            }
            4 -> {
                // Case 4: collects the upstream flow through a WhileCollector built from the
                // predicate and the downstream collector taken from value. An AbortException owned
                // by that collector ends the collection normally, while one from any other owner
                // is rethrown.
                block@ do {
                    val aborted: flowimpl.AbortException
                    val collector: flows.WhileCollector
                    if (stateLabel != 0) {
                        if (stateLabel != 1) {
                            throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                        }
                        // The collector is kept in thirdArg so that, after resuming, an
                        // AbortException can still be matched against it.
                        collector = thirdArg as flows.WhileCollector
                        try {
                            result.getOrThrow()
                            break@block
                        } catch (e: flowimpl.AbortException) {
                            aborted = e
                        }
                    } else {
                        result.getOrThrow()
                        val downstream = thirdArg as flows.FlowCollector
                        val upstream = secondArg as flows.Flow
                        val predicate = firstArg as SuspendLambda
                        collector = flows.WhileCollector(predicate as Function3<Any?, Any?, Any?, Any?>, downstream)
                        try {
                            thirdArg = collector
                            stateLabel = 1
                            if (upstream.collect(collector, this) === COROUTINE_SUSPENDED) {
                                return COROUTINE_SUSPENDED
                            }
                            break@block
                        } catch (e: flowimpl.AbortException) {
                            aborted = e
                        }
                    }
                    // Ownership is compared by identity, so nested collectors each catch only
                    // their own abort and pass others outward.
                    if (aborted.owner !== collector) {
                        throw aborted
                    }
                    // After a matching abort, ensureActive is checked against this coroutine's
                    // context before the branch returns Unit.
                    jobs.Jobs.ensureActive(context)
                } while (false)
                Unit
            }
            5 -> {
                // Case 5: produces a receive channel from the ChannelFlow in firstArg in the scope
                // given as value, and emits all its elements into the collector. It returns
                // COROUTINE_SUSPENDED while emitAll waits and Unit after emitAll finishes.
                var outcome: Any? = Unit
                if (stateLabel != 0) {
                    if (stateLabel != 1) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                    result.getOrThrow()
                } else {
                    result.getOrThrow()
                    val scope = thirdArg as jobs.Scope
                    val collector = secondArg as flows.FlowCollector
                    val channel: channels.ReceiveChannel = (firstArg as flowimpl.ChannelFlow).produce(scope)
                    stateLabel = 1
                    val emitted = flows.Emitters.emitAll(collector, channel, true, this)
                    if (emitted === COROUTINE_SUSPENDED) {
                        outcome = COROUTINE_SUSPENDED
                    }
                }
                outcome
            }
            6 -> {
                // Case 6: runs the scope block with the scope from value and the collector from
                // firstArg, returning Unit once the block completes.
                if (stateLabel != 0) {
                    if (stateLabel != 1) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                    result.getOrThrow()
                } else {
                    result.getOrThrow()
                    val scope = thirdArg as jobs.Scope
                    val block = secondArg as flows.ScopeBlock
                    val collector = firstArg as flows.FlowCollector
                    stateLabel = 1
                    if (block.invoke(scope, collector, this) === COROUTINE_SUSPENDED) {
                        return COROUTINE_SUSPENDED
                    }
                }
                Unit
            }
            7 -> {
                // Case 7: animates the swipe's animatable back to 0 with the spec in thirdArg,
                // reporting progress through AnimationUpdate, then marks the swipe settled.
                val swipe = secondArg as gestures.SwipeState
                if (stateLabel != 0) {
                    if (stateLabel != 1) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                    // A failure at the start, during the animation or on resumption resets the
                    // animating flag before rethrowing, so a failed animation does not leave the
                    // swipe marked as animating.
                    try {
                        result.getOrThrow()
                    } catch (e: Throwable) {
                        swipe.setAnimating(false)
                        throw e
                    }
                } else {
                    result.getOrThrow()
                    try {
                        val animatable = swipe.animatable
                        val target: Float = 0.0f
                        val spec = thirdArg as anim.Spec
                        val offset = firstArg as offsets.Offset
                        val update = gestures.AnimationUpdate(offset, swipe, 1)
                        stateLabel = 1
                        if (anim.AnimatedValue.animateTo(animatable, target, spec, update, this, 4) === COROUTINE_SUSPENDED) {
                            return COROUTINE_SUSPENDED
                        }
                    } catch (e: Throwable) {
                        swipe.setAnimating(false)
                        throw e
                    }
                }
                // On the success path, settled is set to true before the animating flag is
                // cleared.
                try {
                    swipe.settled.value = true
                } catch (e: Throwable) {
                    swipe.setAnimating(false)
                    throw e
                }
                swipe.setAnimating(false)
                Unit
            }
            8 -> {
                var outcome: Any? = Unit
                // Case 8: asks the node's responder to bring the rectangle from the RectProvider
                // into view by queueing a request. The request holds a continuation that finishes
                // this body when it is resumed or cancelled.
                val node = secondArg as viewing.BringIntoViewNode
                if (stateLabel != 0) {
                    if (stateLabel != 1) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                    result.getOrThrow()
                } else {
                    result.getOrThrow()
                    val responder = node.responder
                    val coordinates = thirdArg as layout.Coordinates
                    val rectProvider = firstArg as bounds.RectProvider
                    val boundsProvider = viewing.BoundsProvider(node, coordinates, rectProvider)
                    stateLabel = 1
                    // Label 1 is set before the bounds are computed. If the bounds are null or
                    // already visible in the viewport, the call finishes at once without queueing.
                    val initial = boundsProvider.invoke() as geometry.Rect?
                    var requestOutcome: Any?
                    if (initial != null && !responder.isVisible(initial, responder.viewportSize)) {
                        // A cancellable continuation on the intercepted coroutine lets the queued
                        // request resume or cancel this body later.
                        val continuation = jobs.CancellableResumer(1, intrinsics.Continuations.intercepted(this))
                        continuation.initCancellability()
                        val request = bringintoview.Request(boundsProvider, continuation)
                        val queue = responder.queue
                        val requests = queue.requests
                        // The bounds are read again; if they have become null, the continuation is
                        // resumed immediately and nothing is queued.
                        val currentBounds = boundsProvider.invoke() as geometry.Rect?
                        if (currentBounds == null) {
                            continuation.resumeWith(Result.success(Unit))
                        } else {
                            continuation.invokeOnCancellation(anim.CancelCallback(7, queue, request))
                            // The scan starts at the newest request. With an empty queue the range
                            // is 0 until 0, so first is 0 and index is -1, the loop is skipped,
                            // and the request goes in at position 0.
                            val range = util.Helpers.until(0, requests.size)
                            val first = range.first
                            var index = range.last
                            // Walks the queue from the newest request; the new one goes after the first request it fits inside.
                            insert@ do {
                                if (first <= index) {
                                    while (true) {
                                        val existing =
                                            (requests.content[index] as bringintoview.Request).bounds.invoke() as geometry.Rect?
                                        if (existing != null) {
                                            val intersection = currentBounds.intersect(existing)
                                            // The new rectangle lies entirely inside this
                                            // request's rectangle, so the new request is inserted
                                            // just after it. Example: with an existing
                                            // (0,0)-(100,100) and a new (10,10)-(50,50), the
                                            // intersection equals the new rectangle.
                                            if (intersection == currentBounds) {
                                                index++
                                                requests.add(index, request)
                                                break@insert
                                            }
                                            // Neither rectangle contains the other, so this
                                            // request and all newer ones get a
                                            // CancellationException, and the scan continues toward
                                            // older ones. Example: an existing (0,0)-(100,100) and
                                            // a new (200,200)-(300,300) have an intersection that
                                            // does not equal the existing rectangle.
                                            if (intersection != existing) {
                                                val cause = CancellationException(
                                                    "bringIntoView call interrupted by a newer, non-overlapping call"
                                                )
                                                // This request and every later one are cancelled,
                                                // from the newest down.
                                                var last = requests.size - 1
                                                if (index <= last) {
                                                    while (true) {
                                                        (requests.content[last] as bringintoview.Request).continuation.cancel(cause)
                                                        if (last == index) {
                                                            break
                                                        }
                                                        last--
                                                    }
                                                }
                                            }
                                        }
                                        // A request whose bounds are null, or whose rectangle lies
                                        // inside the new one, is left alone. If no request holds
                                        // the new rectangle by the time the oldest is checked, the
                                        // new request goes first, at 0.
                                        if (index == first) {
                                            break
                                        }
                                        index--
                                    }
                                }
                                requests.add(0, request)
                            } while (false)
                            // The responder's animation is started only if it is not already
                            // running.
                            if (!responder.isAnimating) {
                                responder.startAnimation()
                            }
                        }
                        // getResult yields COROUTINE_SUSPENDED while the request is pending; any
                        // other value means it has already finished, and the branch returns Unit.
                        requestOutcome = continuation.getResult()
                        if (requestOutcome !== COROUTINE_SUSPENDED) {
                            requestOutcome = Unit
                        }
                    } else {
                        requestOutcome = Unit
                    }
                    if (requestOutcome === COROUTINE_SUSPENDED) {
                        outcome = COROUTINE_SUSPENDED
                    }
                }
                outcome
            }
            9 -> {
                // Case 9: consumes every element of the buffered channel in firstArg, suspending
                // in hasNext between elements, and cancels the channel when it is done.
                val channel: channels.ReceiveChannel
                if (stateLabel != 0) {
                    if (stateLabel != 1) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                    // On resumption the channel and iterator come from secondArg and thirdArg,
                    // which are saved before each hasNext, and result holds the answer from
                    // hasNext.
                    channel = secondArg as channels.ReceiveChannel
                } else {
                    result.getOrThrow()
                    channel = firstArg as channels.BufferedChannel
                }
                try {
                    val iterator: channels.ChannelIterator
                    var hasNext: Any?
                    if (stateLabel != 0) {
                        iterator = thirdArg as channels.ChannelIterator
                        hasNext = result.getOrThrow()
                    } else {
                        iterator = channels.ChannelIterator(channel as channels.BufferedChannel)
                        secondArg = channel
                        thirdArg = iterator
                        stateLabel = 1
                        hasNext = iterator.hasNext(this)
                        if (hasNext === COROUTINE_SUSPENDED) {
                            return COROUTINE_SUSPENDED
                        }
                    }
                    // Every signal clears the pending flag and applies global snapshot changes if any were made.
                    while (hasNext as Boolean) {
                        iterator.next()
                        ui.SnapshotSignal.pending.set(false)
                        // The modified set is read while holding the global lock, and advance runs
                        // after the lock is released.
                        val needsApply = synchronized(snapshot.GlobalSnapshots.lock) {
                            val modified = snapshot.GlobalSnapshots.current.modified
                            modified != null && modified.isNotEmpty()
                        }
                        if (needsApply) {
                            snapshot.GlobalSnapshots.advance()
                        }
                        secondArg = channel
                        thirdArg = iterator
                        stateLabel = 1
                        hasNext = iterator.hasNext(this)
                        if (hasNext === COROUTINE_SUSPENDED) {
                            return COROUTINE_SUSPENDED
                        }
                    }
                } catch (e: Throwable) {
                    // A failure cancels the channel before rethrowing. A CancellationException is
                    // used as is; anything else is wrapped in one with the failure as its cause.
                    val cause = e as? CancellationException
                        ?: CancellationException("Channel was consumed, consumer had failed").also { it.initCause(e) }
                    channel.cancel(cause)
                    throw e
                }
                // Normal completion also cancels the channel, with no cause.
                channel.cancel(null)
                Unit
            }
            10 -> {
                // Case 10: the same collection as case 22, but the flow and state come from other
                // fields and both collectors get mode 0. Here the state is captured in firstArg
                // instead of arriving as the lambda argument.
                val state = firstArg as runtime.ProducerState
                val flow = thirdArg as flows.Flow
                val collectContext = secondArg as CoroutineContext
                if (stateLabel != 0) {
                    if (stateLabel != 1 && stateLabel != 2) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                    result.getOrThrow()
                } else {
                    result.getOrThrow()
                    if (collectContext == EmptyCoroutineContext) {
                        val collector = collectors.StateCollector(state, 0)
                        stateLabel = 1
                        if (flow.collect(collector, this) === COROUTINE_SUSPENDED) {
                            return COROUTINE_SUSPENDED
                        }
                    } else {
                        val block = collectors.ContextCollector(flow, state, null, 0)
                        stateLabel = 2
                        if (jobs.Jobs.withContext(collectContext, block, this) === COROUTINE_SUSPENDED) {
                            return COROUTINE_SUSPENDED
                        }
                    }
                }
                Unit
            }
            11 -> {
                // Case 11: saves a finished recording. It checks storage for the combined size of
                // both files, muxes audio and video into one file next to the video, deletes the
                // sources and saves the result to the gallery. It returns false on a storage
                // shortfall or a muxing failure.
                val manager = firstArg as app.recording.RecordingManager
                val audioFile = thirdArg as File
                val videoFile = secondArg as File
                val hasSpace: Any?
                if (stateLabel != 0) {
                    if (stateLabel != 1) {
                        if (stateLabel != 2) {
                            throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                        }
                        // Label 2 resumes after the gallery save and returns that save's result as
                        // this body's result.
                        return result.getOrThrow()
                    }
                    hasSpace = result.getOrThrow()
                } else {
                    result.getOrThrow()
                    logging.Logger.info(
                        "RecordingManager",
                        text.Strings.concat("saveRecording(", videoFile.absolutePath, ", ", audioFile.absolutePath, ")")
                    )
                    val videoLength = videoFile.length()
                    // Example: a 40,000,000-byte video and a 2,000,000-byte audio file make
                    // hasEnoughStorage check 42,000,000 bytes.
                    val totalLength = audioFile.length() + videoLength
                    stateLabel = 1
                    hasSpace = app.recording.RecordingManager.hasEnoughStorage(manager, totalLength, this)
                    if (hasSpace === COROUTINE_SUSPENDED) {
                        return COROUTINE_SUSPENDED
                    }
                }
                // Too little space clears the recording flag, logs recording_error with
                // insufficient_storage and returns false; nothing is muxed or deleted.
                if (!(hasSpace as Boolean)) {
                    manager.recording.set(false)
                    val bundle = com.bumptech.glide.d_2.k(Pair("error_message", "insufficient_storage"))
                    val analytics: FirebaseAnalytics? = android.support.v4.media.session.b_2.c
                    if (analytics == null) {
                        logging.Logger.warn(
                            "AnalyticsLogger",
                            "AnalyticsLogger is not initialized. Call initialize() first."
                        )
                    } else {
                        try {
                            analytics.a.zzh("recording_error", bundle)
                        } catch (e: Exception) {
                            logging.Logger.error("AnalyticsLogger", "Failed to log event: recording_error", e)
                        }
                    }
                    return false
                }
                // savedEvents fires before muxing begins, including for runs whose muxing later
                // fails.
                manager.savedEvents.tryEmit(Unit)
                val paths = arrayOf(videoFile.absolutePath, audioFile.absolutePath)
                // The temp file is created in the video's directory, and its name starts with
                // temp_ so the rename below can swap that prefix for muxed_.
                var tempFile = File.createTempFile("temp_", ".mp4", videoFile.parentFile)
                logging.Logger.info("RecordingManager", "Muxing audio and video recordings...")
                // Sizes are divided by 1,048,576 and rounded to two places for the MB figure, so
                // 5,242,880 bytes logs as 5.0 MB.
                logging.Logger.info(
                    "RecordingManager",
                    "Video file size: " + format.Numbers.round(videoFile.length() / 1.048576E06f, 2) + " MB"
                )
                logging.Logger.info(
                    "RecordingManager",
                    "Audio file size: " + format.Numbers.round(audioFile.length() / 1.048576E06f, 2) + " MB"
                )
                lateinit var outputFile: File
                done@ do {
                    lateinit var failure: Exception
                    attempt@ do {
                        try {
                            val absolutePath = tempFile.absolutePath
                            // execute is given the temp path and both input paths. An exception
                            // from it, or from building the muxed path and renaming, goes to the
                            // first failure path.
                            support.SharedHelper(absolutePath, paths).execute()
                            val muxedSourcePath = tempFile.absolutePath
                            val muxedPath = strings.StringOps.replace(muxedSourcePath, "temp_", "muxed_")
                            outputFile = File(muxedPath)
                            tempFile.renameTo(outputFile)
                        } catch (e: Exception) {
                            failure = e
                            break@attempt
                        }
                        // The sources are deleted only after muxing and renaming ran without an
                        // exception; leaving through done goes on to the gallery save.
                        try {
                            videoFile.delete()
                            audioFile.delete()
                            break@done
                        } catch (e: Exception) {
                            failure = e
                            // If deleting a source throws, tempFile is pointed at the renamed
                            // muxed file, so the cleanup below deletes that file rather than the
                            // old temp path.
                            tempFile = outputFile
                        }
                    } while (false)
                    // Both failure paths delete tempFile and report recording_error, with
                    // muxing_error as the message when the exception has none, then clear the
                    // recording flag and return false without a gallery save.
                    tempFile.delete()
                    logging.Logger.error("RecordingManager", "Muxing recording: " + failure.message, failure)
                    failure.printStackTrace()
                    val message = failure.message
                    val errorMessage = message ?: "muxing_error"
                    val bundle = com.bumptech.glide.d_2.k(Pair("error_message", errorMessage))
                    val analytics: FirebaseAnalytics? = android.support.v4.media.session.b_2.c
                    if (analytics == null) {
                        logging.Logger.warn(
                            "AnalyticsLogger",
                            "AnalyticsLogger is not initialized. Call initialize() first."
                        )
                    } else {
                        try {
                            analytics.a.zzh("recording_error", bundle)
                        } catch (e: Exception) {
                            logging.Logger.error("AnalyticsLogger", "Failed to log event: recording_error", e)
                        }
                    }
                    manager.recording.set(false)
                    return false
                } while (false)
                // The gallery save's result is the branch value: its Boolean when it finishes at
                // once, or COROUTINE_SUSPENDED with label 2 returning the Boolean on resumption.
                stateLabel = 2
                manager.saveToGallery(outputFile, this)
            }
            12 -> {
                // Case 12: recovers recordings left in the manager's recording directories. It
                // saves or muxes what each directory holds, deletes directories that are finished
                // with, and then clears the recovering flag.
                val manager = firstArg as app.recording.RecordingManager
                var iterator: Iterator<*>
                if (stateLabel != 0) {
                    // Labels 2 and 3 resume after muxAndSave and saveToGallery with a Boolean that
                    // decides whether the directory in thirdArg is deleted. Label 1 resumes after
                    // saving an already muxed file and keeps the directory. All three then
                    // continue with the next directory.
                    if (stateLabel != 1) {
                        val directory: File
                        val deleteDirectory: Boolean
                        if (stateLabel != 2) {
                            if (stateLabel != 3) {
                                throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                            }
                            directory = thirdArg as File
                            iterator = secondArg as Iterator<*>
                            deleteDirectory = result.getOrThrow() as Boolean
                        } else {
                            directory = thirdArg as File
                            iterator = secondArg as Iterator<*>
                            deleteDirectory = result.getOrThrow() as Boolean
                        }
                        if (deleteDirectory) {
                            fileops.FileUtils.deleteRecursively(directory)
                        }
                    } else {
                        iterator = secondArg as Iterator<*>
                        result.getOrThrow()
                    }
                } else {
                    result.getOrThrow()
                    iterator = app.recording.RecordingManager.recordingDirectories(manager).iterator()
                }
                directories@ while (iterator.hasNext()) {
                    val directory = iterator.next() as File
                    // Directories that cannot be listed are skipped, and so is any directory
                    // holding a file whose name ends in .locked, compared case-sensitively.
                    val files = directory.listFiles() ?: continue
                    for (entry in files) {
                        val name = entry.name
                        if (strings.StringChecks.endsWith(name, ".locked", false)) {
                            continue@directories
                        }
                    }
                    // The first file whose name starts with muxed_ is used. Such a directory is
                    // saved as is and is not deleted.
                    var muxedIndex = 0
                    var muxed: File?
                    while (true) {
                        if (muxedIndex >= files.size) {
                            muxed = null
                            break
                        }
                        muxed = files[muxedIndex]
                        if (strings.StringOps.startsWith(muxed.name, "muxed_", false)) {
                            break
                        }
                        muxedIndex++
                    }
                    if (muxed != null) {
                        logging.Logger.info("RecordingManager", "Saving already muxed file...")
                        secondArg = iterator
                        thirdArg = null
                        stateLabel = 1
                        if (manager.saveToGallery(muxed, this) === COROUTINE_SUSPENDED) {
                            return COROUTINE_SUSPENDED
                        }
                    } else {
                        var videoIndex = 0
                        var video: File?
                        while (true) {
                            if (videoIndex >= files.size) {
                                video = null
                                break
                            }
                            video = files[videoIndex]
                            if (strings.StringOps.startsWith(video.name, "video_", false)) {
                                break
                            }
                            videoIndex++
                        }
                        var audioIndex = 0
                        var audio: File?
                        while (true) {
                            if (audioIndex >= files.size) {
                                audio = null
                                break
                            }
                            audio = files[audioIndex]
                            if (strings.StringOps.startsWith(audio.name, "audio_", false)) {
                                break
                            }
                            audioIndex++
                        }
                        logging.Logger.info(
                            "RecordingManager",
                            "Saving failed recording: " + video?.name + ", " + audio?.name
                        )
                        val deleteDirectory: Boolean
                        // With both parts present, the body muxes and saves, deleting the
                        // directory if that returns true. With only a video, it saves the video
                        // and deletes on true. With no video at all, including audio-only
                        // directories, it deletes the directory without saving anything.
                        if (video != null && audio != null) {
                            // The iterator and directory go into fields because the call may
                            // suspend, and labels 2 and 3 read them back.
                            secondArg = iterator
                            thirdArg = directory
                            stateLabel = 2
                            val muxResult = manager.muxAndSave(video, audio, this)
                            if (muxResult === COROUTINE_SUSPENDED) {
                                return COROUTINE_SUSPENDED
                            }
                            deleteDirectory = muxResult as Boolean
                        } else if (video != null) {
                            secondArg = iterator
                            thirdArg = directory
                            stateLabel = 3
                            val saveResult = manager.saveToGallery(video, this)
                            if (saveResult === COROUTINE_SUSPENDED) {
                                return COROUTINE_SUSPENDED
                            }
                            deleteDirectory = saveResult as Boolean
                        } else {
                            deleteDirectory = true
                        }
                        if (deleteDirectory) {
                            fileops.FileUtils.deleteRecursively(directory)
                        }
                    }
                }
                // Reached only after the iterator is exhausted; the recovering flag is then
                // cleared and the body returns Unit.
                manager.recovering.set(false)
                Unit
            }
            13 -> {
                // Case 13: loads data for the activity into the state in firstArg and finishes the
                // activity when the load produced nothing.
                val state = firstArg as runtime.MutableValue
                val activity = thirdArg as Activity
                val loaded: Any?
                val target: runtime.MutableValue
                if (stateLabel != 0) {
                    if (stateLabel != 1) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                    target = secondArg as runtime.MutableValue
                    loaded = result.getOrThrow()
                } else {
                    result.getOrThrow()
                    // The target state is saved in secondArg so that the resumed path at label 1
                    // can write the loaded data into it.
                    secondArg = state
                    stateLabel = 1
                    loaded = loading.ActivityLoader.load(activity, this)
                    if (loaded === COROUTINE_SUSPENDED) {
                        return COROUTINE_SUSPENDED
                    }
                    target = state
                }
                target.value = loaded as loading.LoadedData?
                if (state.value as loading.LoadedData? == null) {
                    // A null result makes Prefs store -1 for this activity, after which the
                    // activity is finished.
                    prefs.Prefs.store(activity, -1L)
                    activity.finish()
                }
                Unit
            }
            14 -> {
                // Case 14: launches the in-app review flow and returns the awaited task's result.
                // outcome starts as COROUTINE_SUSPENDED and is replaced only when await finishes
                // at once.
                var outcome: Any? = COROUTINE_SUSPENDED
                if (stateLabel != 0) {
                    if (stateLabel != 1) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                    outcome = result.getOrThrow()
                } else {
                    result.getOrThrow()
                    logging.Logger.info("InAppReviewManager", "Launching review flow")
                    val reviewer = secondArg as review.InAppReviewer
                    val activity = thirdArg as Activity
                    val token = firstArg as playreview.ReviewToken
                    val tokenImpl = token as playreview.ReviewTokenImpl
                    val task: Task<*>
                    // A no-op token completes at once with a null result and starts no activity.
                    if (tokenImpl.isNoOp) {
                        task = Tasks.forResult(null)
                    } else {
                        // Otherwise the wrapper activity receives the confirmation intent, the
                        // decor view's system UI visibility as window_flags, and a result receiver
                        // that completes the task source on the reviewer's handler.
                        val intent = Intent(activity, PlayCoreDialogWrapperActivity::class.java)
                        intent.putExtra("confirmation_intent", tokenImpl.confirmationIntent)
                        intent.putExtra(
                            "window_flags",
                            activity.window.decorView.windowSystemUiVisibility
                        )
                        val source = TaskCompletionSource<Any?>()
                        val handler = reviewer.handler as Handler
                        intent.putExtra("result_receiver", playreview.ReviewResultReceiver(handler, source))
                        activity.startActivity(intent)
                        task = source.task
                    }
                    stateLabel = 1
                    val awaited = appcore.TaskAwaiter.await(task, this)
                    if (awaited !== COROUTINE_SUSPENDED) {
                        outcome = awaited
                    }
                }
                outcome
            }
            15 -> {
                // Case 15: collects the interaction source's interactions with an adapter bound to
                // the ripple handler and the scope given as value. The branch returns
                // COROUTINE_SUSPENDED after starting the collection and Unit when resumed at label
                // 1.
                var outcome: Any? = COROUTINE_SUSPENDED
                if (stateLabel != 0) {
                    if (stateLabel != 1) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                    result.getOrThrow()
                    outcome = Unit
                } else {
                    result.getOrThrow()
                    val scope = thirdArg as jobs.Scope
                    val interactions = (secondArg as interaction.InteractionSource).interactions
                    val handler = firstArg as ripple.RippleHandler
                    val collector = flows.CollectorAdapter(6, handler, scope)
                    stateLabel = 1
                    interactions.collect(collector, this)
                }
                outcome
            }
            16 -> {
                // Case 16: the same pattern as case 15, collecting into a CollectorLambda that
                // holds a fresh list, the scope and the interaction tracker.
                var outcome: Any? = COROUTINE_SUSPENDED
                if (stateLabel != 0) {
                    if (stateLabel != 1) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                    result.getOrThrow()
                    outcome = Unit
                } else {
                    result.getOrThrow()
                    val scope = thirdArg as jobs.Scope
                    val list = ArrayList<Any?>()
                    val interactions = (secondArg as interaction.InteractionSource).interactions
                    val tracker = firstArg as material.InteractionTracker
                    val collector = flows.CollectorLambda(list, scope, tracker, 3)
                    stateLabel = 1
                    interactions.collect(collector, this)
                }
                outcome
            }
            17 -> {
                // Case 17: runs the captured block with the captured value, then cancels the scope
                // in firstArg with GestureCancelled. A block that throws skips the cancel.
                if (stateLabel != 0) {
                    if (stateLabel != 1) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                    result.getOrThrow()
                } else {
                    result.getOrThrow()
                    val block = secondArg as Function2<Any?, Any?, Any?>
                    val value = thirdArg
                    stateLabel = 1
                    if (block.invoke(value, this) === COROUTINE_SUSPENDED) {
                        return COROUTINE_SUSPENDED
                    }
                }
                // Reached both when the block returns at once and on resumption after the block
                // suspended.
                jobs.Jobs.cancel(firstArg as jobs.Scope, pointer.GestureCancelled())
                Unit
            }
            18 -> {
                // Case 18: turns the Function0 in secondArg into a snapshot flow and collects it,
                // passing each value through a CollectorLambda that holds the block in firstArg
                // and the scope given as value.
                if (stateLabel != 0) {
                    if (stateLabel != 1) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                    result.getOrThrow()
                } else {
                    result.getOrThrow()
                    val scope = thirdArg as jobs.Scope
                    val latest = kotlin.jvm.internal.z_2()
                    val flow = runtime.Snapshots.snapshotFlow(secondArg as Function0<Any?>)
                    val block = firstArg as Function2<Any?, Any?, Any?>
                    val collector = flows.CollectorLambda(latest, scope, block, 4)
                    stateLabel = 1
                    if (flow.collect(collector, this) === COROUTINE_SUSPENDED) {
                        return COROUTINE_SUSPENDED
                    }
                }
                Unit
            }
            19 -> {
                // Case 19: calls the pointer block with the node's scope and the event given as
                // value, returning Unit once the block completes.
                if (stateLabel != 0) {
                    if (stateLabel != 1) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                    result.getOrThrow()
                } else {
                    result.getOrThrow()
                    val event = thirdArg as pointer.PointerEvent
                    val block = secondArg as Function3<Any?, Any?, Any?, Any?>
                    val scope = (firstArg as pointer.PointerNode).scope
                    stateLabel = 1
                    if (block.invoke(scope, event, this) === COROUTINE_SUSPENDED) {
                        return COROUTINE_SUSPENDED
                    }
                }
                Unit
            }
            20 -> {
                // Case 20: like case 19, but value is a Pair whose first element is the event and
                // whose second element is passed to the block as its third argument.
                if (stateLabel != 0) {
                    if (stateLabel != 1) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                    result.getOrThrow()
                } else {
                    result.getOrThrow()
                    val pair = thirdArg as Pair<*, *>
                    val event = pair.first as pointer.PointerEvent
                    val value = pair.second
                    val block = secondArg as Function4<Any?, Any?, Any?, Any?, Any?>
                    val scope = (firstArg as pointer.PointerNode).scope
                    stateLabel = 1
                    if (block.invoke(scope, event, value, this) === COROUTINE_SUSPENDED) {
                        return COROUTINE_SUSPENDED
                    }
                }
                Unit
            }
            21 -> {
                // Case 21: invokes the scoped block with the scope given as value and the effect
                // params. As in cases 15 and 16, the branch returns COROUTINE_SUSPENDED after the
                // call and Unit when resumed.
                var outcome: Any? = COROUTINE_SUSPENDED
                if (stateLabel != 0) {
                    if (stateLabel != 1) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                    result.getOrThrow()
                    outcome = Unit
                } else {
                    result.getOrThrow()
                    val scope = thirdArg as jobs.Scope
                    val block = secondArg as runtime.ScopedBlock
                    val effectParams = firstArg as runtime.EffectParams
                    stateLabel = 1
                    block.invoke(scope, effectParams, this)
                }
                outcome
            }
            // Cases 22 to 25 run in the helper methods above, which use the same label scheme and
            // error for an unknown label.
            22 -> collectWithFilter(result)
            23 -> postNotificationWithBitmap(result)
            24 -> bindSessionLifecycleService(result)
            25 -> scrollToLastItem(result)
            26 -> {
                // Case 26: asks the worker in firstArg for its foreground info, then passes the
                // result on through the holder kept in secondArg.
                val info: Any?
                val holder: androidx.work.k
                if (stateLabel != 0) {
                    if (stateLabel != 1) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                    holder = secondArg as androidx.work.k
                    info = result.getOrThrow()
                } else {
                    result.getOrThrow()
                    holder = thirdArg as androidx.work.k
                    val worker = firstArg as CoroutineWorker
                    secondArg = holder
                    stateLabel = 1
                    // getForegroundInfo is called as a suspend function with this continuation, so
                    // it returns either the info or COROUTINE_SUSPENDED.
                    info = (worker::getForegroundInfo as (Continuation<Any?>) -> Any?).invoke(this)
                    if (info === COROUTINE_SUSPENDED) {
                        return COROUTINE_SUSPENDED
                    }
                }
                holder.a.h(info)
                Unit
            }
            27 -> handleInputEvent(result)
            28 -> resolveGlideSize(result)
            else -> {
                // Case 29, and any index not listed above: watches the controller through a
                // snapshot flow built from PlayerLambda in mode 2, and collects it into an adapter
                // holding the ExoPlayer and the int state.
                if (stateLabel != 0) {
                    if (stateLabel != 1) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                    result.getOrThrow()
                } else {
                    result.getOrThrow()
                    val controller = secondArg as player.PlayerController
                    val flow = runtime.Snapshots.snapshotFlow(player.PlayerLambda(controller, 2))
                    val exoPlayer = thirdArg as ExoPlayer
                    val state = firstArg as runtime.IntValue
                    val collector = flows.CollectorAdapter(9, exoPlayer, state)
                    stateLabel = 1
                    if (flow.collect(collector, this) === COROUTINE_SUSPENDED) {
                        return COROUTINE_SUSPENDED
                    }
                }
                Unit
            }
        }
    }
}
