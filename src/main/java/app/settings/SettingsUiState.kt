/*
 * Carries one immutable snapshot of the settings screen; videoQuality may be null, so readers must
 * handle its absence.
 */
package app.settings

import app.capture.AudioSource

data class SettingsUiState(
    val dynamicColor: Boolean,
    val theme: Theme,
    val countdown: Int,
    val stopRecordingOnScreenOff: Boolean,
    val stopRecordingOnShake: Boolean,
    val videoQuality: OptionGroups?,
    val recordAudio: Boolean,
    val audioSource: AudioSource,
    val isPaidUser: Boolean
)
