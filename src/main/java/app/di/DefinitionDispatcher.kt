/*
 * Maps an integer id to one of twenty-nine numbered branches or a fallback, so that one class
 * serves as many different two-argument function values. Most branches take the first argument as
 * an F9.a_2 and ask its a method for each constructor dependency. Each request passes an expected
 * class and either null or a C9.b_2 string qualifier, and the branch then returns the object it
 * builds. In those branches the second argument is only type-checked. Other branches return
 * activity classes, system services, lists, arithmetic or map results, or drive a W.t_2 call.
 */
package app.di

import ads.Recording
import android.app.Application
import android.content.Context
import android.hardware.SensorManager
import android.media.projection.MediaProjectionManager
import android.os.Vibrator
import android.view.LayoutInflater
import android.view.WindowManager
import app.billing.BillingService
import app.billing.BillingRepository
import app.capture.CaptureEngine
import app.capture.CaptureController
import app.capture.ProjectionHolder
import app.capture.ProjectionManager
import app.config.SettingsFlows
import app.device.ConfigProvider
import app.home.HomeViewModel
import app.notifications.NotificationProvider
import app.overlay.CountdownOverlay
import app.overlay.DefaultCountdownOverlay
import app.prompts.PromptCoordinator
import app.donation.DonationViewModel
import app.recording.DisplayProvider
import app.recording.RecordingManager
import app.recording.RecordingRepository
import app.recording.RecordingScanner
import app.recording.RecordingStore
import app.settings.ConnectivityHelper
import app.theme.ThemeViewModel
import app.permissions.PermissionChecker
import app.ui.RecordingController
import app.ui.ServiceController
import app.upgrade.PromptState
import com.quarero.screenrecorder.R
import com.quarero.screenrecorder.ui.main.MainActivity
import com.quarero.screenrecorder.video.player.PlayerActivity

/**
 * Implements the (Any?, Any?) -> Any? function type, so an instance can be passed wherever such a
 * function is expected; definitionId is fixed at construction, so an instance always runs the same
 * branch.
 */
class DefinitionDispatcher(
    val definitionId: Int
) : (Any?, Any?) -> Any? {

    /**
     * Casts whose results are discarded, such as "first as F9.a_2", still run: a wrong argument
     * type throws ClassCastException, and a non-null cast also throws on null. Casts to nullable
     * types such as g8.f_2? let null through. Any id outside 0 to 28, negatives included, goes to
     * the else branch.
     */
    override fun invoke(first: Any?, second: Any?): Any? {
        when (definitionId) {
            // Branches 0 and 1 return the activity class objects themselves, not instances; both
            // arguments are only checked.
            0 -> {
                first as F9.a_2
                second as B9.a_2
                return MainActivity::class.java
            }
            1 -> {
                first as F9.a_2
                second as B9.a_2
                return PlayerActivity::class.java
            }
            2 -> {
                val scope = first as F9.a_2
                second as B9.a_2
                // Both dependencies share the class M3.a_2, so only the qualifier strings tell
                // them apart; swapping the two strings still compiles but hands each constructor
                // parameter the other value.
                return ThemeViewModel(
                    (scope.a(null, C9.b_2("dynamic_theme"), M3.a_2::class) as M3.a_2),
                    (scope.a(null, C9.b_2("theme_preference"), M3.a_2::class) as M3.a_2)
                )
            }
            3 -> {
                val scope = first as F9.a_2
                second as B9.a_2
                // Nineteen arguments are passed by position in constructor order: thirteen are
                // requested by class alone with a null qualifier, and six by qualifier string. The
                // M3.a_2 ones differ only by their strings, so their line order is what matches
                // them to parameters.
                return HomeViewModel(
                    (scope.a(null, null, Recording::class) as Recording),
                    (scope.a(null, null, CaptureController::class) as CaptureController),
                    (scope.a(null, null, Application::class) as Application),
                    (scope.a(null, C9.b_2("grid_view"), M3.a_2::class) as M3.a_2),
                    (scope.a(null, C9.b_2("io_dispatcher"), B8.x_2::class) as B8.x_2),
                    (scope.a(null, null, NotificationProvider::class) as NotificationProvider),
                    (scope.a(null, null, CountdownOverlay::class) as CountdownOverlay),
                    (scope.a(null, null, BillingService::class) as BillingService),
                    (scope.a(null, null, PermissionChecker::class) as PermissionChecker),
                    (scope.a(null, C9.b_2("consume_purchase"), M3.a_2::class) as M3.a_2),
                    (scope.a(null, C9.b_2("paid_user"), M3.a_2::class) as M3.a_2),
                    (scope.a(null, C9.b_2("sorting_rule"), M3.a_2::class) as M3.a_2),
                    (scope.a(null, null, ProjectionHolder::class) as ProjectionHolder),
                    (scope.a(null, null, PromptCoordinator::class) as PromptCoordinator),
                    (scope.a(null, C9.b_2("record_audio"), M3.a_2::class) as M3.a_2),
                    (scope.a(null, null, RecordingRepository::class) as RecordingRepository),
                    (scope.a(null, null, DisplayProvider::class) as DisplayProvider),
                    (scope.a(null, null, SettingsFlows::class) as SettingsFlows),
                    (scope.a(null, null, RecordingController::class) as RecordingController)
                )
            }
            4 -> {
                val scope = first as F9.a_2
                second as B9.a_2
                // Twelve of the sixteen arguments are M3.a_2 values distinguished only by
                // qualifier string. Adding or moving a setting means keeping this line order in
                // step with the ConnectivityHelper constructor.
                return ConnectivityHelper(
                    (scope.a(null, null, Application::class) as Application),
                    (scope.a(null, C9.b_2("io_dispatcher"), B8.x_2::class) as B8.x_2),
                    (scope.a(null, C9.b_2("dynamic_theme"), M3.a_2::class) as M3.a_2),
                    (scope.a(null, C9.b_2("theme_preference"), M3.a_2::class) as M3.a_2),
                    (scope.a(null, C9.b_2("countdown"), M3.a_2::class) as M3.a_2),
                    (scope.a(null, C9.b_2("stop_recording_on_screen_off"), M3.a_2::class) as M3.a_2),
                    (scope.a(null, C9.b_2("stop_on_shake"), M3.a_2::class) as M3.a_2),
                    (scope.a(null, C9.b_2("resolution_preference"), M3.a_2::class) as M3.a_2),
                    (scope.a(null, C9.b_2("video_bitrate"), M3.a_2::class) as M3.a_2),
                    (scope.a(null, C9.b_2("max_supported_video_bitrate"), M3.a_2::class) as M3.a_2),
                    (scope.a(null, C9.b_2("fps_preference"), M3.a_2::class) as M3.a_2),
                    (scope.a(null, C9.b_2("record_audio"), M3.a_2::class) as M3.a_2),
                    (scope.a(null, C9.b_2("audio_source_preference"), M3.a_2::class) as M3.a_2),
                    (scope.a(null, C9.b_2("paid_user"), M3.a_2::class) as M3.a_2),
                    (scope.a(null, null, WindowManager::class) as WindowManager),
                    (scope.a(null, null, ConfigProvider::class) as ConfigProvider)
                )
            }
            5 -> {
                val scope = first as F9.a_2
                second as B9.a_2
                // Uses the same consume_purchase and paid_user qualifiers as branch 3, so both
                // view models receive whatever is found under those strings.
                return DonationViewModel(
                    (scope.a(null, null, BillingService::class) as BillingService),
                    (scope.a(null, C9.b_2("consume_purchase"), M3.a_2::class) as M3.a_2),
                    (scope.a(null, C9.b_2("paid_user"), M3.a_2::class) as M3.a_2)
                )
            }
            6 -> {
                // Returns the Boolean argument unchanged, e.g. (true, null) gives true; the second
                // argument may be null.
                val result = first as Boolean
                second as g8.f_2?
                return result
            }
            // Branches 7 and 8 have identical bodies, each returning first.plus(second), and
            // neither argument may be null.
            7 -> return (first as g8.h_2).plus(
                second as g8.f_2
            )
            8 -> return (first as g8.h_2).plus(
                second as g8.f_2
            )
            9 -> {
                // Worked numbers for size 100: with c1.l_2.Ltr the factor is 1 + -1 = 0, giving 0;
                // with any other value, null included, -1.0f * -1 is 1, so (1 + 1) * 50 = 100.
                // Math.round turns the float into an Int, so size 5 gives 0 or 5.
                val size = first as Int
                // Offset for a start bias of -1, mirrored when the layout is not left-to-right
                return Math.round((1 + (if (second as c1.l_2? != c1.l_2.Ltr) -1.0f * -1 else -1.0f)) * (size / 2.0f))
            }
            10 -> {
                val scope = first as F9.a_2
                second as B9.a_2
                // Requests the Context class, not Application as most branches here do, so it
                // receives whatever is found under Context.
                return BillingRepository(
                    (scope.a(null, null, Context::class) as Context)
                )
            }
            11 -> {
                val scope = first as F9.a_2
                second as B9.a_2
                // Dependencies are requested in this order, which differs from the PromptState
                // argument order below: settingsFlows is fetched third but passed last. Reordering
                // these locals changes only the order of requests.
                val lastUpgradeDialogTime = scope.a(null, C9.b_2("last_upgrade_dialog_time"), M3.a_2::class) as M3.a_2
                val paidUser = scope.a(null, C9.b_2("paid_user"), M3.a_2::class) as M3.a_2
                val settingsFlows = scope.a(null, null, SettingsFlows::class) as SettingsFlows
                val recordingsSavedCount = scope.a(null, C9.b_2("recordings_saved_count"), M3.a_2::class) as M3.a_2
                val appRunCount = scope.a(null, C9.b_2("app_run_count"), M3.a_2::class) as M3.a_2
                return PromptState(
                    lastUpgradeDialogTime,
                    paidUser,
                    recordingsSavedCount,
                    appRunCount,
                    settingsFlows
                )
            }
            12 -> {
                // The first argument may be null and is otherwise unused. The result is a new
                // two-element list of g() on state.e.b and then state.e.c; branch 15 does the same
                // with the d field of F.w_2.
                first as f0.b_2?
                val state = second as E.z_2
                return listOf(state.e.b.g(), state.e.c.g())
            }
            13 -> {
                // The lowest bit of changed and the test (changed and 3) != 2 both go to N. For
                // example, changed 3 gives 1 and true, and changed 2 gives 0 and false. When N
                // returns true, T.v_2.a.a runs with this composer; otherwise Q is called on it.
                // The branch returns Unit either way.
                val composer = first as W.t_2
                val changed = second as Int
                if (composer.N(changed and 1, (changed and 3) != 2)) {
                    T.v_2.a.a(null, 0.0f, 0.0f, null, 0L, composer, 196608)
                } else {
                    composer.Q()
                }
                return Unit
            }
            14 -> {
                // Returns F.b_2(1) whatever the arguments are, though the second must still be a
                // non-null Int.
                first as F.q_2?
                second as Int
                return F.b_2(1)
            }
            15 -> {
                first as f0.b_2?
                val state = second as F.w_2
                return listOf(state.d.b.g(), state.d.c.g())
            }
            16 -> {
                val scope = first as F9.a_2
                second as B9.a_2
                // Both dependencies are requested by class alone, and neither involves a qualifier
                // string.
                return RecordingScanner(
                    (scope.a(null, null, Application::class) as Application),
                    (scope.a(null, null, RecordingRepository::class) as RecordingRepository)
                )
            }
            17 -> {
                val scope = first as F9.a_2
                second as B9.a_2
                // All five M3.a_2 qualifiers here also appear in branch 4, so renaming one means
                // changing it in both branches.
                return CaptureEngine(
                    (scope.a(null, null, Application::class) as Application),
                    (scope.a(null, null, WindowManager::class) as WindowManager),
                    (scope.a(null, null, ProjectionHolder::class) as ProjectionHolder),
                    (scope.a(null, null, RecordingRepository::class) as RecordingRepository),
                    (scope.a(null, null, CountdownOverlay::class) as CountdownOverlay),
                    (scope.a(null, C9.b_2("video_bitrate"), M3.a_2::class) as M3.a_2),
                    (scope.a(null, C9.b_2("fps_preference"), M3.a_2::class) as M3.a_2),
                    (scope.a(null, C9.b_2("record_audio"), M3.a_2::class) as M3.a_2),
                    (scope.a(null, C9.b_2("audio_source_preference"), M3.a_2::class) as M3.a_2),
                    (scope.a(null, C9.b_2("resolution_preference"), M3.a_2::class) as M3.a_2)
                )
            }
            18 -> {
                val scope = first as F9.a_2
                second as B9.a_2
                return ProjectionManager(
                    (scope.a(null, null, MediaProjectionManager::class) as MediaProjectionManager)
                )
            }
            19 -> {
                val scope = first as F9.a_2
                second as B9.a_2
                val context = scope.a(null, null, Context::class) as Context
                // The inflater is created from l.d_2 applied to the context and R.style.AppTheme
                // rather than from the context alone, and the branch returns it typed as
                // LayoutInflater.
                val inflater: LayoutInflater = LayoutInflater.from(l.d_2(context, R.style.AppTheme))
                return inflater
            }
            20 -> {
                val scope = first as F9.a_2
                second as B9.a_2
                // The countdown qualifier is shared with branch 4, and the LayoutInflater is
                // requested by class with no qualifier.
                return DefaultCountdownOverlay(
                    (scope.a(null, null, Application::class) as Application),
                    (scope.a(null, null, WindowManager::class) as WindowManager),
                    (scope.a(null, null, LayoutInflater::class) as LayoutInflater),
                    (scope.a(null, C9.b_2("countdown"), M3.a_2::class) as M3.a_2)
                )
            }
            21 -> {
                val scope = first as F9.a_2
                second as B9.a_2
                // record_audio is the same qualifier used by branches 3, 4 and 17, so all of these
                // receive whatever is found under that string.
                return ServiceController(
                    (scope.a(null, null, Application::class) as Application),
                    (scope.a(null, C9.b_2("record_audio"), M3.a_2::class) as M3.a_2),
                    (scope.a(null, null, ProjectionHolder::class) as ProjectionHolder),
                    (scope.a(null, null, PermissionChecker::class) as PermissionChecker)
                )
            }
            22 -> {
                val scope = first as F9.a_2
                second as B9.a_2
                // Branches 22 to 25 cast the Application to Context and call getSystemService with
                // the string values of the Context service-name constants. If the call returns
                // null, the non-null cast throws rather than returning null.
                return (scope.a(null, null, Application::class) as Context).getSystemService(
                    "window"
                ) as WindowManager
            }
            23 -> {
                val scope = first as F9.a_2
                second as B9.a_2
                return (scope.a(null, null, Application::class) as Context).getSystemService(
                    "media_projection"
                ) as MediaProjectionManager
            }
            24 -> {
                val scope = first as F9.a_2
                second as B9.a_2
                return (scope.a(null, null, Application::class) as Context).getSystemService(
                    "sensor"
                ) as SensorManager
            }
            25 -> {
                val scope = first as F9.a_2
                second as B9.a_2
                return (scope.a(null, null, Application::class) as Context).getSystemService(
                    "vibrator"
                ) as Vibrator
            }
            26 -> {
                val scope = first as F9.a_2
                second as B9.a_2
                // recordings_saved_count is also passed to PromptState in branch 11, and
                // sorting_rule to HomeViewModel in branch 3.
                return RecordingManager(
                    (scope.a(null, null, Application::class) as Application),
                    (scope.a(null, C9.b_2("io_dispatcher"), B8.x_2::class) as B8.x_2),
                    (scope.a(null, C9.b_2("recordings_folder"), M3.a_2::class) as M3.a_2),
                    (scope.a(null, C9.b_2("sorting_rule"), M3.a_2::class) as M3.a_2),
                    (scope.a(null, C9.b_2("recordings_saved_count"), M3.a_2::class) as M3.a_2)
                )
            }
            27 -> {
                first as F9.a_2
                second as B9.a_2
                // Built with no dependencies, although both arguments are still type-checked.
                return RecordingStore()
            }
            28 -> {
                // Returns the count plus one, e.g. 4 gives 5; Int.MAX_VALUE wraps to
                // Int.MIN_VALUE, and the second argument may be null.
                val count = first as Int
                second as g8.f_2?
                return count + 1
            }
            else -> {
                // Every id not matched above lands here, and the second argument must be a G.j0_2
                // or the cast throws. An empty map from e() is reported as null, and a non-empty
                // map is returned as it is.
                first as f0.b_2?
                val map = (second as G.j0_2).e()
                return if (map.isEmpty()) null else map
            }
        }
    }
}
