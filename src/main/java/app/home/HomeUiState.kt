/*
 * Holds one snapshot of home screen state: loading, permission request, recorder, recordings and
 * optional storage stats.
 */
package app.home

import app.permissions.PermissionRequest
import app.storage.StorageInfo

data class HomeUiState(
    val loading: Boolean,
    val permissionRequest: PermissionRequest,
    val recorderState: RecorderState,
    val recordingsState: RecordingsState,
    val storageStats: StorageInfo?
)
