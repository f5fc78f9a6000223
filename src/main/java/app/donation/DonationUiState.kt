package app.donation

/** What the donation sheet shows: the product to buy ([ProductLoaded]) or the outcome of a purchase or restore. */
sealed interface DonationUiState

data object Loading : DonationUiState

data object Success : DonationUiState

data object Cancelled : DonationUiState

data object Error : DonationUiState

data object Empty : DonationUiState
