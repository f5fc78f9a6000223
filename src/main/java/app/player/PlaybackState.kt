package app.player

import androidx.media3.common.Player

/**
 * What the player screen shows of the player: its state (a Player.STATE_* value), whether it
 * plays, position and duration in milliseconds, the playlist index, and the repeat mode (null
 * until the loop setting has been read).
 */
data class PlaybackState(
    val playerState: Int = Player.STATE_IDLE,
    val isPlaying: Boolean = false,
    val position: Long = 0L,
    val duration: Long = 0L,
    val currentIndex: Int = 0,
    val repeatMode: Int? = null
)
