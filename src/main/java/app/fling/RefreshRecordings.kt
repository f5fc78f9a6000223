package app.fling

import android.app.Application
import disk.DiskUsage
import flowutil.StateUpdates
import app.home.HomeViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import loaders.RecordingsLoad
import logging.AppLog
import permissions.StoragePermissions

suspend fun refreshRecordings(viewModel: HomeViewModel, settleDelay: Long) {
    val refreshing = viewModel.isRefreshing
    val recordings = viewModel.recordings
    AppLog.info("HomeViewModel", "refreshRecordings()")
    // Without storage permission the list is cleared and refreshing is never set, so the indicator
    // is not shown.
    if (!(viewModel.permissions as StoragePermissions).isGranted()) {
        AppLog.warn("HomeViewModel", "refreshRecordings() - don't have storage permission yet.")
        StateUpdates.set(recordings, emptyList<Any?>())
        return
    }
    StateUpdates.set(refreshing, true)
    val loaded = withContext(
        viewModel.ioDispatcher,
        RecordingsLoad(viewModel, null, 3) as suspend CoroutineScope.() -> Any?
    )
    // The load result must be a List, or this cast throws.
    StateUpdates.set(recordings, loaded as List<*>)
    delay(settleDelay)
    // After the delay, refreshing stays true while the recorder is busy instead of always dropping
    // to false.
    StateUpdates.set(refreshing, viewModel.recorder.isBusy())
    val storage = viewModel.storageInfo
    val app: Application = viewModel.app
    StateUpdates.set(storage, DiskUsage.query(app))
}
