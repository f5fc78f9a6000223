/*
 * Renders the body of the donation purchase flow for one DonationUiState at a time. It reserves
 * space above the navigation bar and keeps a minimum height, so switching states does not collapse
 * the area. The caller passes the state on each call to invoke. The class holds only the three
 * callbacks and hands them unchanged to the offer and message composables. Confetti is layered
 * behind the success message in the same Box.
 */
package app.donation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import com.android.billingclient.api.ProductDetails
import com.quarero.screenrecorder.R

/**
 * Purchase flow body with one branch per DonationUiState. The three callbacks are passed straight
 * through.
 */
class PurchaseStateContent(
    private val onPurchase: (ProductDetails) -> Unit,
    private val onRestore: () -> Unit,
    private val onDismiss: () -> Unit,
) {
    @Composable
    operator fun invoke(animatedContentScope: AnimatedContentScope, state: DonationUiState) {
        // The navigation bar inset comes back in pixels, so the next line converts it to dp with
        // the same density before it can be used as padding.
        val bottomInset = WindowInsets.navigationBars.getBottom(LocalDensity.current)
        val bottomPadding = with(LocalDensity.current) { bottomInset.toDp() }
        // The minimum height keeps the spinner, the offer and the short messages in an area at
        // least purchaseContentHeight tall, which is also the height the confetti is drawn at.
        Box(
            modifier = Modifier
                .padding(bottom = bottomPadding)
                .fillMaxWidth()
                .defaultMinSize(minHeight = purchaseContentHeight),
        ) {
            // Box stacks its children in call order, so the confetti placed here sits underneath
            // the thank-you message drawn by the when branch below.
            if (state is Success) {
                Confetti(modifier = Modifier.height(purchaseContentHeight).fillMaxWidth())
            }
            when (state) {
                is Loading -> {
                    CircularProgressIndicator(modifier = Modifier.align(Alignment.Center))
                }

                is ProductLoaded -> {
                    // Only this state shows the offer, with restore offered alongside purchase,
                    // and both callbacks pass through untouched.
                    PremiumOffer(
                        productDetails = state.product,
                        purchaseClicked = onPurchase,
                        restoreClicked = onRestore,
                    )
                }

                is Success -> {
                    DismissibleMessage(
                        text = stringResource(id = R.string.thank_you),
                        dismiss = onDismiss,
                    )
                }

                is Cancelled -> {
                    // Cancelled and Error put a warning sign and a newline before the message;
                    // Success and Empty do not. Every result state dismisses through onDismiss.
                    DismissibleMessage(
                        text = "\u26a0\ufe0f\n" + stringResource(id = R.string.purchase_cancelled),
                        dismiss = onDismiss,
                    )
                }

                is Error -> {
                    DismissibleMessage(
                        text = "\u26a0\ufe0f\n" + stringResource(id = R.string.unknown_error),
                        dismiss = onDismiss,
                    )
                }

                is Empty -> {
                    DismissibleMessage(
                        text = stringResource(id = R.string.no_purchases_found),
                        dismiss = onDismiss,
                    )
                }
            }
        }
    }
}
