package app.di

import app.player.PlayerViewModel
import com.quarero.screenrecorder.video.player.PlayerActivity
import org.koin.core.module.dsl.viewModel
import org.koin.core.qualifier.named
import org.koin.dsl.module

/** The video player: the activity that plays recordings and its view model. */
val playerModule = module {
    single<Class<*>>(named("video_activity_class")) { PlayerActivity::class.java }
    viewModel { PlayerViewModel(get(), get(named("io_dispatcher")), get(), get(named("loop_player"))) }
}
