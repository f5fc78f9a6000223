package app.player

import android.os.Looper
import androidx.media3.common.FlagSet
import androidx.media3.common.Player
import androidx.media3.common.SimpleBasePlayer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** What the player screen's state takes from the player through the view model's listener. */
@RunWith(RobolectricTestRunner::class)
class PlayerListenerTest {
    @After
    fun stopApp() = stopKoin()

    /** Three recordings, still buffering the one at [index]. */
    private class Buffering(private var index: Int) : SimpleBasePlayer(Looper.getMainLooper()) {
        override fun getState(): State = State.Builder()
            .setAvailableCommands(Player.Commands.Builder().addAllCommands().build())
            .setPlaylist((1..3).map { MediaItemData.Builder(it).build() })
            .setCurrentMediaItemIndex(index)
            .setPlaybackState(Player.STATE_BUFFERING)
            .build()

        fun moveTo(index: Int) {
            this.index = index
            invalidateState()
        }
    }

    @Test
    fun theScreenFollowsThePlayersStateAndRecording() {
        val viewModel = GlobalContext.get().get<PlayerViewModel>()
        val player = Buffering(2)
        viewModel.player = player
        fun moveTo(index: Int): Int {
            player.moveTo(index)
            viewModel.playerListener.onMediaItemTransition(null, Player.MEDIA_ITEM_TRANSITION_REASON_SEEK)
            shadowOf(Looper.getMainLooper()).idle()
            return viewModel.playbackState.value.currentIndex
        }

        // While the player buffers, the screen shows it (a spinner in place of play/pause).
        viewModel.playerListener.onEvents(player, Player.Events(FlagSet.Builder().add(Player.EVENT_PLAYBACK_STATE_CHANGED).build()))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(Player.STATE_BUFFERING, viewModel.playbackState.value.playerState)

        // Every recording the player moves to is followed, the first one too, so that a move on
        // from it reaches the pager.
        assertEquals(1, moveTo(1))
        assertEquals(0, moveTo(0))
        assertEquals(1, moveTo(1))
    }
}
