/*
 * Declares Koin definitions for the activity classes, the coroutine scope and dispatchers, every
 * preference and the home view model. Each preference is registered under a qualifier equal to its
 * key, and other modules fetch it with named(key). A key spelled differently in a consumer
 * therefore finds no definition when it is resolved.
 */
package app.di

import android.content.Context
import android.os.Environment
import com.f2prateek.rx.preferences2.RxSharedPreferences
import app.home.HomeViewModel
import com.quarero.screenrecorder.R
import com.quarero.screenrecorder.ui.main.MainActivity
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import org.koin.android.ext.koin.androidApplication
import org.koin.android.ext.koin.androidContext
import org.koin.core.module.dsl.viewModel
import org.koin.core.qualifier.named
import org.koin.dsl.module

/** The activity classes that notifications and other screens open. */
val activityModule = module {
    // Lets a consumer get the main activity class through its qualifier.
    single<Class<*>>(named("main_activity_class")) { MainActivity::class.java }
}

/** The app-wide scope and the dispatchers. */
val coroutinesModule = module {
    // One scope for the whole app; SupervisorJob keeps one failed child from cancelling the
    // others.
    single<CoroutineScope> { CoroutineScope(SupervisorJob() + Dispatchers.Default) }
    factory<CoroutineDispatcher>(named("main_dispatcher")) { Dispatchers.Main }
    factory<CoroutineDispatcher>(named("io_dispatcher")) { Dispatchers.IO }
}

/**
 * Every setting, counter and flag of the app, each a SharedPreferences entry named by its key.
 */
val preferencesModule = module {
    single {
        val context = androidContext()
        // packageName_preferences is the file that AndroidX PreferenceManager uses for default
        // preferences.
        RxSharedPreferences.create(context.getSharedPreferences(context.packageName + "_preferences", Context.MODE_PRIVATE))
    }
    // Each helper adds a factory named after the key. Every get builds a new Preference object,
    // but all of them read and write the same stored entry.
    fun bool(key: String, default: Boolean) = factory(named(key)) { get<RxSharedPreferences>().getBoolean(key, default) }
    fun int(key: String, default: Int) = factory(named(key)) { get<RxSharedPreferences>().getInteger(key, default) }
    // Long entries all default to 0L.
    fun long(key: String) = factory(named(key)) { get<RxSharedPreferences>().getLong(key, 0L) }
    bool("dynamic_theme", false)
    int("theme_preference", 0)
    bool("grid_view", false)
    factory(named("sorting_rule")) { get<RxSharedPreferences>().getString("sorting_rule", "date_descending") }
    int("fps_preference", 30)
    int("resolution_preference", 0)
    int("video_bitrate", 0)
    int("max_supported_video_bitrate", 0)
    int("audio_bitrate", 128000)
    int("countdown", 3)
    factory(named("recordings_folder")) {
        val context = androidContext()
        val movies = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES)
        // By default the folder is the app's name inside the public Movies directory, stored as an
        // absolute path.
        get<RxSharedPreferences>().getString("recordings_folder", File(movies, context.getString(R.string.app_name)).absolutePath)
    }
    bool("record_audio", true)
    bool("stop_recording_on_screen_off", false)
    bool("stop_on_shake", false)
    int("audio_source_preference", 0)
    bool("loop_player", false)
    bool("consume_purchase", false)
    bool("storage_denied", false)
    bool("audio_denied", false)
    bool("notification_denied", false)
    bool("paid_user", false)
    int("app_run_count", 0)
    int("recordings_saved_count", 0)
    long("last_upgrade_dialog_time")
    long("last_review_dialog_time")
    long("last_prompt_time")
    bool("has_user_reviewed", false)
}

/** The home screen's view model. */
val homeModule = module {
    viewModel {
        // Arguments are positional: each plain get resolves by type and each named one by
        // preference key, so their order must follow the HomeViewModel constructor.
        HomeViewModel(
            get(), androidApplication(), get(named("grid_view")), get(named("io_dispatcher")), get(), get(), get(),
            get(), get(named("consume_purchase")), get(named("paid_user")), get(named("sorting_rule")), get(), get(),
            get(named("record_audio")), get(), get(), get(), get(), get()
        )
    }
}
