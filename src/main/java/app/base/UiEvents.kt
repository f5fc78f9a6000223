package app.base

/** Events that the home view model sends to its screen through eventsFlow. */
object ShowInterstitialAd

data class ShowPurchaseDialog(val productId: String)

object ShowReviewDialog
