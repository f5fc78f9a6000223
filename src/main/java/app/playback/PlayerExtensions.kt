package app.playback

import androidx.media3.common.Player

/**
 * The play/pause button: an idle or ended player always gets play; otherwise a player that plays
 * or is about to play pauses, and a paused one plays.
 */
fun Player.togglePlayback() {
    if (playbackState != Player.STATE_IDLE && playbackState != Player.STATE_ENDED && (isPlaying || playWhenReady)) {
        pause()
    } else {
        play()
    }
}
