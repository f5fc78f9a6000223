/*
 * Renders the premium purchase bottom sheet and the pieces shown inside it. DonationSheet gets its
 * view model from Koin and turns the view model's uiState into Compose state that starts at
 * Loading. It also starts a product query once, when the sheet first appears. The sheet body hands
 * the current state, plus purchase, restore and dismiss callbacks, to DonationSheetContent, which
 * animates between states. PremiumOffer lays out a product's offer with buy and restore buttons,
 * DismissibleMessage shows a centred message with a close button, and Confetti plays a Lottie
 * animation from a raw resource.
 */
package app.donation

import androidx.compose.animation.AnimatedContent
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewModelScope
import app.analytics.AnalyticsLogger
import app.util.findActivity
import app.util.WhileUiSubscribed
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.rememberLottieComposition
import com.android.billingclient.api.ProductDetails
import com.quarero.screenrecorder.R
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.stateIn
import org.koin.androidx.compose.koinViewModel

val dialogWidth = 320f

val purchaseContentHeight = 320.dp

@Composable
fun Confetti(modifier: Modifier) {
    // The composition loads asynchronously, so it can be null for the first frames, and nothing is
    // drawn until it resolves.
    val composition by rememberLottieComposition(spec = LottieCompositionSpec.RawRes(R.raw.lottie_anim_confetti))
    LottieAnimation(
        composition = composition,
        modifier = modifier
    )
}

@Composable
fun BoxScope.DismissibleMessage(text: String, dismiss: () -> Unit) {
    Text(
        text = text,
        modifier = Modifier
            .padding(horizontal = 16.dp)
            .padding(bottom = 36.dp)
            .fillMaxWidth()
            .align(Alignment.Center),
        fontWeight = FontWeight.Bold,
        textAlign = TextAlign.Center,
        style = MaterialTheme.typography.headlineLarge
    )
    // DonationButton takes its modifier, click handler, flag and label by position. Dismiss is
    // passed straight through, so closing is left to the caller.
    DonationButton(
        Modifier
            .align(Alignment.BottomCenter)
            .padding(16.dp),
        dismiss,
        true,
        stringResource(id = R.string.close)
    )
}

@Composable
fun PremiumOffer(
    productDetails: ProductDetails,
    purchaseClicked: (ProductDetails) -> Unit,
    restoreClicked: () -> Unit
) {
    Column(
        modifier = Modifier
            .padding(horizontal = 16.dp)
    ) {
        Icon(
            imageVector = ImageVector.vectorResource(R.drawable.ic_premium),
            contentDescription = null, // decorative element
            modifier = Modifier
                .padding(vertical = 12.dp)
                .size(36.dp)
                .align(Alignment.CenterHorizontally),
            tint = MaterialTheme.colorScheme.primary
        )
        Text(
            text = stringResource(id = R.string.premium_message_description),
            modifier = Modifier.fillMaxWidth(),
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.titleMedium
        )
        Spacer(modifier = Modifier.height(12.dp).fillMaxWidth())
        Text(
            text = stringResource(id = R.string.premium_message_features),
            modifier = Modifier.fillMaxWidth(),
            fontWeight = FontWeight.Normal,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.titleMedium
        )
        Spacer(modifier = Modifier.height(12.dp).fillMaxWidth())
        // If oneTimePurchaseOfferDetails is null, an empty string fills the price slot instead of
        // failing.
        val purchaseText = stringResource(
            R.string.purchase_for,
            productDetails.oneTimePurchaseOfferDetails?.formattedPrice ?: ""
        )
        // The lambda captures productDetails, so the caller receives exactly the product this
        // offer was built from.
        DonationButton(
            Modifier.padding(vertical = 8.dp),
            { purchaseClicked(productDetails) },
            false,
            purchaseText
        )

        val restoreText = stringResource(
            id = R.string.restore_purchase,
            productDetails.oneTimePurchaseOfferDetails?.formattedPrice ?: ""
        )
        DonationButton(
            Modifier.padding(vertical = 8.dp),
            restoreClicked,
            true,
            restoreText
        )
    }
}

@Composable
fun DonationSheetContent(
    donationUiState: DonationUiState,
    dismiss: () -> Unit,
    purchase: (ProductDetails) -> Unit,
    restore: () -> Unit
) {
    // A transition runs when the target state changes under equals. During a transition the lambda
    // runs for both the outgoing and incoming states, so it may receive the old one.
    AnimatedContent(targetState = donationUiState, label = "") {
        // PurchaseStateContent returns a composable that takes the AnimatedContent scope and a
        // state. It is built and invoked straight away on each composition.
        PurchaseStateContent(purchase, restore, dismiss)(this, it)
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun DonationSheet(
    dismiss: () -> Unit,
    viewModel: DonationViewModel = koinViewModel(),
) {
    val context = LocalContext.current
    // stateIn starts at Loading and shares the flow in the view model scope under
    // WhileUiSubscribed. collectAsStateWithLifecycle stops collecting while the lifecycle is below
    // started.
    val uiState by viewModel.uiState
        .asStateFlow()
        .stateIn(viewModel.viewModelScope, WhileUiSubscribed, Loading)
        .collectAsStateWithLifecycle()
    // Because the effect is keyed on Unit, products are queried once per entry into composition,
    // not on every recomposition. Leaving composition cancels a query that is still running.
    LaunchedEffect(Unit) {
        viewModel.queryProducts()
    }
    
    // skipPartiallyExpanded opens the sheet fully expanded, with no half-height stop.
    val modalBottomSheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)

    // The empty dragHandle draws no handle. Dismissal still reaches the caller through
    // onDismissRequest.
    ModalBottomSheet(
        onDismissRequest = dismiss,
        sheetState = modalBottomSheetState,
        dragHandle = {}
    ) {
        // A new Context gives a new purchase handler; the restore handler is keyed on the view
        // model alone.
        val purchase = remember(viewModel, context) {
            { productDetails: ProductDetails ->
                val activity = findActivity(context)!!
                // The event is logged before the billing flow starts, so it counts attempts, not
                // completed purchases.
                AnalyticsLogger.logEvent("purchase_started", null)
                viewModel.purchase(activity, productDetails)
                // Returning Unit gives the lambda the type (ProductDetails) -> Unit and drops the
                // Job that purchase returns.
                Unit
            }
        }
        // Here too, the trailing Unit drops the Job returned by restore so the callback matches ()
        // -> Unit.
        val restore = remember(viewModel) { { viewModel.restore(); Unit } }
        DonationSheetContent(uiState, dismiss, purchase, restore)
    }
}
