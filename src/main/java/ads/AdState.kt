package ads

/**
 * Load state of the interstitial ad: Idle, Loading,
 * Loaded, or [FailedState] with the error text.
 */
sealed class AdState {
    data object Idle : AdState()
    data object Loading : AdState()
    data object Loaded : AdState()
}
