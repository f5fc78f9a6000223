/*
 * Implements many unrelated one-argument functions as a single class, choosing the behavior by the
 * integer kind fixed at construction. Each branch casts the untyped argument to the type it
 * expects, so passing the wrong type for a kind throws ClassCastException. The branches cover
 * navigation-entry and destination lookups, Koin module registration, observer dispatch, a
 * stream-session update, and conversions that pack two floats into one Long or unpack them. Kinds
 * 10 and 18 do nothing, and 11 and 12 always return true.
 */
package app.navigation.compose

import ads.AdBannerConfig
import ads.AdLoader
import ads.ConsentInformationHolder
import ads.InterstitialAdManager
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.lifecycle.createSavedStateHandle
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavDestination
import app.prefs.PreferenceFlow
import app.prefs.PreferencesHolder
import billing.Billing
import billing.BillingClientHolder
import bindings.AdDefinitions
import helpers.QualifierFactory
import app.player.ui.ModuleDefinitions
import org.koin.core.definition.BeanDefinition
import org.koin.core.definition.Kind
import org.koin.core.instance.FactoryInstanceFactory
import org.koin.core.instance.SingleInstanceFactory
import org.koin.core.module.Module
import org.koin.core.qualifier.StringQualifier
import org.koin.core.registry.ScopeRegistry
import org.koin.ext.getFullName
import toolbox.ToolboxConfig
import toolbox.ToolboxProvider

/**
 * The kind never changes after construction, so one instance always runs the same branch; kinds
 * outside 0 to 28, including negatives, fall into the final else branch.
 */
class ModuleLambda(val kind: Int) : (Any?) -> Any? {
    override fun invoke(param: Any?): Any? {
        when (kind) {
            // Builds a SavedStateHandle from the creation extras and wraps it, so this kind only
            // works with extras that carry saved-state and owner entries.
            0 -> return ColorTokens((param as CreationExtras).createSavedStateHandle())
            1 -> return (param as NavBackStackEntry).f
            2 -> {
                // The argument must wrap a NavBackStackEntry whose destination is a Destination,
                // or the casts throw before the loop runs.
                val recording = ((param as u.m_2<*>).a() as NavBackStackEntry).b as Destination
                // Walks the destination's hierarchy without collecting anything
                for (ancestor in r8.a_2.p(recording)) {
                }
                // Always yields null, whatever the hierarchy contains.
                return null
            }
            3 -> return b3.b_2((param as CreationExtras).createSavedStateHandle())
            4 -> {
                val navDestination = param as NavDestination
                val navGraph = navDestination.c
                // Returns the parent graph only when its f.b matches the destination's b.a; a
                // destination with no parent, or a mismatch, gives null.
                return if (navGraph != null && navGraph.f.b == navDestination.b.a) {
                    navGraph
                } else {
                    null
                }
            }
            5 -> {
                val navDestination2 = param as NavDestination
                val navGraph2 = navDestination2.c
                // Same test as kind 4: the parent is returned only when its f.b equals this
                // destination's b.a.
                return if (navGraph2 != null && navGraph2.f.b == navDestination2.b.a) {
                    navGraph2
                } else {
                    null
                }
            }
            6 -> return (param as NavDestination).b.a
            7 -> return f0.d_2((param as Map<*, *>))
            8 -> return param
            9 -> {
                // Holds the lock on g0.m_2.c for the whole dispatch, so callers that take the same
                // lock cannot change the observer list while it is being walked.
                synchronized(g0.m_2.c) {
                    val observers = g0.m_2.i as List<*>
                    // Each observer receives the same argument in list order; an empty list means
                    // nothing is called and Unit is still returned.
                    for (index in 0 until observers.size) {
                        (observers[index] as (Any?) -> Any?).invoke(param)
                    }
                }
                return Unit
            }
            10 -> {
                return Unit
            }
            11 -> {
                return true
            }
            12 -> {
                return true
            }
            13 -> {
                val m = param as Module
                // Registers the consent holder as a root-scope singleton before the interstitial
                // manager, which is then bound to an extra type below.
                m.a(SingleInstanceFactory(BeanDefinition(ScopeRegistry.rootScopeQualifier, ConsentInformationHolder::class, null, ModuleDefinitions(2), Kind.Singleton)))
                val single2 = SingleInstanceFactory(BeanDefinition(ScopeRegistry.rootScopeQualifier, InterstitialAdManager::class, null, ModuleDefinitions(3), Kind.Singleton))
                m.a(single2)
                val key = single2.a
                // Adding AdLoader to the definition's secondary types, then indexing the same
                // factory under AdLoader's key, lets lookups by AdLoader resolve the interstitial
                // manager singleton.
                val createdAtStart = key.f.plus(AdLoader::class)
                key.f = createdAtStart
                var str = key.c
                val str2 = m.c
                val str3 = key.a
                // The index key is the class name, the qualifier value and the scope qualifier
                // joined by colons; with no qualifier the middle part is empty, giving the double
                // colon in the else branch.
                if (str != null) {
                    str2.put("${AdLoader::class.getFullName()}:${str.value}:$str3", single2)
                } else {
                    str2.put("${AdLoader::class.getFullName()}::$str3", single2)
                }
                m.a(FactoryInstanceFactory(BeanDefinition(ScopeRegistry.rootScopeQualifier, AdBannerConfig::class, null, ModuleDefinitions(4), Kind.Factory)))
                return Unit
            }
            14 -> {
                val m2 = param as Module
                m2.a(SingleInstanceFactory(BeanDefinition(ScopeRegistry.rootScopeQualifier, B8.B_2::class, null, ModuleDefinitions(5), Kind.Singleton)))
                // The inner definition carrying the main_dispatcher qualifier is passed through
                // QualifierFactory.declareFactory with io_dispatcher, and its result becomes the
                // qualifier of the definition that is actually added.
                val factory = FactoryInstanceFactory(BeanDefinition(ScopeRegistry.rootScopeQualifier, B8.x_2::class, QualifierFactory.declareFactory(BeanDefinition(ScopeRegistry.rootScopeQualifier, B8.x_2::class, StringQualifier("main_dispatcher"), ModuleDefinitions(6), Kind.Factory), m2, "io_dispatcher"), ModuleDefinitions(7), Kind.Factory))
                m2.a(factory)
                val factory2 = FactoryInstanceFactory(BeanDefinition(ScopeRegistry.rootScopeQualifier, ToolboxConfig::class, null, ModuleDefinitions(8), Kind.Factory))
                m2.a(factory2)
                val key2 = factory2.a
                // Same binding pattern as kind 13: ToolboxConfig's factory is also indexed under
                // ToolboxProvider, so either type resolves to a fresh ToolboxConfig instance.
                val createdAtStart2 = key2.f.plus(ToolboxProvider::class)
                key2.f = createdAtStart2
                var str4 = key2.c
                val str5 = m2.c
                val str6 = key2.a
                if (str4 != null) {
                    str5.put("${ToolboxProvider::class.getFullName()}:${str4.value}:$str6", factory2)
                } else {
                    str5.put("${ToolboxProvider::class.getFullName()}::$str6", factory2)
                }
                val factory3 = FactoryInstanceFactory(BeanDefinition(ScopeRegistry.rootScopeQualifier, Billing::class, null, ModuleDefinitions(9), Kind.Factory))
                m2.a(factory3)
                val key3 = factory3.a
                // Billing's factory is bound to BillingClientHolder the same way; both branches
                // below end in Unit, the first just returns early.
                val createdAtStart3 = key3.f.plus(BillingClientHolder::class)
                key3.f = createdAtStart3
                var str7 = key3.c
                val str8 = m2.c
                val str9 = key3.a
                if (str7 != null) {
                    str8.put("${BillingClientHolder::class.getFullName()}:${str7.value}:$str9", factory3)
                    return Unit
                }
                str8.put("${BillingClientHolder::class.getFullName()}::$str9", factory3)
                return Unit
            }
            15 -> {
                val m3 = param as Module
                m3.a(SingleInstanceFactory(BeanDefinition(ScopeRegistry.rootScopeQualifier, PreferencesHolder::class, null, AdDefinitions(0), Kind.Singleton)))
                // Each declareFactory result is fed in as the qualifier of the next PreferenceFlow
                // definition, so this chain runs strictly in order and reordering the calls
                // changes which qualifier each definition receives.
                val qualify = QualifierFactory.declareFactory(BeanDefinition(ScopeRegistry.rootScopeQualifier, PreferenceFlow::class, StringQualifier("dynamic_theme"), ModuleDefinitions(13), Kind.Factory), m3, "theme_preference")
                val qualify2 = QualifierFactory.declareFactory(BeanDefinition(ScopeRegistry.rootScopeQualifier, PreferenceFlow::class, qualify, ModuleDefinitions(22), Kind.Factory), m3, "grid_view")
                val qualify3 = QualifierFactory.declareFactory(BeanDefinition(ScopeRegistry.rootScopeQualifier, PreferenceFlow::class, qualify2, ModuleDefinitions(23), Kind.Factory), m3, "sorting_rule")
                val qualify4 = QualifierFactory.declareFactory(BeanDefinition(ScopeRegistry.rootScopeQualifier, PreferenceFlow::class, qualify3, ModuleDefinitions(24), Kind.Factory), m3, "fps_preference")
                val qualify5 = QualifierFactory.declareFactory(BeanDefinition(ScopeRegistry.rootScopeQualifier, PreferenceFlow::class, qualify4, ModuleDefinitions(25), Kind.Factory), m3, "resolution_preference")
                val qualify6 = QualifierFactory.declareFactory(BeanDefinition(ScopeRegistry.rootScopeQualifier, PreferenceFlow::class, qualify5, ModuleDefinitions(26), Kind.Factory), m3, "video_bitrate")
                val qualify7 = QualifierFactory.declareFactory(BeanDefinition(ScopeRegistry.rootScopeQualifier, PreferenceFlow::class, qualify6, ModuleDefinitions(27), Kind.Factory), m3, "max_supported_video_bitrate")
                val qualify8 = QualifierFactory.declareFactory(BeanDefinition(ScopeRegistry.rootScopeQualifier, PreferenceFlow::class, qualify7, ModuleDefinitions(28), Kind.Factory), m3, "audio_bitrate")
                val qualify9 = QualifierFactory.declareFactory(BeanDefinition(ScopeRegistry.rootScopeQualifier, PreferenceFlow::class, qualify8, ModuleDefinitions(29), Kind.Factory), m3, "countdown")
                val qualify10 = QualifierFactory.declareFactory(BeanDefinition(ScopeRegistry.rootScopeQualifier, PreferenceFlow::class, qualify9, AdDefinitions(1), Kind.Factory), m3, "recordings_folder")
                val qualify11 = QualifierFactory.declareFactory(BeanDefinition(ScopeRegistry.rootScopeQualifier, PreferenceFlow::class, qualify10, AdDefinitions(2), Kind.Factory), m3, "record_audio")
                val qualify12 = QualifierFactory.declareFactory(BeanDefinition(ScopeRegistry.rootScopeQualifier, PreferenceFlow::class, qualify11, AdDefinitions(3), Kind.Factory), m3, "stop_recording_on_screen_off")
                val qualify13 = QualifierFactory.declareFactory(BeanDefinition(ScopeRegistry.rootScopeQualifier, PreferenceFlow::class, qualify12, AdDefinitions(4), Kind.Factory), m3, "stop_on_shake")
                val qualify14 = QualifierFactory.declareFactory(BeanDefinition(ScopeRegistry.rootScopeQualifier, PreferenceFlow::class, qualify13, AdDefinitions(5), Kind.Factory), m3, "audio_source_preference")
                val qualify15 = QualifierFactory.declareFactory(BeanDefinition(ScopeRegistry.rootScopeQualifier, PreferenceFlow::class, qualify14, AdDefinitions(6), Kind.Factory), m3, "loop_player")
                val qualify16 = QualifierFactory.declareFactory(BeanDefinition(ScopeRegistry.rootScopeQualifier, PreferenceFlow::class, qualify15, AdDefinitions(7), Kind.Factory), m3, "consume_purchase")
                val qualify17 = QualifierFactory.declareFactory(BeanDefinition(ScopeRegistry.rootScopeQualifier, PreferenceFlow::class, qualify16, ModuleDefinitions(10), Kind.Factory), m3, "storage_denied")
                val qualify18 = QualifierFactory.declareFactory(BeanDefinition(ScopeRegistry.rootScopeQualifier, PreferenceFlow::class, qualify17, ModuleDefinitions(11), Kind.Factory), m3, "audio_denied")
                val qualify19 = QualifierFactory.declareFactory(BeanDefinition(ScopeRegistry.rootScopeQualifier, PreferenceFlow::class, qualify18, ModuleDefinitions(12), Kind.Factory), m3, "notification_denied")
                val qualify20 = QualifierFactory.declareFactory(BeanDefinition(ScopeRegistry.rootScopeQualifier, PreferenceFlow::class, qualify19, ModuleDefinitions(14), Kind.Factory), m3, "paid_user")
                val qualify21 = QualifierFactory.declareFactory(BeanDefinition(ScopeRegistry.rootScopeQualifier, PreferenceFlow::class, qualify20, ModuleDefinitions(15), Kind.Factory), m3, "app_run_count")
                val qualify22 = QualifierFactory.declareFactory(BeanDefinition(ScopeRegistry.rootScopeQualifier, PreferenceFlow::class, qualify21, ModuleDefinitions(16), Kind.Factory), m3, "recordings_saved_count")
                val qualify23 = QualifierFactory.declareFactory(BeanDefinition(ScopeRegistry.rootScopeQualifier, PreferenceFlow::class, qualify22, ModuleDefinitions(17), Kind.Factory), m3, "last_upgrade_dialog_time")
                val qualify24 = QualifierFactory.declareFactory(BeanDefinition(ScopeRegistry.rootScopeQualifier, PreferenceFlow::class, qualify23, ModuleDefinitions(18), Kind.Factory), m3, "last_review_dialog_time")
                val qualify25 = QualifierFactory.declareFactory(BeanDefinition(ScopeRegistry.rootScopeQualifier, PreferenceFlow::class, qualify24, ModuleDefinitions(19), Kind.Factory), m3, "last_prompt_time")
                // Only the last definition in the chain, built on the has_user_reviewed step, is
                // added directly with m3.a.
                m3.a(FactoryInstanceFactory(BeanDefinition(ScopeRegistry.rootScopeQualifier, PreferenceFlow::class, QualifierFactory.declareFactory(BeanDefinition(ScopeRegistry.rootScopeQualifier, PreferenceFlow::class, qualify25, ModuleDefinitions(20), Kind.Factory), m3, "has_user_reviewed"), ModuleDefinitions(21), Kind.Factory)))
                return Unit
            }
            16 -> {
                // Copies the argument list into a new g0.p_2, keeping element order; an empty list
                // yields an empty collection.
                val eventList = g0.p_2<Any?>()
                val iterable = param as List<*>
                eventList.addAll(iterable)
                return eventList
            }
            17 -> {
                // Applies O0.u_2.a to the semantics receiver with the flag set to true and ignores
                // any result.
                O0.u_2.a.a(param as SemanticsPropertyReceiver, true)
                return Unit
            }
            18 -> {
                return Unit
            }
            19 -> {
                val streamSession = param as v.a0_2
                // Reads g before and after the call to d so the timer and session updates below
                // run only when that call changed it.
                val lastTime = streamSession.g
                ((v.w0_2.b as c8.g_2<*>).value as g0.t_2).d(streamSession, v.w0_2.a, streamSession.h)
                val elapsed = streamSession.g
                if (lastTime != elapsed) {
                    val timer = streamSession.o
                    if (timer != null) {
                        // A timer whose a is larger than the new value triggers v on the session;
                        // otherwise the timer takes the new value as its g.
                        if (timer.a > elapsed) {
                            streamSession.v()
                        } else {
                            timer.g = elapsed
                            if (timer.b == null) {
                                // h is recomputed only while the timer's b is null, from (1 minus
                                // timer.e.a(0)) multiplied by the session's g.
                                timer.h = r8.a_2.x((1.0 - timer.e.a(0)) * streamSession.g)
                            }
                        }
                    } else if (elapsed != 0L) {
                        // Without a timer, y runs only for a nonzero value, so a change back to
                        // zero does nothing here.
                        streamSession.y()
                    }
                }
                return Unit
            }
            20 -> {
                (param as () -> Any?).invoke()
                return Unit
            }
            21 -> {
                return v.m_2(param as Float)
            }
            22 -> {
                return v.m_2((param as Int).toFloat())
            }
            23 -> {
                // toInt drops any fractional part rather than rounding, so a value built from 2.7f
                // reads back as 2.
                return (param as v.m_2).a.toInt()
            }
            24 -> {
                return v.m_2((param as c1.f_2).a)
            }
            25 -> {
                return c1.f_2((param as v.m_2).a)
            }
            26 -> {
                val packed = (param as c1.g_2).a
                // The high 32 bits hold the first float's raw bits and the low 32 bits the second;
                // for example, 0x3F80000040000000 unpacks to 1.0f and 2.0f.
                return v.n_2(Float.fromBits((packed shr 32).toInt()), Float.fromBits((packed and 0xFFFFFFFFL).toInt()))
            }
            27 -> {
                val size = param as v.n_2
                val transientSize = size.a
                val transientSize2 = size.b
                // The mask keeps a negative second float from sign-extending into the high half;
                // -1.0f has raw bits 0xBF800000, which would otherwise fill the upper 32 bits with
                // ones and corrupt the first value.
                return c1.g_2((transientSize.toRawBits().toLong() shl 32) or (transientSize2.toRawBits().toLong() and 0xFFFFFFFFL))
            }
            28 -> {
                val packed2 = (param as o0.e_2).a
                // Unpacks the same layout as kind 26, but from an o0.e_2 value instead of a
                // c1.g_2.
                return v.n_2(Float.fromBits((packed2 shr 32).toInt()), Float.fromBits((packed2 and 0xFFFFFFFFL).toInt()))
            }
            else -> {
                val size2 = param as v.n_2
                val transientSize3 = size2.a
                val transientSize4 = size2.b
                // Packs the two floats exactly as kind 27 does, including the mask on the low
                // half, but wraps the result in o0.e_2.
                return o0.e_2((transientSize3.toRawBits().toLong() shl 32) or (transientSize4.toRawBits().toLong() and 0xFFFFFFFFL))
            }
        }
    }
}
