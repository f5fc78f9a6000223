/*
 * Bundles playback state, the recording list and any current error into one value.
 */
package app.player

import app.recording.Recording

data class PlayerUiState(
    val playerPlaybackState: PlaybackState,
    val recordings: List<Recording>,
    val error: Exception?
)
