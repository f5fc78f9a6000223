package app.home

/**
 * Sets [HomeViewModel.permissionState] to the given value.
 */
class DeferredFlagUpdate(private val target: HomeViewModel, private val enabled: Boolean) {
    /**
     * Only assigns the flag; nothing here actually suspends.
     */
    suspend fun run() { target.permissionState.value = enabled }
}
