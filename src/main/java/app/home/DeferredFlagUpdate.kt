package app.home

import kotlinx.coroutines.CoroutineScope

/**
 * Sets [HomeViewModel.gridView], the grid_view preference, to the given value.
 */
class DeferredFlagUpdate(private val viewModel: HomeViewModel, private val enabled: Boolean) : suspend (CoroutineScope) -> Unit {
    /**
     * Only assigns the flag; nothing here actually suspends.
     */
    override suspend fun invoke(scope: CoroutineScope) { viewModel.gridView.set(enabled) }
}
