/*
 * Implements a two-argument function object whose behavior is chosen by the integer kind fixed at
 * construction, with target holding whatever the chosen body needs. Most kinds render screen
 * content through a GroupComposer: they skip when the composer allows, cache callbacks and state
 * with rememberedValue/updateRememberedValue, and hand them to screen-level functions. Other kinds
 * pack aligned offsets, check that flow emissions come from the collecting coroutine, route
 * snapshot change sets to pending queues or sinks, validate saved lists, launch scroll work and
 * search text for delimiters. Each call casts first and second to the types its kind expects, so
 * passing other types throws ClassCastException.
 */
package app.compose.lambdas

import app.chain.IntBinaryOp
import app.chain.LongBinaryOp
import android.app.Activity
import android.content.Intent
import channels.BufferedChangeSink
import channels.ChangeSink
import collections.CollectionUtils
import com.quarero.screenrecorder.R
import com.quarero.screenrecorder.engine.permission.BackgroundPermissionsActivity
import com.quarero.screenrecorder.engine.quicksetting.RecorderActivity
import com.quarero.screenrecorder.engine.service.ErrorDialogActivity
import com.quarero.screenrecorder.engine.storage.StorageRequiredActivity
import com.quarero.screenrecorder.engine.storage.StorageWarningActivity
import com.quarero.screenrecorder.shortcuts.ShortcutRelay
import com.quarero.screenrecorder.ui.main.MainActivity
import com.quarero.screenrecorder.video.player.PlayerActivity
import common.IntentExtras
import app.permissions.PermissionRequest
import composables.ComposableLambdas
import composables.ComposeHost
import composables.ObserverRegistry
import coroutines.CoroutineBookkeeping
import coroutines.InternalFailure
import coroutines.JobKey
import coroutines.Launcher
import coroutines.ParentHandle
import coroutines.PendingContinuation
import coroutines.TrackedJob
import app.recorder.coroutines.TaskContinuation
import app.ui.DismissAction
import app.ui.ErrorDialogs
import flow.CheckedCollector
import flows.FlowStates
import format.DisposableUtils
import geometry.Direction
import geometry.PackedLong
import geometry.PackedValue
import gestures.ScrollNode
import gestures.ScrollTask
import home.HomeScreens
import host.ComposeSupport
import layout.LayoutContent
import lifecycle.LifecycleEffects
import lists.Lists
import navigation.RouteState
import platform.ApiLevels
import player.PlaybackState
import player.PlayerController
import playerui.PlayerLayout
import ranges.Progression
import ranges.SteppedRange
import app.callbacks.SwitchCallback
import resources.ScopeUpdateHolder
import routes.RouteHost
import runtime.ComposeScopeEntry
import runtime.ComposeState
import runtime.ComposerConstants
import runtime.ComposerUtils
import runtime.CounterState
import runtime.Diagnostics
import runtime.GroupComposer
import runtime.JobMarker
import runtime.LoopState
import runtime.RecomposeLoop
import runtime.ReleasableNode
import saveable.RecompositionSupport
import saveable.SaveContext
import scatter.MutableScatter
import scatter.ScatterDefaults
import scoped.ScopedCoroutine
import app.home.ContentLambda
import sets.ScatterSetView
import slots.SlotContent
import snapshots.ChangeObserver
import snapshots.DrainTask
import snapshots.SnapshotHandle
import snapshots.TrackedState
import app.storage.StorageDialogsKt
import app.storage.StorageInfo
import app.compose.lambdas.SwitchLambda
import tasks.ActivityAction
import app.recorder.settings.RecorderSuspendTask
import text.TextMatch
import text.TextSearch
import java.io.Serializable
import java.util.concurrent.atomic.AtomicReference
import kotlin.coroutines.CoroutineContext

// Several function bodies merged into one class; kind selects the body that runs.
class CorruptState(val target: Any?, val kind: Int) : Function2<Any?, Any?, Any?> {

    /**
     * Secondary constructor that drops its middle argument and takes kind from the third, so
     * CorruptState(t, 5, 2) runs body 2.
     */
    constructor(target: Any?, ignored: Int, kind: Int) : this(target, kind)

    /**
     * Dispatches on kind. result starts null and is what the search and save bodies return when
     * nothing is found. index starts at 0, is the loop counter in body 16 and is the default start
     * position in the last body.
     */
    override fun invoke(first: Any?, second: Any?): Any? { var result: Any? = null; var index = 0;  when (kind) {
        // Aligns along the high 32 bits only: the upper half of size.packed is passed as the size,
        // the aligned value is shifted back into the upper half, and the lower half is always 0.
        // For example, if align returns 40, the packed result is 40 shl 32 = 171798691840.
        0 ->{   val alignment = target as IntBinaryOp
                val size = first as PackedValue
                val direction = second as Direction
                val packed = (alignment.align(0, (size.packed shr 32).toInt(), direction).toLong() shl 32) or (0L and 0xffffffffL)
                return PackedLong(packed) }

// Same alignment as body 0, but on the whole packed long, so the LongBinaryOp handles both halves
// and its result is wrapped unchanged.
1 ->{   val alignment = target as LongBinaryOp
        val size = first as PackedValue
        val direction = second as Direction
        val offset = alignment.align(0L, size.packed, direction)
        return PackedLong(offset) }

// Fold step over the emitting coroutine context: each element is compared with the collecting
// context's element under the same key, and the running count is returned.
2 ->{   val collector = target as CheckedCollector
        var count = first as Int
        val element = second as CoroutineContext.Element

        val key = element.key
        val existing = collector.collectContext[key]
        // The job element is handled apart from the others: it need not equal the collecting job,
        // but it must descend from it through scoped coroutines only.
        if (key === JobKey.key) {
            val collectJob = existing as TrackedJob?
            var emissionJob = element as TrackedJob?
            // Walks up the parents of the emitting job until the collecting job or a non-scoped job is reached
            while (emissionJob != null){
                if (emissionJob === collectJob || emissionJob !is ScopedCoroutine){
                    result = emissionJob
                    break }
                // Moving to the parent uses the parent handle read through the updater. A job
                // without a handle ends the walk with null, which passes the check below only when
                // collectJob is also null.
                val handle = CoroutineBookkeeping.parentHandleUpdater.get(emissionJob) as ParentHandle?
                if (handle != null){ emissionJob = handle.parent
                    continue }
                emissionJob = null }
            // Reaching any job other than collectJob means the emission came from a different
            // coroutine, so the collector rejects it with this IllegalStateException.
            if (result !== collectJob) {
                throw IllegalStateException(
                    "Flow invariant is violated:\n\t\tEmission from another coroutine is detected.\n\t\t" +
                            "Child of $result, expected child of $collectJob.\n\t\t" +
                            "FlowCollector is not thread-safe and concurrent emissions are prohibited.\n\t\t" +
                            "To mitigate this restriction please use 'channelFlow' builder instead of 'flow'" )}
            // A job element is counted only when the collecting context also has a job, since
            // existing is null otherwise.
            if (collectJob != null){  count += 1 } }
        else {
            // Any other element must be the identical instance stored under its key. A mismatch
            // sets the count to Int.MIN_VALUE, and later increments leave it far below zero; for
            // example, two more matches give Int.MIN_VALUE + 2.
            if (element !== existing){
                count = Int.MIN_VALUE }else{  count += 1 } }
        return count }

// Forwards to the host's render, ignoring the incoming change bits and passing freshly computed
// flags instead; bodies 5, 14 and 19 follow the same forwarding shape.
3 -> { val content = target as ComposeHost
                val composer = first as GroupComposer;  (second as Int)
                ComposeSupport.render(content, composer, ComposerUtils.changedFlags(7))
                return Unit }
// Walks through permission requests one at a time, using a saved counter as the position in
// permissionStates.
4 -> { val activity = target as BackgroundPermissionsActivity
                val permissionStates = activity.permissionStates

                val composer = first as GroupComposer
                val changed = second as Int
                val unit = Unit
                // The body is skipped when the composer agrees and the low two bits of changed
                // equal 2. For changed = 2 the second argument is false, while 0, 1 or 3 give true
                // and force execution; bodies 6, 7, 8, 9, 13, 15 and 18 use the same test.
                if (!composer.shouldExecute(changed and 1, (changed and 3) != 2)) {
                    composer.skipToGroupEnd()
                } else {
                    val inputs = arrayOfNulls<Any>(0)
                    // The initializer lambda is cached so that rememberSaved receives the same
                    // instance across recompositions; it is created only when the slot holds the
                    // empty marker.
                    var initial : Any? = composer.rememberedValue()
                    val empty = ComposerConstants.empty
                    if (initial === empty) {
                        initial = CaseLambda(3)
                        composer.updateRememberedValue(initial)
                    }

                    // rememberSaved keeps the step counter across recreation, so a user who has
                    // handled two of three requests resumes at index 2.
                    val step = RecompositionSupport.rememberSaved( inputs, initial as () -> Any?, composer, 48 ) as CounterState
                    // Once the counter reaches the list size, for example 3 of 3, every request
                    // has been handled and the completion effect is launched instead of another
                    // request.
                    if ((step.current()) >= (permissionStates.value as ArrayList<*>).size) {
                        // Each branch opens its own replace group and each closes it with
                        // endGroup, which keeps group nesting balanced whichever branch runs.
                        composer.startReplaceGroup(-449845372)
                        val changedActivity = composer.changedInstance(activity)
                        var effect : Any? = composer.rememberedValue()
                        // The effect is rebuilt when the activity instance changes, so it never
                        // keeps an earlier activity.
                        if (changedActivity || effect === empty) {
                            effect = RecorderSuspendTask(activity, null, 1 )
                            composer.updateRememberedValue(effect)
                        }

                        // The key is the constant Unit, so the key itself never differs between
                        // recompositions.
                        ComposerUtils.launchEffect(composer, unit, effect as Function2<*, *, *>)
                        composer.endGroup(false)
                    } else {
                        composer.startReplaceGroup(-449672299)
                        val state = (permissionStates.value as ArrayList<*>).get(step.current())
                        val item = state as PermissionRequest

                        // The result callback captures the counter, so it is rebuilt when either
                        // the counter state or the activity changes. Using or rather than ||
                        // evaluates both changed calls on every pass.
                        val changedStep = composer.changed(step) or composer.changedInstance(activity)
                        var onResult : Any? = composer.rememberedValue()
                        if (changedStep || onResult === empty) {
                            onResult = CapturingLambda(11, activity, step)
                            composer.updateRememberedValue(onResult)
                        }

                        // Renders the current request through the imported function, which
                        // receives the cached onResult as its only callback.
                        com.bumptech.glide.c_2.f( item, null, null, null,
                            onResult as Function1<*, *>, composer, 0 )
                        composer.endGroup(false) } }

                return unit }

5 ->{ val content = target as LayoutContent
                val composer = first as GroupComposer
                (second as Int)
                content.compose(ComposerUtils.changedFlags(1), composer)
                return Unit }


// Renders the activity's own Content when the composer does not skip.
6->{ val activity = target as RecorderActivity
                val composer = first as GroupComposer
                val changed = second as Int
                if (!composer.shouldExecute(changed and 1, (changed and 3) != 2)) {
                    composer.skipToGroupEnd()
                } else {
                    activity.Content(null, composer, 0)
                }
                return Unit }

// Shows an error dialog for the exception passed to the activity in its intent.
7 ->{val activity = target as ErrorDialogActivity
                val composer = first as GroupComposer
                val changed = second as Int
                if (!composer.shouldExecute(changed and 1, (changed and 3) != 2)) { composer.skipToGroupEnd() }
                else {

                    val intent: Intent = activity.getIntent()
                    val safeSerializable: Serializable?
                    if (ApiLevels.atLeast(34)) {
                        safeSerializable = IntentExtras.getErrorExtra(intent)
                    } else {
                        val serializableExtra = intent.getSerializableExtra("error")
                        safeSerializable = if (serializableExtra is Exception) serializableExtra else result as Serializable? }

                    // A missing or non-exception extra ends composition with an
                    // IllegalStateException from error(), so this activity must be started with an
                    // exception attached.
                    val exception = (safeSerializable as Exception?)
                        ?: error("Oh no! This should not have happened.")

                    var remembered : Any? = composer.rememberedValue()
                    val empty = ComposerConstants.empty
                    if (remembered === empty) {
                        // The dialog starts visible, and dialogState is created once and then
                        // reused across recompositions.
                        remembered = ComposerUtils.stateOf(true)
                        composer.updateRememberedValue(remembered)
                    }

                    val dialogState = remembered as ComposeState
                    val visible = dialogState.value as Boolean
                    // Both the dismiss and the confirm callback capture dialogState and the
                    // activity, so each is rebuilt when either changes. They differ only in the
                    // variant, 0 or 1, passed to DismissAction.
                    val changedDismiss = composer.changed(dialogState) or composer.changedInstance(activity)

                    var onDismiss : Any? = composer.rememberedValue()
                    if (changedDismiss || onDismiss === empty) {
                        onDismiss = DismissAction(activity, dialogState, 0)
                        composer.updateRememberedValue(onDismiss)
                    }
                    val dismiss = onDismiss as () -> Unit

                    val changedConfirm = composer.changed(dialogState) or composer.changedInstance(activity)
                    var onConfirm : Any? = composer.rememberedValue()
                    if (changedConfirm || onConfirm === empty) {
                        onConfirm = DismissAction(activity, dialogState, 1)
                        composer.updateRememberedValue(onConfirm)
                    }

                    ErrorDialogs.dialog(exception, visible, dismiss,  onConfirm as () -> Unit, composer, 0 ) }
                return Unit }
// Asks the user to free storage when a recording cannot be saved, showing the required byte count
// taken from the intent.
8 ->{val activity: Activity = target as StorageRequiredActivity
                val composer = first as GroupComposer
                val changed = second as Int
                val empty = ComposerConstants.empty
                if (!composer.shouldExecute(changed and 1, (changed and 3) != 2)) {
                    composer.skipToGroupEnd()
                } else {
                    val storageState = StorageDialogsKt.storageState( activity, composer )

                    // -1 is the default for a missing extra, so absence is detected by that value
                    // and rejected with IllegalArgumentException; an extra of exactly -1 is
                    // rejected the same way.
                    val longExtra = activity.getIntent().getLongExtra("required_space_in_bytes", -1L)
                    if (longExtra == -1L) {
                        throw IllegalArgumentException("required_space_in_bytes argument is required.")
                    }

                    // With no storage state the dialog is omitted, but an empty replace group is
                    // still opened, so the shared endGroup below closes a group on both paths.
                    if (storageState != null) {
                        composer.startReplaceGroup(-1643040118)
                        val title = ScopeUpdateHolder.string(R.string.storage_is_full, composer)
                        val message = ScopeUpdateHolder.string(R.string.cant_save_recording, composer)
                        val cancelLabel = ScopeUpdateHolder.string(R.string.cancel_recording, composer)
                        // The free-up label embeds the required size, formatted by formatSize, as
                        // its only format argument.
                        val freeUpLabel = ScopeUpdateHolder.formatString(R.string.free_up, arrayOf<Any?>(DisposableUtils.formatSize( longExtra, true )), composer )

                        // The free-up and dismiss callbacks capture longExtra, so they depend on
                        // both the activity and the byte count, while cancel depends only on the
                        // activity.
                        val changedFirst = composer.changedInstance(activity) or composer.changedValue(longExtra)

                        var onFreeUp : Any? = composer.rememberedValue()
                        if (changedFirst || onFreeUp === empty) {
                            onFreeUp = StorageInfo( activity, longExtra, 0 )
                            composer.updateRememberedValue(onFreeUp)
                        }
                        val freeUp = onFreeUp as () -> Unit

                        val changedActivity = composer.changedInstance(activity)
                        var onCancel : Any? = composer.rememberedValue()
                        if (changedActivity || onCancel === empty) {
                            onCancel = ActivityAction(activity, 13)
                            composer.updateRememberedValue(onCancel)
                        }
                        val cancel = onCancel as () -> Unit

                        val changedLast = composer.changedInstance(activity) or composer.changedValue(longExtra)

                        var onDismiss : Any? = composer.rememberedValue()
                        if (changedLast || onDismiss === empty) {
                            onDismiss = StorageInfo( activity, longExtra, 1 )
                            composer.updateRememberedValue(onDismiss)
                        }

                        // The dialog is always passed as visible here, with the three cached
                        // callbacks in free-up, cancel and dismiss order.
                        StorageDialogsKt.storageDialog(true, storageState, title, message, cancelLabel, freeUpLabel, freeUp, cancel,   onDismiss as () -> Unit,
                            composer, 6, 0 )
                    } else {
                        composer.startReplaceGroup(-1644545478)
                    }

                    composer.endGroup(false)
                }
                return Unit }
// Shows a storage warning whose visibility comes from a remembered boolean state that starts as
// true.
9->{val activity = target as StorageWarningActivity
                val composer = first as GroupComposer
                val changed = second as Int
                if (!composer.shouldExecute(changed and 1, (changed and 3) != 2)) {
                    composer.skipToGroupEnd()
                } else {
                    val storageState = StorageDialogsKt.storageState(activity, composer)
                    if (storageState != null) {
                        composer.startReplaceGroup(88607006)
                        var remembered : Any? = composer.rememberedValue()
                        val empty = ComposerConstants.empty
                        if (remembered === empty) {
                            remembered = ComposerUtils.stateOf(true)
                            composer.updateRememberedValue(remembered)
                        }
                        val dialogState = remembered as ComposeState
                        val visible = dialogState.value as Boolean

                        // The three SwitchLambda callbacks share dialogState but are keyed only on
                        // the activity instance, since dialogState is created once and never
                        // replaced.
                        val changedFirst = composer.changedInstance(activity)
                        var onFirst : Any? = composer.rememberedValue()
                        if (changedFirst || onFirst === empty) {
                            onFirst = SwitchLambda(activity, dialogState, 0)
                            composer.updateRememberedValue(onFirst)
                        }
                        val firstAction = onFirst as () -> Unit

                        val changedSecond = composer.changedInstance(activity)
                        var onSecond : Any? = composer.rememberedValue()
                        if (changedSecond || onSecond === empty) {
                            onSecond = SwitchLambda(activity, dialogState, 1 )
                            composer.updateRememberedValue(onSecond)
                        }
                        val secondAction = onSecond as () -> Unit

                        val changedThird = composer.changedInstance(activity)
                        var onThird : Any? = composer.rememberedValue()
                        if (changedThird || onThird === empty) {
                            onThird = SwitchLambda(activity, dialogState, 2 )
                            composer.updateRememberedValue(onThird)
                        }

                        // Unlike body 8, no texts are passed and visibility follows dialogState;
                        // both branches are closed by the one endGroup that follows.
                        StorageDialogsKt.storageDialog(visible, storageState, null, null, null, null,   firstAction, secondAction, onThird as () -> Unit,  composer, 0, 60 ) } else {
                        composer.startReplaceGroup(87328814) } ; composer.endGroup(false) }
                return Unit }
// Sorts a value by type. The checks are independent, so a value that is both a JobMarker and a
// ReleasableNode is recorded and also released.
10->{   val registry = target as ObserverRegistry

                (first as Int)

                if (second is JobMarker){
                    var remembered = registry.rememberSet
                    // The remember set is created lazily on the first JobMarker, and each marker
                    // goes into both the set and the ordered rememberList.
                    if (remembered == null) {
                        ScatterDefaults.empty
                        remembered = MutableScatter()
                        registry.rememberSet = remembered
                    }
                    remembered.insert( second )
                    registry.rememberList.append(second) }

                if (second is ComposeScopeEntry){ registry.register(second) }

                if (second is ReleasableNode) { second.release() }

                return Unit }

// Queues snapshot changes for the recompose loop and wakes it when work becomes pending.
11->{   val recomposer = target as RecomposeLoop
                val changes = first as Set<*>
                (second as SnapshotHandle)

                synchronized(recomposer.stateLock){
                    // Changes are recorded only while the run state is Idle or later in
                    // LoopState's ordering; in earlier states they are dropped.
                    if ((recomposer.runState.value as LoopState).compareTo(LoopState.Idle) >= 0) {
                        val pending = recomposer.pendingChanges
                        if (changes is ScatterSetView) {
                            val backing = changes.backing
                            val elements = backing.elements
                            val metadata = backing.metadata
                            // lastGroup = metadata.size - 2 is the index of the last group
                            // scanned; a metadata array of one long gives -1, so nothing is
                            // scanned.
                            val lastGroup = metadata.size - 2
                            if (lastGroup >= 0) {
                                var group = 0
                                while (true) {
                                    var slots = metadata[group]
                                    // Skips groups in which no slot is full
                                    if ((slots.inv() shl 7 and slots and -0x7f7f7f7f7f7f7f80L) != -0x7f7f7f7f7f7f7f80L) {
                                        // Every group before lastGroup has 8 slots. For group ==
                                        // lastGroup the difference is 0, its inv is -1, and ushr
                                        // 31 gives 1, so only 7 slots are read.
                                        val slotCount = 8 - ((group - lastGroup).inv() ushr 31)
                                        for (slot in 0 until slotCount) {
                                            // A control byte below 0x80 marks a full slot
                                            if ((slots and 0xffL) < 128L) {
                                                // Slot s of group g is element index g * 8 + s; for
                                                // example, group 2, slot 3 reads elements[19].
                                                val element = elements[(group shl 3) + slot]
                                                // A TrackedState is queued only when isReadIn(1)
                                                // reports it; any other value is always queued.
                                                if (element !is TrackedState || element.isReadIn(1)) { pending.add(element) }
                                            }
                                            // Shifting right by 8 brings the next slot's control
                                            // byte into the low byte for the check above.
                                            slots = slots shr 8
                                        }
                                        // A group shorter than 8 slots can only be the last one,
                                        // so the scan ends there.
                                        if (slotCount != 8) { break }
                                    }
                                    if (group == lastGroup) { break }
                                    group++
                                } } } else {
                            // Sets that are not scatter views are filtered by the same rule
                            // through plain iteration.
                            for (element in changes) {
                                if (element is TrackedState && !element.isReadIn(1)) { continue }
                                pending.add(element)
                            } }
                        // deriveContinuation is called while the lock is held, but the
                        // continuation is resumed only after the lock is released, so the resumed
                        // code does not run under stateLock.
                        result = recomposer.deriveContinuation() } }
                if (result != null){
                    (result as PendingContinuation).resumeWith(Result.success(Unit)) }
                return Unit }

// Forwards a change set to the sink only if it holds a relevant element: either a value that is
// not a TrackedState, or a TrackedState for which isReadIn(4) holds.
12->{ val sink: ChangeSink = target as BufferedChangeSink
                val changes = first as Set<*>
                (second as SnapshotHandle)
                if (changes is ScatterSetView) {
                    val backing = changes.backing
                    val elements = backing.elements
                    val metadata = backing.metadata
                    val lastGroup = metadata.size - 2
                    if (lastGroup >= 0) {
                        var group = 0
                        while (true) {
                            var slots = metadata[group]
                            // Skips groups in which no slot is full
                            if ((slots.inv() shl 7 and slots and -0x7f7f7f7f7f7f7f80L) != -0x7f7f7f7f7f7f7f80L) {
                                val slotCount = 8 - ((group - lastGroup).inv() ushr 31)
                                for (slot in 0 until slotCount) {
                                    // A control byte below 0x80 marks a full slot
                                    if ((slots and 0xffL) < 128L) {
                                        val element = elements[(group shl 3) + slot]
                                        if (element !is TrackedState || element.isReadIn(4)) {
                                            // The whole set is offered, not just the matching
                                            // element, and at most once, since the body returns
                                            // straight after.
                                            sink.offer( changes ); return Unit }
                                    }
                                    slots = slots shr 8
                                }
                                if (slotCount != 8) { break }
                            }
                            if (group == lastGroup) { break }
                            group++
                        } }
                    // A scatter set with no relevant element returns here without offering
                    // anything.
                    return Unit }
                val iterable: Iterable<*> = changes
                // An empty collection returns early. Otherwise the iterator stops at the first
                // relevant element and falls through to offer, while running out of elements
                // returns without offering.
                if (iterable is Collection<*> && iterable.isEmpty()) { return Unit }
                val iterator = iterable.iterator()
                while (true) {
                    if (iterator.hasNext()) {
                        val element = iterator.next()
                        if (element is TrackedState && !element.isReadIn(4)) { continue }
                        break }
                    return Unit }
                sink.offer( changes )
                return Unit }

// Renders the relay's Content when the composer does not skip.
13->{ val relay =  target as ShortcutRelay
                val composer = first as GroupComposer
                val changed = second as Int
                if (!composer.shouldExecute(changed and 1, (changed and 3) != 2)) {
                    composer.skipToGroupEnd()
                } else {
                    relay.Content(null, null, composer, 0)
                }
                return Unit }

14->{   val route =  target as RouteState
                        val composer = first as GroupComposer
                        (second as Int)
                        RouteHost.render(route, composer, ComposerUtils.changedFlags(1))
                        return Unit }
// Launches a startup effect with a remembered flag and then renders the home screens.
15->{   val activity =  target as MainActivity
                val composer = first as GroupComposer
                val changed = second as Int
                val unit = Unit
                if (!composer.shouldExecute(changed and 1,  (changed and 3) != 2 )) {
                    composer.skipToGroupEnd()
                } else {
                    var remembered : Any? = composer.rememberedValue()
                    val empty = ComposerConstants.empty

                    if (remembered === empty) {
                        // The flag starts false, is created once, and is handed to
                        // TaskContinuation.
                        remembered = ComposerUtils.stateOf(false)
                        composer.updateRememberedValue(remembered)
                    }
                    val dialogShown = remembered as ComposeState

                    val changedActivity = composer.changedInstance(activity)
                    var effect : Any? = composer.rememberedValue()
                    if (changedActivity || effect === empty) {
                        // The effect is rebuilt only when the activity instance changes, and it is
                        // launched with the constant Unit key.
                        effect = TaskContinuation(activity, dialogShown, null, 7 )
                        composer.updateRememberedValue(effect)
                    }

                    ComposerUtils.launchEffect(composer, unit, effect as Function2<*, *, *>)

                    HomeScreens.home(null, null, composer, 0)
                } ; return unit }

// Wraps a save function: it runs the function, then checks that every non-null item of the
// produced list can be saved by the context's registry.
16-> {val save = target as Function2<Any?, Any?, Any?>
                            val context = first as SaveContext
                            val list = save.invoke(context, second ) as List<*>
                            val size = list.size
                            while (index < size) {
                                val item = list.get(index)
                                if (item != null) {
                                    val registry = context.registry
                                    // Without a registry no check is made, and null items are
                                    // skipped. For a list [a, null, b] where b fails canSave, the
                                    // message reads "item at index 2 can't be saved: b".
                                    if (registry != null && !registry.canSave(item)) {
                                        val message = "item at index $index can't be saved: $item"
                                        throw IllegalArgumentException(message) } }
                                index++ }

                            // An empty list yields null, since result is never set in this body;
                            // any other list is copied into a new ArrayList.
                            return  if (list.isEmpty()) result
                            else ArrayList<Any?>(list) }

// Appends a change set to the observer's pending reference without locking, then schedules
// draining.
17-> {val observer = target as ChangeObserver
                            val changes = first as Set<*>
                            (second as SnapshotHandle)
                            val pending = observer.pendingChanges as AtomicReference<Any?>
                            while (true) {
                                val old = pending.get()
                                val collection: Collection<*>
                                // The pending value grows by type: null becomes the set itself, a
                                // stored set becomes a two-element list of the old and new sets,
                                // and a stored list is combined with the new set through concat.
                                if (old == null) { collection = changes } else if (old is Set<*>) {
                                    collection = Lists.of(arrayOf(old, changes)) } else {
                                    // Any other stored type is reported through Diagnostics and
                                    // aborts with InternalFailure.
                                    if (old !is List<*>) { Diagnostics.fail("Unexpected notification")
                                        throw InternalFailure(7) }
                                    collection = CollectionUtils.concat( Lists.ofOne(changes), old as Collection<*> ) }
                                // The compare-and-set is retried while the reference still holds
                                // old. Once another thread replaces it, the outer loop rebuilds
                                // collection from the newer value, so no set is dropped.
                                do {
                                    if (pending.compareAndSet( old, collection )) {
                                        // Draining is posted to the executor only when
                                        // drainChanges returns true, so a successful append does
                                        // not always schedule a DrainTask.
                                        if (observer.drainChanges()) {
                                            observer.executor.invoke(DrainTask(observer, 0))
                                        }
                                        return Unit }
                                } while (pending.get() === old)
                            } }

// Ties the controller's resume and pause to lifecycle events, collects playback state, and lays
// out the player for the recording id from the intent.
18->{ val activity = target as PlayerActivity

                val controller = activity.controller
                val composer = first as GroupComposer
                val changed = second as Int
                val empty = ComposerConstants.empty
                if (!composer.shouldExecute(changed and 1,  (changed and 3) != 2  || index  != 0)) {
                    composer.skipToGroupEnd() }
                else {
                    // The controller is a Lazy, read here and twice more below, each time through
                    // value.
                    val player = (controller as Lazy<*>).value as PlayerController
                    val changedPlayer = composer.changedInstance(player)
                    var onResume : Any? = composer.rememberedValue()
                    if (changedPlayer || onResume === empty) {
                        // The resume and pause callbacks are function references to
                        // PlayerController's resume and pause, rebuilt when the controller
                        // instance changes.
                        val reference = SwitchCallback(0,  player, PlayerController::class.java, "resume", "resume()V", 0, 14 )
                        composer.updateRememberedValue(reference)
                       onResume = reference }
                    val resume = onResume as () -> Unit

                    val pausedPlayer = (controller as Lazy<*>).value as PlayerController
                    val changedPaused = composer.changedInstance(pausedPlayer)
                    var onPause : Any? = composer.rememberedValue()
                    if (changedPaused || onPause === empty) {
                        onPause = SwitchCallback( 0,
                            pausedPlayer, PlayerController::class.java, "pause", "pause()V", 0, 15 )
                        composer.updateRememberedValue(onPause) }

                    // resume and pause are passed as the first two callbacks to
                    // LifecycleEffects.observe.
                    LifecycleEffects.observe(resume, onPause as () -> Unit, null, composer, 0, 12 )

                    // state.value is read twice, once for the remembered visibility and once for
                    // the media passed to the layout.
                    val state = FlowStates.collectState(((controller as Lazy<*>).value as PlayerController).playbackState, composer)
                    val visible = PlayerLayout.rememberVisible((state.value as PlaybackState).visibility, composer)
                    // A missing recordingId gives -1, which is passed on to ContentLambda
                    // unchanged.
                    val recordingId = activity.getIntent().getLongExtra("recordingId", -1L)
                    PlayerLayout.layout( visible, (state.value as PlaybackState).media,
                        ComposableLambdas.remember(980930833, ContentLambda(recordingId, activity), composer ), composer, 384 ) }
                return Unit }

19 ->{  val content = target as SlotContent
                        val composer = first as GroupComposer
                        (second as Int)
                        content.compose(ComposerUtils.changedFlags(1), composer)
                        return Unit }
// Starts a ScrollTask with the two deltas in the node's scope and returns true at once, before the
// scroll has run.
20 -> { val node = target as ScrollNode
                        val dx = first as Float
                        val dy = second as Float
                        Launcher.launch(node.scope(), null, ScrollTask( node, dx, dy, null ), 3)
                        return true }
// Finds the first character of delimiters at or after startIndex and returns its position with
// length 1; for example, "a,b" with ',' from 0 gives Pair(1, 1). No match returns null.
21 -> { val delimiters = target as CharArray
                        val text = first as CharSequence
                        val startIndex = second as Int
                        val position = TextSearch.indexOfAnyChar(text, delimiters, startIndex, false)
                        if (position >= 0) {result = Pair(position, 1)}
                        return result }
else ->{
    // Finds the earliest delimiter string at or after startIndex and returns its position and
    // length, or null.
    val delimiters = target as List<String>

    val text = first as CharSequence
    val startIndex = second as Int

    var match: Pair<Int, String>? = null
        // A single delimiter is searched directly with indexOfString instead of trying each
        // position.
        if (delimiters.size == 1) {
            val size = delimiters.size
            if (size == 0) {
                throw java.util.NoSuchElementException("List is empty.")
            } else if (size != 1) {
                throw IllegalArgumentException("List has more than one element.")
            } else {
                val delimiter = delimiters.get(0)
                val position = TextSearch.indexOfString(text, delimiter, startIndex, false, 4)
                match = if (position >= 0) Pair(position, delimiter) else null } }
        else {
            // A negative startIndex falls back to index, which is still 0, so the scan starts at
            // 0; range.last and step then bound the loop.
            index = if (startIndex >= 0) startIndex else index
            val range: Progression = SteppedRange(
                index,
                text.length, 1)
            val step = range.step
            val last = range.last
            if (text is String) {
                // An empty range, such as a start past range.last, gives no match without testing
                // any position.
                if (step > 0 && index <= last || step < 0 && last <= index){
                    while (true) {
                        var found: String? = null
                        // At each position the delimiters are tried in list order and the first
                        // match wins, so with ["ab", "a"] and text "xab" the scan finds "ab" at 1
                        // and returns Pair(1, 2).
                        for (delimiter in delimiters) { if (TextMatch.regionMatches(0, index, delimiter.length, delimiter, text, false ) ) {
                            found = delimiter; break } }
                        if (found != null){ match = Pair(index, found); break }
                        if (index == last){  match = null; break }
                        index += step } }
                else { match = null } }
            else {
                // Non-String text uses regionMatchesAt, with the same order of tries and the same
                // stopping rules as the String branch.
                if (step > 0 && index <= last || step < 0 && last <= index){
                    while (true) {
                        var found: String? = null
                        for (delimiter in delimiters) { if (TextSearch.regionMatchesAt( delimiter, 0, text, index, delimiter.length, false )) {
                            found = delimiter; break } }
                        if (found != null){ match = Pair(index, found); break }
                        if (index == last){ match = null; break }
                        index += step } } else { match = null } } }
        // The matched delimiter is turned into its length, so the caller gets a position and a
        // length, as in body 21.
        if (match != null) {
            val position = match.first
            val length = match.second.length
            result =  Pair(position, length) }
         return result } } }
}
