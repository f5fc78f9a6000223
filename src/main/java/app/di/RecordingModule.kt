/*
 * Registers one recordings store that serves both RecordingManager and RecordingRepository
 * lookups. It is built on the IO dispatcher and the folder, sort order and saved-count
 * preferences. The media scanner is registered as a single too.
 */
package app.di

import app.recording.RecordingManager
import app.recording.RecordingRepository
import app.recording.RecordingScanner
import org.koin.android.ext.koin.androidApplication
import org.koin.core.qualifier.named
import org.koin.dsl.bind
import org.koin.dsl.module

/** The saved recordings and their media scanner. */
val recordingModule = module {
    single {
        RecordingManager(
            androidApplication(),
            get(named("io_dispatcher")),
            get(named("recordings_folder")),
            get(named("sorting_rule")),
            get(named("recordings_saved_count"))
        )
    } bind RecordingRepository::class
    single { RecordingScanner(androidApplication(), get()) }
}
