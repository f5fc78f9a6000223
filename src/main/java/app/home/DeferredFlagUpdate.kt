package app.home

import kotlinx.coroutines.CoroutineScope

/**
 * Sets [HomeViewModel.permissionState], the grid_view preference, to the given value.
 */
class DeferredFlagUpdate(private val target: HomeViewModel, private val enabled: Boolean) : suspend (CoroutineScope) -> Unit {
    /**
     * Only assigns the flag; nothing here actually suspends.
     */
    override suspend fun invoke(scope: CoroutineScope) { target.permissionState.set(enabled) }
}
