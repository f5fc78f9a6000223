/*
 * Packs many unrelated zero-argument callbacks into one function class. Each instance holds a
 * target and an integer kind, and invoke casts the target to the type that kind expects before
 * running the matching branch. Side-effect branches return Unit, while the others return a value
 * such as a count, a view, a scope or a float. A target of the wrong type for its kind fails with
 * ClassCastException at the cast, and any kind outside 0 to 14, including negative ones, falls
 * through to reading a ViewState value.
 */
package app.dispatch

import ads.BannerAdListener
import ads.BannerAdViewModel
import ads.ConsentManager
import android.app.Application
import androidscope.ActivityScopeCallback
import androidscope.Archetypes
import androidscope.ScopeCloser
import androidscope.ScopeViewModel
import animation.AnimationContexts
import animation.SeekableState
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.ump.UserMessagingPlatform
import com.quarero.screenrecorder.video.player.PlayerActivity
import components.ComponentExtensions
import concurrency.CoroutineOwner
import host.HostLifecycleObserver
import host.LifecycleHost
import logging.Logger
import nodes.NodeLocals
import org.koin.androidx.scope.RetainedScopeActivity
import org.koin.androidx.scope.ScopeActivity
import app.player.PlayerUiState
import qualifier.ClassQualifier
import registry.ScopeRegistry
import scopeids.ScopeIds
import services.ServiceHolder
import services.ServiceResolver
import ui.ClickTarget
import ui.IndexedState
import ui.LayoutInfo
import ui.LayoutInfoNode
import ui.LayoutKey
import ui.LayoutSnapshot
import viewmodels.ViewModelResolver
import app.fling.ViewState
import app.fling.ViewStateHolder

// Shared zero-argument callback; [kind] selects which body runs against [target].
class ActionRunner(@JvmField val target: Any?, @JvmField val kind: Int) : () -> Any? {
    /**
     * Kinds that only act return Unit, so callers reading the result must know which kind they
     * built.
     */
    override fun invoke(): Any? = when (kind) {
        0 -> {
            val observer = target as StateObserver
            // Repeats the notify pass as long as drainChanges reports more work, so changes queued
            // during a pass are delivered too; a pass that finds notifications already being sent
            // skips its body but still drains.
            do {
                synchronized(observer.lock) {
                    // Guards against reentrant delivery when an onChanged callback triggers
                    // another notify on the same observer.
                    if (!observer.sendingNotifications) {
                        observer.sendingNotifications = true
                        try {
                            val scopeMaps = observer.scopeMaps
                            val content = scopeMaps.content
                            val size = scopeMaps.size
                            for (index in 0 until size) {
                                val scopeMap = content[index] as ScopeMap
                                val invalidated = scopeMap.invalidated
                                val onChanged = scopeMap.onChanged
                                val elements = invalidated.elements
                                val metadata = invalidated.metadata
                                // Index of the last metadata group that is scanned; a metadata
                                // array shorter than two longs means nothing is scanned.
                                val lastIndex = metadata.size - 2
                                // Walk the set's metadata groups and notify every occupied slot
                                if (lastIndex >= 0) {
                                    var i = 0
                                    while (true) {
                                        var slot = metadata[i]
                                        // -0x7f7f7f7f7f7f7f80L is 0x8080808080808080: a group with no occupied slot
                                        if (((slot.inv() shl 7) and slot and -0x7f7f7f7f7f7f7f80L) != -0x7f7f7f7f7f7f7f80L) {
                                            // Gives 8 for every group before the last and 7 for
                                            // the last: with lastIndex 3, i = 0 yields (-3).inv()
                                            // = 2, ushr 31 = 0, so 8, while i = 3 yields (0).inv()
                                            // = -1, ushr 31 = 1, so 7.
                                            val slotCount = 8 - ((i - lastIndex).inv() ushr 31)
                                            for (j in 0 until slotCount) {
                                                // A metadata byte with its high bit clear marks an
                                                // occupied slot, and only those slots carry an
                                                // element to report.
                                                if ((slot and 0xffL) < 0x80L) {
                                                    // Each group covers eight elements, so slot j of
                                                    // group i maps to element index i * 8 + j.
                                                    onChanged.invoke(elements[(i shl 3) + j])
                                                }
                                                // Moves the next slot's byte into the low eight
                                                // bits.
                                                slot = slot shr 8
                                            }
                                            if (slotCount != 8) {
                                                break
                                            }
                                        }
                                        if (i == lastIndex) {
                                            break
                                        }
                                        i++
                                    }
                                }
                                // Clearing after notifying means the next pass reports only
                                // entries invalidated since this one.
                                invalidated.clear()
                            }
                        } finally {
                            // Runs even if onChanged throws, so later notify passes are not locked
                            // out permanently.
                            observer.sendingNotifications = false
                        }
                    }
                }
            } while (observer.drainChanges())
            Unit
        }
        1 -> {
            (target as PlayerActivity).finish()
            Unit
        }
        // Returns the current number of recordings as the value.
        2 -> (target as PlayerUiState).recordings.size
        3 -> {
            val viewModel = target as BannerAdViewModel
            val context = viewModel.context
            val view = AdView(context)
            view.adUnitId = "ca-app-pub-0000000000000000/0000000000"
            // Sizes an anchored adaptive banner to the current screen width in dp for the current
            // orientation.
            val adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(
                viewModel.getApplication<Application>(),
                context.resources.configuration.screenWidthDp
            )
            view.setAdSize(adSize)
            val adUnitId = view.adUnitId
            Logger.info("BannerAd", "AdView created with size: " + adSize + ", AdUnitId: " + adUnitId)
            view.adListener = BannerAdListener()
            // The view is built and returned whether or not consent allows a load, so callers
            // always get an AdView, which may stay empty.
            if (viewModel.consentManager.consentInformation().canRequestAds()) {
                Logger.info("BannerAd", "Loading ad for AdView: " + view)
                view.loadAd(AdRequest.Builder().build())
            } else {
                Logger.info("BannerAd", "Consent not granted - skipping banner ad load")
            }
            view
        }
        // Returns the consent information tied to the ConsentManager's context; kind 3 reads
        // canRequestAds from the same kind of object.
        4 -> UserMessagingPlatform.getConsentInformation((target as ConsentManager).context)
        5 -> {
            val owner = target as LifecycleHost
            owner.lifecycle.a(HostLifecycleObserver(owner, 0))
            Unit
        }
        6 -> {
            val activity = target as ScopeActivity
            val container = ComponentExtensions.container(activity)
            val scopeId = ScopeIds.scopeIdOf(activity)
            // Reuses an existing scope registered under this activity's id, so repeat calls return
            // the same scope.
            val scopeRegistry = container.scopeRegistry as ScopeRegistry
            var scope = scopeRegistry.scopes[scopeId]
            if (scope == null) {
                val archetype = Archetypes.activityArchetype
                // Creates the scope with the activity as its source, then attaches an activity
                // callback and a ScopeCloser to the new scope only.
                scope = ComponentExtensions.container(activity)
                    .createScope(ScopeIds.scopeIdOf(activity), ClassQualifier(activity::class), activity, archetype)
                scope.callbacks.add(ActivityScopeCallback())
                activity.lifecycle.a(ScopeCloser(scope))
            }
            scope
        }
        7 -> {
            val activity = target as RetainedScopeActivity
            val viewModelClass = ScopeViewModel::class
            val resolver = ViewModelResolver(
                activity.viewModelStore,
                activity.defaultViewModelProviderFactory,
                activity.defaultViewModelCreationExtras
            )
            val qualifiedName = viewModelClass.qualifiedName
                ?: throw IllegalArgumentException("Local and anonymous classes can not be ViewModels")
            // The key uses the ViewModelProvider default-key format, so lookups share one
            // ScopeViewModel per store and it is retained across configuration changes.
            val viewModel = resolver.get(
                viewModelClass,
                "androidx.lifecycle.ViewModelProvider.DefaultKey:" + qualifiedName
            ) as ScopeViewModel
            // Creates the scope once, with no source object, and keeps it on the retained view
            // model so later calls reuse it.
            if (viewModel.scope == null) {
                viewModel.scope = ComponentExtensions.container(activity)
                    .createScope(ScopeIds.scopeIdOf(activity), ClassQualifier(activity::class), null, Archetypes.viewModelArchetype)
            }
            viewModel.scope!!
        }
        8 -> AnimationContexts.read((target as CoroutineOwner).coroutineContext)
        9 -> {
            val state = target as SeekableState
            val running = state.currentAnimation
            // Falls back to zero play time when no animation is running.
            state.playTimeNanos = if (running != null) (running.playTime.value as Number).toLong() else 0L
            Unit
        }
        10 -> {
            (target as ClickTarget).onClick?.invoke()
            true
        }
        11 -> {
            val state = target as IndexedState
            val counter = state.counter
            // Produces a float only when the counter is past the limit, otherwise null: with
            // baseIndex 4, count 3 and limit 2 the result is 7.0f.
            if (counter.count() > state.limit.count()) {
                // Initializes the lazy model before the index is read
                state.model.value
                val count = counter.count()
                (state.baseIndex() + count).toFloat()
            } else null
        }
        12 -> {
            val node = target as LayoutInfoNode
            // A missing local value leaves both the stored info and the snapshot null.
            val info = NodeLocals.currentValueOf(node, LayoutKey.local) as LayoutInfo?
            node.info = info
            var snapshot: LayoutSnapshot? = null
            if (info != null) {
                // Copies the four fields into a separate snapshot object stored next to the info.
                snapshot = LayoutSnapshot(info.access, info.parent, info.key, info.value)
            }
            node.snapshot = snapshot
            Unit
        }
        // Returns the target itself unchanged.
        13 -> target
        // Resolves the holder's service and casts it to ViewStateHolder, failing with
        // ClassCastException on any other type.
        14 -> ServiceResolver.resolve((target as ServiceHolder).service()) as ViewStateHolder
        else -> (target as ViewState).value
    }
}
