package app.di

import com.quarero.screenrecorder.ui.main.MainActivity
import org.koin.core.qualifier.named
import org.koin.dsl.module

/** The activity classes that notifications and other screens open (ModuleDefinition kind 0). */
val activityModule = module {
    single<Class<*>>(named("main_activity_class")) { MainActivity::class.java }
}
