/*
 * Reloads the recording list for the home screen. Without storage permission it publishes an empty
 * list and leaves the loading flag untouched. Otherwise it sets loading, lists recordings on the
 * IO dispatcher, publishes them, waits, clears loading only if the repository is no longer busy,
 * and then refreshes storage info.
 */
package app.home

import app.log.AppLog
import app.recording.Recording
import app.storage.readStorageInfo
import app.permissions.DefaultPermissionChecker
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

suspend fun refreshRecordings(viewModel: HomeViewModel, settleDelay: Long) {
    val refreshing = viewModel.loadingFlow
    val recordings = viewModel.listFlow
    AppLog.i("HomeViewModel", "refreshRecordings()")
    if (!(viewModel.permissionChecker as DefaultPermissionChecker).hasStoragePermission()) {
        AppLog.w("HomeViewModel", "refreshRecordings() - don't have storage permission yet.")
        recordings.value = emptyList<Recording>()
        return
    }
    refreshing.value = true
    val loaded = withContext(viewModel.ioDispatcher) { viewModel.recordingRepository.listRecordings() }
    recordings.value = loaded
    // The wait comes after the list is published, so the loading flag stays true for at least
    // settleDelay.
    delay(settleDelay)
    refreshing.value = viewModel.recordingRepository.isBusy()
    viewModel.storageInfoFlow.value = readStorageInfo(viewModel.application)
}
