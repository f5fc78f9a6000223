package app.home

import kotlinx.coroutines.CoroutineScope

/** The home screen's refresh task: [refreshRecordings] after [settleDelay] milliseconds of settling. */
class RefreshRecordingsTask(private val viewModel: HomeViewModel, private val settleDelay: Long) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = refreshRecordings(viewModel, settleDelay)
}
