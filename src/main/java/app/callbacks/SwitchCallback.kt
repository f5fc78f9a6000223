/*
 * Dispatches many unrelated actions from one zero-argument callback, picking the branch by the id
 * given at construction and casting receiver to whatever type that branch needs. Several branches
 * work in pairs over shared state. The HomeViewModel resume branch fills a fresh state collector
 * with observers that the pause branch empties, and sets the app-open flag that the stop branch
 * clears. The PlayerViewModel branches likewise create and dispose a scope tracker. Other branches
 * open screens or links, toggle a flag, set Inactive or ActiveParent states on event nodes, or
 * answer thread checks with a Boolean.
 */
package app.callbacks

import ads.FailedAdState
import ads.InterstitialAdManager
import ads.NotLoadedState
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Looper
import android.view.View
import base.Logger
import base.ViewModelTasks
import com.google.android.gms.oss.licenses.OssLicensesMenuActivity
import com.quarero.screenrecorder.R
import data.SettingsRepository
import events.LogEvent
import handlers.EventConsumer
import app.home.DeferredFlagUpdate
import app.home.HomeEventHandler
import app.home.HomeViewModel
import app.home.HomeViewModelTask
import home.ServiceCallbackWrapper
import java.util.concurrent.locks.ReentrantLock
import links.UrlProvider
import logging.AppLog
import notifications.MediaContext
import player.PlayerEventHandler
import app.player.PlayerSuspendAction
import app.player.PlayerViewModel
import app.capture.CaptureEngine
import app.ui.ServiceController
import app.settings.ConnectivityHelper
import system.SettingsLauncher
import toolbox.ToolboxConfig
import util.DescriptorResolver

/**
 * Each branch that reads receiver casts it to its own expected type, so pairing an id with a
 * receiver of another type throws ClassCastException when invoked.
 */
class SwitchCallback(
    arity: Int,
    boundReceiver: Any?,
    owner: Class<*>,
    name: String,
    signature: String,
    flags: Int,
    @JvmField val id: Int
) :
    kotlin.jvm.internal.j_2(arity, flags, owner, boundReceiver, name, signature), () -> Any? {

    override fun invoke(): Any? {
        // The result is Unit for the action branches, a Boolean for ids 21 to 23, and a computed
        // value for ids 0 and 24; any unmatched id, including negatives and values above 25, runs
        // the final disposal branch.
        return when (id) {
            0 -> {
                val view = receiver as View
                // SDK_INT is read once for both checks. On API 30 and up K0.d_2.j runs first, and
                // from API 29 a non-null K0.b_2.a result is paired with the view and returned. On
                // API 28 neither call is made and the result is null.
                val sdk = Build.VERSION.SDK_INT
                if (sdk >= 30) {
                    K0.d_2.j(view)
                }
                if (sdk >= 29) {
                    val session = K0.b_2.a(view)
                    if (session != null) {
                        return K0.c_2(session, view)
                    }
                }
                null
            }
            1 -> {
                SettingsLauncher.open(receiver as Context)
                Unit
            }
            2 -> {
                DescriptorResolver.handle(receiver as Context)
                Unit
            }
            3 -> {
                val viewModel = receiver as HomeViewModel
                val recorder = viewModel.recorder
                val monetization = viewModel.monetization
                AppLog.i("HomeViewModel", "onResume()")
                // The new collector replaces the old one before any observer is registered, so
                // every observer added below goes into this one.
                viewModel.stateCollector = N7.a_2()
                val appState = viewModel.currentState as MediaContext
                AppLog.i("Notifications", "Is app open? true")
                // The stop branch (id 5) sets this back to false.
                appState.isAppOpen = true
                DescriptorResolver.update(viewModel.audioStateFlow, viewModel.audioState())
                viewModel.refreshState()
                val interstitialAds = viewModel.interstitialAds
                // Paid users never trigger a load. For others a load starts only from
                // NotLoadedState or a FailedAdState, and any other state leaves the manager
                // untouched.
                if (viewModel.isPaid.value) {
                    AppLog.i("HomeViewModel", "loadInterstitialAd() - user is paid, skipping ad load")
                } else {
                    val manager = interstitialAds as InterstitialAdManager
                    val adState = manager.stateHolder.state.value
                    if (adState == NotLoadedState.INSTANCE || adState is FailedAdState) {
                        manager.load(false)
                    }
                }
                ViewModelTasks.launch(viewModel, HomeViewModelTask(viewModel, null, 5))

                // Each source is subscribed and its observer kept in the state collector
                val engine = recorder as CaptureEngine
                val engineUpdates = M7.b_2.f(
                    engine.stateObservable,
                    engine.progressObservable,
                    engine.statusObservable,
                    engine.eventObservable
                )
                // Every subscription follows the same three steps: wrap a handler in T7.a_2, pass
                // it to the source's a, then store it with x9.c_2.n0 in the collector created
                // above. A new source needs all three steps so that its observer sits in the
                // collector like the others.
                val engineObserver = T7.a_2(ServiceCallbackWrapper(HomeEventHandler(viewModel, 1), 2))
                engineUpdates.a(engineObserver)
                x9.c_2.n0(viewModel.stateCollector, engineObserver)

                val repositoryChanges = monetization.changes()
                val changesObserver = T7.a_2(ServiceCallbackWrapper(HomeEventHandler(viewModel, 6), 3))
                repositoryChanges.a(changesObserver)
                x9.c_2.n0(viewModel.stateCollector, changesObserver)

                val repositoryUpdates = monetization.updates()
                val updatesObserver = T7.a_2(ServiceCallbackWrapper(HomeEventHandler(viewModel, 7), 4))
                repositoryUpdates.a(updatesObserver)
                x9.c_2.n0(viewModel.stateCollector, updatesObserver)

                val settingsChanges = (viewModel.settingsRepository as SettingsRepository).changes
                val settingsObserver = T7.a_2(EventConsumer(HomeEventHandler(viewModel, 2), 28))
                settingsChanges.a(settingsObserver)
                x9.c_2.n0(viewModel.stateCollector, settingsObserver)

                val eventUpdates = viewModel.eventSource.observable
                val eventObserver = T7.a_2(EventConsumer(HomeEventHandler(viewModel, 3), 29))
                eventUpdates.a(eventObserver)
                x9.c_2.n0(viewModel.stateCollector, eventObserver)

                val messageUpdates = viewModel.messageSource.observable
                val messageObserver = T7.a_2(ServiceCallbackWrapper(HomeEventHandler(viewModel, 4), 0))
                messageUpdates.a(messageObserver)
                x9.c_2.n0(viewModel.stateCollector, messageObserver)

                val statusUpdates = viewModel.statusSource.observable
                val statusObserver = T7.a_2(ServiceCallbackWrapper(HomeEventHandler(viewModel, 5), 1))
                statusUpdates.a(statusObserver)
                x9.c_2.n0(viewModel.stateCollector, statusObserver)

                // engine.active is read under the engine's own lock, and the unlock sits in
                // finally, so an exception while reading still releases the lock.
                val lock = engine.lock as ReentrantLock
                lock.lock()
                val active = try {
                    engine.active
                } finally {
                    lock.unlock()
                }
                // The service is stopped only when the engine is inactive and monetization reports
                // no processing; if either one is busy, the service keeps running.
                if (!active && !monetization.isProcessing()) {
                    val controller = viewModel.toolboxController as ServiceController
                    AppLog.i("ServiceController", "stopService()")
                    controller.stop(true)
                }
                HomeViewModel.startObserving(viewModel)
                if (viewModel.permissionFlow.get()) {
                    B8.E_2.x(
                        androidx.lifecycle.U_2.h(viewModel),
                        null,
                        HomeViewModelTask(viewModel, null, 3),
                        3
                    )
                }
                // This runs on every resume, so a LogEvent(false) is posted each time the config
                // reports itself disabled.
                if (!(viewModel.settingsRepo as ToolboxConfig).isEnabled()) {
                    viewModel.postEvent(LogEvent(false))
                }
                Unit
            }
            4 -> {
                val viewModel = receiver as HomeViewModel
                AppLog.i("HomeViewModel", "onPause()")
                val collector = viewModel.stateCollector
                // Clears the collected subscriptions without disposing the collector itself
                run clear@{
                    // b is tested without the lock to skip the already-set case cheaply. It is
                    // tested again inside the lock because another thread may set it in between,
                    // and in that case the branch returns without touching a.
                    if (collector != null && !collector.b) {
                        val resources = synchronized(collector) {
                            if (collector.b) {
                                return@clear
                            }
                            val current = collector.a
                            // The set is detached under the lock and handed to N7.a_2.d outside
                            // it, so that call never runs while holding the collector's monitor. A
                            // null collector skips the whole block.
                            collector.a = null
                            current
                        }
                        N7.a_2.d(resources)
                    }
                }
                Unit
            }
            5 -> {
                val viewModel = receiver as HomeViewModel
                AppLog.i("HomeViewModel", "onStop()")
                val appState = viewModel.currentState as MediaContext
                AppLog.i("Notifications", "Is app open? false")
                appState.isAppOpen = false
                Unit
            }
            6 -> {
                (receiver as HomeViewModel).onAction()
                Unit
            }
            7 -> {
                val viewModel = receiver as HomeViewModel
                val fabClicked = viewModel.fabClicked
                // This flips the stored value, so false becomes true and true becomes false. The
                // same new value goes to DeferredFlagUpdate, so the deferred work gets exactly
                // what was just written.
                val enabled = !fabClicked.value
                DescriptorResolver.update(fabClicked, enabled)
                B8.E_2.x(
                    androidx.lifecycle.U_2.h(viewModel),
                    null,
                    DeferredFlagUpdate(viewModel, enabled, null, 0),
                    3
                )
                Unit
            }
            8 -> {
                (receiver as g0.p_2).clear()
                Unit
            }
            9 -> {
                (receiver as d.C_2).e()
                Unit
            }
            10 -> {
                (receiver as d.C_2).e()
                Unit
            }
            11 -> {
                SettingsLauncher.open((receiver as ConnectivityHelper).context)
                Unit
            }
            12 -> {
                val context = (receiver as ConnectivityHelper).context
                context.startActivity(Intent(context, OssLicensesMenuActivity::class.java).addFlags(268435456))
                Unit
            }
            13 -> {
                val context = ((receiver as ConnectivityHelper).urlProvider as UrlProvider).context
                val customTabs = r.k().a()
                customTabs.a.addFlags(268435456)
                try {
                    val uri = Uri.parse("https://policy.example/app")
                    customTabs.a(context, uri)
                } catch (e: ActivityNotFoundException) {
                    // No custom tabs handler: fall back to a chooser for a plain view intent
                    val intent = Intent("android.intent.action.VIEW")
                    val uri = Uri.parse("https://policy.example/app")
                    // The fallback parses the same address, sends it as a plain view intent inside
                    // a chooser titled from the view_url string resource, and adds the same flag
                    // as the custom tabs path.
                    val chooser = Intent.createChooser(intent.setData(uri), context.getString(R.string.view_url))
                    chooser.addFlags(268435456)
                    context.startActivity(chooser)
                }
                Unit
            }
            14 -> {
                (receiver as Logger).observe()
                Unit
            }
            15 -> {
                val logger = receiver as Logger
                val disposables = logger.disposables
                // A null disposables is skipped. Nulling the field afterwards means a repeated
                // call finds nothing to dispose.
                disposables?.a()
                logger.disposables = null
                Unit
            }
            16 -> {
                val mediaPlayer = receiver as S1.P
                val exoPlayer = mediaPlayer as Z1.D_2
                val state = exoPlayer.z()
                // R receives true when z() gives 1 or 4, or when neither g() nor y() holds; it
                // receives false only for another state with g() or y() true. For example, z() = 4
                // leads to U() then R(1, true). Every path calls U() right before R.
                if (state != 1 && state != 4) {
                    val basePlayer = mediaPlayer as S1.f_2
                    if (basePlayer.g() || exoPlayer.y()) {
                        val pausing = basePlayer as Z1.D_2
                        pausing.U()
                        pausing.R(1, false)
                    } else {
                        val playing = mediaPlayer as Z1.D_2
                        playing.U()
                        playing.R(1, true)
                    }
                } else {
                    val playing = mediaPlayer as Z1.D_2
                    playing.U()
                    playing.R(1, true)
                }
                Unit
            }
            17 -> {
                val viewModel = receiver as PlayerViewModel
                // The tracker is stored on the view model before subscribing. The settings
                // observer is added to it directly with b, while the ads observer goes through
                // x9.c_2.n0 on the field read again from the view model.
                val tracker = N7.a_2()
                viewModel.scopeTracker = tracker
                val settingsChanges = (viewModel.playerRepository as SettingsRepository).changes
                val settingsObserver = T7.a_2(ServiceCallbackWrapper(PlayerEventHandler(viewModel, 0), 18))
                settingsChanges.a(settingsObserver)
                tracker.b(settingsObserver)
                val currentTracker = viewModel.scopeTracker
                val adsUpdates = viewModel.adsStore.observable
                val adsObserver = T7.a_2(ServiceCallbackWrapper(PlayerEventHandler(viewModel, 1), 19))
                adsUpdates.a(adsObserver)
                x9.c_2.n0(currentTracker, adsObserver)
                Unit
            }
            18 -> {
                val viewModel = receiver as PlayerViewModel
                val tracker = viewModel.scopeTracker
                // Nulling after a() means a second call, or a call before id 17 ever ran, sees
                // null and does nothing.
                tracker?.a()
                viewModel.scopeTracker = null
                Unit
            }
            19 -> {
                val viewModel = receiver as PlayerViewModel
                ViewModelTasks.launch(viewModel, PlayerSuspendAction(viewModel, null, 2))
                Unit
            }
            20 -> {
                val focusManager = receiver as n0.f_2
                val focusTargets = focusManager.c
                val eventNodes = focusManager.d
                val focusOwner = focusManager.a
                // A null target marks every listed event node Inactive. A non-null target whose n
                // is false skips both scans and goes straight to the closing steps.
                val activeTarget = focusOwner.d as n0.q_2?
                if (activeTarget == null) {
                    // Every pending event node becomes inactive
                    val elements = eventNodes.b
                    val metadata = eventNodes.a
                    // Each long in metadata covers eight elements, one byte per element, and
                    // element (i shl 3) + j matches byte j of group i. With three longs, lastIndex
                    // is 1, so groups 0 and 1 are scanned.
                    val lastIndex = metadata.size - 2
                    if (lastIndex >= 0) {
                        var i = 0
                        while (true) {
                            var slot = metadata[i]
                            // A group that fails this mask test is skipped whole, without looking
                            // at its bytes.
                            if ((slot.inv() shl 7) and slot and -9187201950435737472L != -9187201950435737472L) {
                                // count is 8 for every group before lastIndex and 7 for the group
                                // at lastIndex, because (i - lastIndex).inv() is negative only
                                // when i equals lastIndex. For example, i = 1 and lastIndex = 1
                                // give inv(0) = -1, and -1 ushr 31 = 1, so count is 7.
                                val count = 8 - ((i - lastIndex).inv() ushr 31)
                                for (j in 0 until count) {
                                    // Only elements whose current low byte is below 128 are
                                    // changed; shifting by 8 then moves to the next element's
                                    // byte.
                                    if ((slot and 0xffL) < 128L) {
                                        (elements[(i shl 3) + j] as n0.d_2).A(n0.p_2.Inactive)
                                    }
                                    slot = slot shr 8
                                }
                                // Only the group at lastIndex can be shorter than 8, so the scan
                                // ends there.
                                if (count != 8) {
                                    break
                                }
                            }
                            if (i == lastIndex) {
                                break
                            }
                            i++
                        }
                    }
                } else if (activeTarget.n) {
                    // M0 runs before L0 reads the state, and that state is what the matching
                    // ancestors below receive.
                    if (focusTargets.c(activeTarget)) {
                        activeTarget.M0()
                    }
                    val focusState = activeTarget.L0()
                    if (!activeTarget.a_5.n) {
                        E0.a_2.b("visitAncestors called on an unattached node")
                    }
                    // Walk the ancestors and update the event nodes found on the way
                    var node: i0.o_2? = activeTarget.a_5
                    // The walk starts at the target's own a_5 node and climbs layout nodes through
                    // u(), restarting the node chain at each parent's E.f.
                    var layoutNode = H0.f_2.u(activeTarget)
                    // activeParents keeps counting across all layout nodes, adding one for each
                    // visited node whose kind has the 0x400 bit.
                    var activeParents = 0
                    while (layoutNode != null) {
                        // A layout node whose E.g.d has no 0x1400 bit is passed over without
                        // visiting its nodes.
                        if (((layoutNode.E.g as i0.o_2).d and 0x1400) != 0) {
                            while (node != null) {
                                val kind = node.c
                                if ((kind and 0x1400) != 0) {
                                    if ((kind and 0x400) != 0) {
                                        activeParents++
                                    }
                                    if (node is n0.d_2 && eventNodes.c(node)) {
                                        // A match at or below one counted node gets the target's
                                        // own state, and anything higher gets ActiveParent. For
                                        // example, the first counted node makes activeParents 1
                                        // and receives focusState, while a second makes it 2 and
                                        // receives ActiveParent.
                                        if (activeParents <= 1) {
                                            node.A(focusState)
                                        } else {
                                            node.A(n0.p_2.ActiveParent)
                                        }
                                        eventNodes.l(node)
                                    }
                                }
                                // node.e steps along the chain, and null ends the inner loop so
                                // the outer loop moves to the next layout node.
                                node = node.e
                            }
                        }
                        layoutNode = layoutNode.u()
                        if (layoutNode != null) {
                            val nodes = layoutNode.E
                            if (nodes != null) {
                                node = nodes.f as H0.E0_2
                                continue
                            }
                        }
                        // This is reached when u() returns null or the parent has no E.
                        node = null
                    }
                    // Event nodes left over are no longer on the focused path
                    val elements = eventNodes.b
                    val metadata = eventNodes.a
                    // This is the same group scan as in the null-target branch, applied to
                    // whatever remains in eventNodes after the walk.
                    val lastIndex = metadata.size - 2
                    if (lastIndex >= 0) {
                        var i = 0
                        while (true) {
                            var slot = metadata[i]
                            if ((slot.inv() shl 7) and slot and -9187201950435737472L != -9187201950435737472L) {
                                val count = 8 - ((i - lastIndex).inv() ushr 31)
                                for (j in 0 until count) {
                                    if ((slot and 0xffL) < 128L) {
                                        (elements[(i shl 3) + j] as n0.d_2).A(n0.p_2.Inactive)
                                    }
                                    slot = slot shr 8
                                }
                                if (count != 8) {
                                    break
                                }
                            }
                            if (i == lastIndex) {
                                break
                            }
                            i++
                        }
                    }
                }
                if ((focusOwner.d as n0.q_2?) == null || (focusOwner.c as n0.q_2).L0() == n0.p_2.Inactive) {
                    focusOwner.c()
                }
                // Every path through this branch ends by calling b() on both collections and
                // setting e to false.
                focusTargets.b()
                eventNodes.b()
                focusManager.e = false
                Unit
            }
            21 -> {
                val threadName = Thread.currentThread().name
                // This is a case-sensitive prefix test on the current thread's name, and its
                // Boolean is the branch result.
                threadName.startsWith("Firebase Background Thread #", false)
            }
            22 -> {
                val threadName = Thread.currentThread().name
                threadName.startsWith("Firebase Blocking Thread #", false)
            }
            // This is true only off the main thread; for example, it is false when invoked from
            // the UI thread.
            23 -> !Looper.getMainLooper().isCurrentThread
            24 -> (receiver as x.F_2).v.N0(7)
            25 -> {
                (receiver as Logger).observe()
                Unit
            }
            else -> {
                // This is the same disposal as id 15, reached by id 26 and every other unmatched
                // id.
                val logger = receiver as Logger
                val disposables = logger.disposables
                disposables?.a()
                logger.disposables = null
                Unit
            }
        }
    }
}
