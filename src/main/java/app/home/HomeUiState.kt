package app.home

import capture.RecordingItem
import app.storage.StorageInfo

/**
 * storageStats may be null, so readers must handle its absence.
 */
data class HomeUiState(
    val loading: Boolean,
    val permissionState: RecordingItem,
    val recorderState: RecorderState,
    val recordingsState: RecordingsState,
    val storageStats: StorageInfo?
)
