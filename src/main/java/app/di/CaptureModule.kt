/*
 * Wires the screen-capture pieces into Koin. The engine, projection holder, countdown and toolbox
 * overlays and notifications are singles that every caller shares. MediaProjectionManager is also
 * a single, but the other system services, the service controller, permission checker and display
 * provider are factories built anew on each get. bind also registers each implementation under its
 * interface type.
 */
package app.di

import android.content.Context
import android.hardware.SensorManager
import android.media.projection.MediaProjectionManager
import android.os.Vibrator
import android.view.LayoutInflater
import android.view.WindowManager
import androidx.appcompat.view.ContextThemeWrapper
import app.capture.CaptureEngine
import app.capture.CaptureController
import app.capture.ProjectionHolder
import app.capture.ProjectionManager
import app.display.DisplayProviderImpl
import app.countdown.CountdownOverlay
import app.countdown.DefaultCountdownOverlay
import app.notifications.NotificationProvider
import app.notifications.NotificationsImpl
import app.recording.DisplayProvider
import app.toolbox.DefaultToolboxOverlay
import app.permissions.DefaultPermissionChecker
import app.toolbox.ToolboxOverlay
import app.permissions.PermissionChecker
import app.ui.RecordingController
import app.ui.ServiceController
import com.quarero.screenrecorder.R
import org.koin.android.ext.koin.androidApplication
import org.koin.android.ext.koin.androidContext
import org.koin.core.qualifier.named
import org.koin.dsl.bind
import org.koin.dsl.module

/**
 * The recorder's system services and collaborators, and the floating
 * toolbox that the recorder service shows.
 */
val captureModule = module {
    // Inflating through a ContextThemeWrapper gives views built from the application context the
    // AppTheme attributes.
    factory<LayoutInflater> { LayoutInflater.from(ContextThemeWrapper(androidContext(), R.style.AppTheme)) }
    factory { androidApplication().getSystemService(Context.WINDOW_SERVICE) as WindowManager }
    single { androidApplication().getSystemService(Context.MEDIA_PROJECTION_SERVICE) as MediaProjectionManager }
    factory { androidApplication().getSystemService(Context.SENSOR_SERVICE) as SensorManager }
    factory { androidApplication().getSystemService(Context.VIBRATOR_SERVICE) as Vibrator }
    single {
        // One engine serves both CaptureEngine and CaptureController lookups; the named arguments
        // are recording preferences from preferencesModule.
        CaptureEngine(
            androidApplication(), get(), get(), get(), get(),
            get(named("video_bitrate")), get(named("fps_preference")), get(named("record_audio")),
            get(named("audio_source_preference")), get(named("resolution_preference"))
        )
    } bind CaptureController::class
    single { ProjectionManager(get()) } bind ProjectionHolder::class
    // Its plain gets resolve to the WindowManager and the themed LayoutInflater above; countdown
    // defaults to 3 seconds.
    single { DefaultCountdownOverlay(androidApplication(), get(), get(), get(named("countdown"))) } bind CountdownOverlay::class
    // Each get gives a new ServiceController, built with the record_audio preference.
    factory { ServiceController(androidApplication(), get(named("record_audio")), get(), get()) } bind RecordingController::class
    factory { DefaultPermissionChecker(androidApplication()) } bind PermissionChecker::class
    single { NotificationsImpl(androidApplication()) } bind NotificationProvider::class
    factory { DisplayProviderImpl() } bind DisplayProvider::class
    single { DefaultToolboxOverlay(androidApplication(), get(), get(), get()) } bind ToolboxOverlay::class
}
