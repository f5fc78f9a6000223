/*
 * Renders one of two unrelated composable slots chosen by kind, with inputs held as untyped fields
 * that each branch casts back. Kind 0 shows an action button that raises a permission-dialog flag,
 * plus PermissionPrompts whose three actions each lower it. Any other kind feeds player state and
 * an ExoPlayer into PlayerContent.
 */
package app.settings

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.media3.exoplayer.ExoPlayer
import app.playback.togglePlayback
import app.player.PlaybackState
import app.player.PlayerUiState
import app.player.ui.PlayerContent

class SettingsSlotContent(
    private val state: Any,
    private val payload: Any,
    private val callback: Any,
    private val kind: Int
) {
    @Composable
    operator fun invoke(receiver: Any?) {
        when (kind) {
            0 -> {
                // Casts must match the kind: a field of another class fails with
                // ClassCastException, while generic arguments such as Boolean are not checked at
                // runtime.
                val showPermissionDialog = state as MutableState<Boolean>
                val onNavigateToDeviceInfo = payload as () -> Unit
                val onBack = callback as () -> Unit
                Box {
                    Row {
                        IconButton(
                            onClick = remember(showPermissionDialog) {
                                { showPermissionDialog.value = true }
                            },
                            content = actionIconContent
                        )
                    }
                    // Reading through the delegate subscribes this composable to the flag, so
                    // toggling it recomposes and shows or hides the prompts.
                    val promptVisible by showPermissionDialog

                    PermissionPrompts(
                        promptVisible,
                        remember(showPermissionDialog) {
                            { showPermissionDialog.value = false }
                        },
                        remember(onNavigateToDeviceInfo, showPermissionDialog) {
                            {
                                // Closes the prompt before navigating, the same order the back
                                // action below uses.
                                showPermissionDialog.value = false
                                onNavigateToDeviceInfo()
                            }
                        },
                        remember(onBack, showPermissionDialog) {
                            {
                                showPermissionDialog.value = false
                                onBack()
                            }
                        }
                    )
                }
            }
            else -> {
                val uiState = state as PlayerUiState
                val exoPlayer = payload as ExoPlayer
                val playbackState = callback as PlaybackState
                val error = uiState.error
                // Bound method references are remembered per ExoPlayer instance, so PlayerContent
                // receives stable lambdas until the player object changes.
                val onTogglePlayback: () -> Unit = remember(exoPlayer) { exoPlayer::togglePlayback }
                val onSeekTo: (Long) -> Unit = remember(exoPlayer) { exoPlayer::seekTo }
                PlayerContent(
                    playbackState,
                    onTogglePlayback,
                    onSeekTo,
                    error
                )
            }
        }
    }
}
