package app.player

import ads.InterstitialAdManager
import android.os.Looper
import androidx.lifecycle.viewModelScope
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.common.SimpleBasePlayer
import com.google.common.util.concurrent.Futures
import com.google.common.util.concurrent.ListenableFuture
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** When the player's view model offers an ad: the end of a long enough recording, or the interstitial manager. */
@RunWith(RobolectricTestRunner::class)
class PlayerAdOpportunityTest {
    @After
    fun stopApp() = stopKoin()

    /** A playing player over one recording of the given length. */
    private class PlayingRecording(private val durationMs: Long) : SimpleBasePlayer(Looper.getMainLooper()) {
        private var playWhenReady = true
        override fun getState(): State = State.Builder()
            .setAvailableCommands(Player.Commands.Builder().addAllCommands().build())
            .setPlaylist(listOf(MediaItemData.Builder("recording").setMediaItem(MediaItem.EMPTY).setDurationUs(durationMs * 1000).build()))
            .setPlayWhenReady(playWhenReady, Player.PLAY_WHEN_READY_CHANGE_REASON_USER_REQUEST)
            .build()

        override fun handleSetPlayWhenReady(playWhenReady: Boolean): ListenableFuture<*> {
            this.playWhenReady = playWhenReady
            return Futures.immediateVoidFuture()
        }
    }

    @Test
    fun autoAdvancesPastTheThresholdAndTheManagerOfferAds() {
        val viewModel = GlobalContext.get().get<PlayerViewModel>()
        val offered = mutableListOf<Any>()
        viewModel.viewModelScope.launch { viewModel.adOpportunities.collect { offered += it } }
        fun transition(durationMs: Long, reason: Int): Player {
            viewModel.player = PlayingRecording(durationMs)
            viewModel.playerListener.onMediaItemTransition(null, reason)
            shadowOf(Looper.getMainLooper()).idle()
            return viewModel.player
        }

        // A seek, or the end of a short recording, keeps playing without an ad.
        assertTrue(transition(AdTrigger.threshold + 1, Player.MEDIA_ITEM_TRANSITION_REASON_SEEK).playWhenReady)
        assertTrue(transition(AdTrigger.threshold, Player.MEDIA_ITEM_TRANSITION_REASON_AUTO).playWhenReady)
        assertEquals(emptyList<Any>(), offered)

        // The end of a longer recording, played on or looped, pauses for an ad.
        assertFalse(transition(AdTrigger.threshold + 1, Player.MEDIA_ITEM_TRANSITION_REASON_REPEAT).playWhenReady)
        assertEquals(listOf<Any>(Player.MEDIA_ITEM_TRANSITION_REASON_REPEAT), offered)

        // The interstitial manager's opportunities reach the player too.
        GlobalContext.get().get<InterstitialAdManager>().onEndOfChapterReached("player")
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(Player.MEDIA_ITEM_TRANSITION_REASON_REPEAT, Unit), offered)
    }
}
