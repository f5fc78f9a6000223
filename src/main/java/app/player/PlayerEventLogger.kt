/*
 * Logs an ExoPlayer's playback state changes and errors under one shared tag, reading
 * playWhenReady from the player passed in for context.
 */
package app.player

import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import app.log.AppLog

class PlayerEventLogger(val player: ExoPlayer) : Player.Listener {
    override fun onPlaybackStateChanged(playbackState: Int) {
        // Unknown state codes map to "?" so the log line is still written.
        val stateString: String = when (playbackState) {
            Player.STATE_IDLE -> "STATE_IDLE"
            Player.STATE_BUFFERING -> "STATE_BUFFERING"
            Player.STATE_READY -> "STATE_READY"
            Player.STATE_ENDED -> "STATE_ENDED"
            else -> "?"
        }
        // The line shows the state name next to playWhenReady, e.g. "STATE_BUFFERING, true".
        AppLog.i(TAG, "playerStateChanged: $stateString, ${player.playWhenReady}")

        when (playbackState) {
            Player.STATE_READY -> {
                when (player.playWhenReady) {
                    true -> AppLog.i(TAG, "playback started")
                    false -> AppLog.i(TAG, "playback started")
                }
            }
            // Only READY and ENDED get a second log line; IDLE and BUFFERING stop after the
            // summary above.
            Player.STATE_ENDED -> {
                AppLog.i(TAG, "playback ended")
            }
        }
    }

    override fun onPlayerError(error: PlaybackException) {
        AppLog.i(TAG, "playerError: $error")
    }

    companion object {
        private const val TAG = "ExoPlayer"
    }

}
