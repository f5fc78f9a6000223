/*
 * Feeds player callbacks into PlayerViewModel's flows: the playing flag, state and index go to
 * playbackState, and errors go to errorState. Auto or repeat transitions whose duration is past
 * AdTrigger.threshold pause playback and emit an ad event. Every update runs in a coroutine
 * launched on the view model.
 */
package app.player

import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import app.base.launch
import app.log.AppLog
import kotlinx.coroutines.Job

class PlayerListener(val viewModel: PlayerViewModel): Player.Listener {
    var pollingJob: Job? = null

    override fun onEvents(player: Player, events: Player.Events) {
        if (events.containsAny(Player.EVENT_TIMELINE_CHANGED,
            Player.EVENT_IS_PLAYING_CHANGED,
            Player.EVENT_PLAYBACK_STATE_CHANGED)) {
            // Cancelling the previous job first keeps at most one position-polling loop running,
            // since pollPlayerPosition loops until cancelled.
            pollingJob?.cancel()
            pollingJob = viewModel.launch {
                viewModel.playbackState.value = viewModel.playbackState.value.copy(isPlaying = player.isPlaying, playerState = player.playbackState)
                if (player.isPlaying) {
                    viewModel.pollPlayerPosition()
                }
            }
        }
    }

    override fun onMediaItemTransition(mediaItem: MediaItem?, reason: Int) {
        val index = viewModel.player.currentMediaItemIndex
        // An unset index leaves currentIndex at its previous value.
        if(index != C.INDEX_UNSET) {
            viewModel.launch {
                viewModel.playbackState.value = viewModel.playbackState.value.copy(currentIndex = index)
            }
        }
        // Seeks and playlist changes are excluded, so only transitions the player made on its own
        // can trigger an ad.
        if((reason == Player.MEDIA_ITEM_TRANSITION_REASON_AUTO || reason == Player.MEDIA_ITEM_TRANSITION_REASON_REPEAT)) {
            if(viewModel.player.duration > AdTrigger.threshold) {
                // Playback is paused before the event is emitted; nothing in this listener resumes
                // it.
                viewModel.player.playWhenReady = false
                AppLog.i(TAG, "Ad opportunity triggered on media item transition with reason: $reason")
                viewModel.launch {
                    viewModel.adEvents.emit(reason)
                }
            }
        }
    }

    override fun onPlayerErrorChanged(error: PlaybackException?) {
        viewModel.launch {
            viewModel.errorState.value = error
        }
    }

    companion object {
        private const val TAG = "PlayerViewModel"
    }
}
