/*
 * Bundles many unrelated one-argument functions behind a single Kotlin function object, and the
 * integer passed to the primary constructor fixes which branch every later call runs. Some
 * branches fill a Koin Module: `single` keeps one shared instance per container, `factory` makes a
 * new one on each lookup, and `bind` lets the same definition also resolve under a second type.
 * Other branches rebuild values from saved lists, wrap a range in a one- or two-element result, or
 * look up a serializer for a type. No state is kept between calls apart from the fixed kind.
 */
package app.di

import android.hardware.SensorManager
import android.media.projection.MediaProjectionManager
import android.os.Vibrator
import android.view.LayoutInflater
import android.view.WindowManager
import app.billing.BillingService
import app.billing.BillingRepository
import app.capture.CaptureEngine
import app.capture.CaptureEngineImpl
import app.capture.ProjectionHolder
import app.capture.ImageLoaderImpl
import app.capture.ProjectionManager
import app.config.RemoteConfigRepository
import app.config.RemoteConfigRepositoryImpl
import app.recording.DisplayProvider
import app.display.DisplayProviderImpl
import app.countdown.CountdownOverlay
import app.countdown.DefaultCountdownOverlay
import app.home.HomeViewModel
import app.logging.Logger
import app.preferences.PreferenceProvider
import app.preferences.PreferenceStore
import app.donation.DonationViewModel
import app.recording.RecordingManager
import app.recording.RecordingManagerImpl
import app.recording.RecordingRepository
import app.recording.RecordingRepositoryImpl
import app.serialization.SerializerLookup
import app.settings.ConnectivityHelper
import org.koin.core.module.Module
import org.koin.core.qualifier.StringQualifier
import org.koin.dsl.bind

/**
 * Several single-argument functions in one class; [kind] selects which body runs.
 */
class ModuleDefinition(val kind: Int) : (Any?) -> Any? {

    /**
     * Always yields kind 6 whatever kind is passed, and keeps neither argument, so every call
     * casts its input to G.n0_2 and returns Unit.
     */
    constructor(kind: Int, source: E.s_2) : this(6)

    /**
     * Always yields kind 16, so calls set `b` on an O8.a_2 input; the argument itself is not
     * stored.
     */
    constructor(serializer: M8.a_2) : this(16)

    /**
     * Each branch casts its input first, so input of the wrong type throws ClassCastException.
     * Kinds outside 0 to 28, negatives included, fall through to the else branch.
     */
    override fun invoke(input: Any?): Any? {
        return when (kind) {
            0 -> {
                val module = input as Module
                // Both definitions share the type Class<*>, so only the string qualifiers let
                // callers pick one; a second unqualified definition of the same type would clash
                // with the first.
                module.single<Class<*>>(StringQualifier("main_activity_class"), definition = ComponentDefinition(0))
                module.single<Class<*>>(StringQualifier("video_activity_class"), definition = ComponentDefinition(1))
                Unit
            }

            1 -> {
                val module = input as Module
                // Factories here build a fresh object on each resolution, so view models and
                // helpers are never shared between callers.
                module.factory<Logger>(definition = ComponentDefinition(2))
                module.factory<HomeViewModel>(definition = ComponentDefinition(3))
                module.factory<ConnectivityHelper>(definition = ComponentDefinition(4))
                module.factory<DonationViewModel>(definition = ComponentDefinition(5))
                Unit
            }

            2 -> {
                // Returns the element itself when it is a B8.x_2, otherwise null.
                val element = input as g8.f_2
                element as? B8.x_2
            }

            3 -> {
                input as F0.Y_2
                Unit
            }

            4 -> {
                val module = input as Module
                // The impl resolves directly and as RemoteConfigRepository. The preference single
                // is one shared instance reachable as PreferenceProvider or PreferenceStore.
                module.factory<RemoteConfigRepositoryImpl>(definition = ComponentDefinition(10)) bind RemoteConfigRepository::class
                module.single<PreferenceProvider>(definition = ComponentDefinition(11)) bind PreferenceStore::class
                Unit
            }

            5 -> {
                val list = input as List<Int>
                E.z_2.x
                // The list needs at least two elements, taken in order; [3, 7] gives E.z_2(3, 7).
                E.z_2(list[0], list[1])
            }

            6 -> {
                input as G.n0_2
                Unit
            }

            // Returns the same Long for any input.
            7 -> 1000L

            8 -> {
                val list = input as List<Int>
                F.w_2.w
                F.w_2(list[0], list[1])
            }

            9 -> {
                input as Int
                F.x_2.a
                // The integer's value is never used; the result is always d8.t_2.a.
                d8.t_2.a
            }

            10 -> {
                input as Int
                // Returns -1 for any integer.
                F.x_2.a
                -1
            }

            11 -> {
                val module = input as Module
                module.factory<LayoutInflater>(definition = ComponentDefinition(19))
                module.factory<WindowManager>(definition = ComponentDefinition(22))
                // Unlike the other system services around it, MediaProjectionManager is a single,
                // so every consumer shares one instance.
                module.single<MediaProjectionManager>(definition = ComponentDefinition(23))
                module.factory<SensorManager>(definition = ComponentDefinition(24))
                module.factory<Vibrator>(definition = ComponentDefinition(25))
                module.single<CaptureEngineImpl>(definition = ComponentDefinition(26)) bind CaptureEngine::class
                module.single<ProjectionManager>(definition = ComponentDefinition(27))
                module.single<ImageLoaderImpl>(definition = ComponentDefinition(16)) bind ProjectionHolder::class
                module.single<RecordingRepositoryImpl>(definition = ComponentDefinition(17)) bind RecordingRepository::class
                module.single<RecordingManagerImpl>(definition = ComponentDefinition(18)) bind RecordingManager::class
                // The definition's own type is CountdownOverlay, and it also resolves as
                // DefaultCountdownOverlay.
                module.single<CountdownOverlay>(definition = ComponentDefinition(20)) bind DefaultCountdownOverlay::class
                module.factory<DisplayProviderImpl>(definition = ComponentDefinition(21)) bind DisplayProvider::class
                Unit
            }

            12 -> {
                input as Map<*, *>
                Unit
            }

            13 -> {
                val list = input as List<*>
                H.c_2.I
                val index = list[0] as Int
                val fraction = list[1] as Float
                // Element 0 must be an Int and element 1 a Float; the whole list also goes to
                // H.b_2 with offset 0.
                H.c_2(index, fraction, H.b_2(list, 0))
            }

            14 -> {
                val range = input as R0.e_2
                val item = range.a
                if (item is R0.m_2) {
                    val styles = item.a()
                    // A second range is added only when a() is non-null and at least one of its
                    // four fields is set.
                    if (styles != null && (styles.a != null || styles.b != null || styles.c != null || styles.d != null)) {
                        val style = (range.a as R0.m_2).a()?.a ?: R0.D_2()
                        val start = range.b
                        val end = range.c
                        // The new range copies b and c and takes the style from a().a, or a
                        // default R0.D_2 when that is null; a range with b=2, c=5 and field a set
                        // gives [range, e_2(style, 2, 5)].
                        return x9.c_2.H(arrayOf(range, R0.e_2(style, start, end)))
                    }
                }
                // Any other range comes back alone in a one-element result.
                x9.c_2.H(arrayOf(range))
            }

            15 -> {
                (input as O0.j_2).d(O0.t_2.z, Unit)
                Unit
            }

            16 -> {
                val builder = input as O8.a_2
                builder.b = d8.t_2.a
                Unit
            }

            17 -> {
                val type = input as w8.c_2
                // The lookup result wins. Only when it is null and Q8.a0_2.g(type) holds is an
                // M8.e_2 built; otherwise the result is null.
                SerializerLookup.findSerializer(type) ?: if (Q8.a0_2.g(type)) M8.e_2(type) else null
            }

            18 -> {
                val type = input as w8.c_2
                val serializer = SerializerLookup.findSerializer(type) ?: if (Q8.a0_2.g(type)) M8.e_2(type) else null
                // Same lookup as kind 17, but a found serializer is passed through l before being
                // returned, and null stays null.
                if (serializer != null) com.bumptech.glide.c_2.l(serializer) else null
            }

            19 -> {
                val module = input as Module
                // These three are singles built by G8.u_2 with ids 6, 7 and 8.
                module.single<B8.B_2>(definition = G8.u_2(6))
                module.single<BillingRepository>(definition = G8.u_2(7))
                module.single<BillingService>(definition = G8.u_2(8))
                Unit
            }

            // True for any R0.b_2 except an R0.s_2.
            20 -> (input as R0.b_2) !is R0.s_2

            21 -> {
                val range = input as R0.p_2
                // The builder already holds "[" plus b and ", ", and h receives it together with c
                // and ')'.
                com.google.android.gms.internal.play_billing.a_2.h(
                    StringBuilder("[").append(range.b).append(", "), range.c, ')'
                )
            }

            22 -> {
                val list = input as List<Any?>
                val restore = R0.B_2.h.c as (Any?) -> Any?
                val first = list[0]
                // Each of the four slots treats false or null as absent, giving null; any other
                // value is restored and cast to R0.D_2. So [false, x, null, y] gives I_2(null,
                // restore(x), null, restore(y)).
                val firstStyle = if (first == false || first == null) null else restore(first) as R0.D_2
                val second = list[1]
                val secondStyle = if (second == false || second == null) null else restore(second) as R0.D_2
                val third = list[2]
                val thirdStyle = if (third == false || third == null) null else restore(third) as R0.D_2
                val fourth = list[3]
                val fourthStyle = if (fourth == false || fourth == null) null else restore(fourth) as R0.D_2
                R0.I_2(firstStyle, secondStyle, thirdStyle, fourthStyle)
            }

            23 -> {
                val list = input as List<Any?>
                val second = list[1]
                val saver = R0.B_2.a
                // Element 1 is optional in the same false/null way. Element 0 must be a non-null
                // String, or text!! throws NullPointerException.
                val items = if (second == false || second == null) null else (saver.c as (Any?) -> Any?)(second) as List<Any?>
                val first = list[0]
                val text = if (first != null) first as String else null
                R0.g_2(items, text!!)
            }

            24 -> b1.l_2(input as Int)

            25 -> {
                val list = input as List<Float>
                // Needs two Floats, passed to the constructor in list order.
                b1.p_2(list[0], list[1])
            }

            26 -> {
                val list = input as List<Any>
                b1.q_2.c
                val first = list[0]
                c1.n_2.b
                val restore = R0.B_2.q.b
                val firstUnit = if (first != null) restore(first) as c1.n_2 else null
                // Both elements must be non-null. Each is restored to a c1.n_2, and its `a` is
                // what reaches b1.q_2.
                val firstValue = firstUnit!!.a
                val second = list[1]
                val secondUnit = if (second != null) restore(second) as c1.n_2 else null
                val secondValue = secondUnit!!.a
                b1.q_2(firstValue, secondValue)
            }

            27 -> {
                U0.k.b
                // The integer goes straight to the constructor.
                U0.k(input as Int)
            }

            28 -> b1.a_2(input as Float)

            else -> {
                val list = input as List<Any>
                // Needs two non-null Ints. A null at either index throws NullPointerException
                // before R0.C_2.b runs.
                val start = (list[0] as Int?)!!
                val end = (list[1] as Int?)!!
                R0.J_2(R0.C_2.b(start, end))
            }
        }
    }
}
