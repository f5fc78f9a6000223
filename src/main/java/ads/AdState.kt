package ads

/**
 * Load state of the interstitial ad (also written AdLoadState and AdStatus): Idle, Loading,
 * Loaded, or [FailedState] with the error text.
 */
sealed class AdState {
    data object Idle : AdState()
    data object Loading : AdState()
    data object Loaded : AdState()
}
