package app.home;

import app.base.ShowInterstitialAd;
import app.base.ShowPurchaseDialog;
import app.base.ShowReviewDialog;
import app.logging.Log2;

/**
 * Forwards prompt opportunities to the view model's eventsFlow. kind picks which UI event is sent.
 */
public final class HomeEventCollector implements E8.j_2 {
    public final int kind;
    public final HomeViewModel viewModel;

    public HomeEventCollector(HomeViewModel viewModel, int kind) {
        this.kind = kind;
        this.viewModel = viewModel;
    }

    @Override
    public final Object emit(Object obj, g8.c_2 continuation) {
        switch (this.kind) {
            case 0:
                Log2.i("HomeViewModel", "Received interstitial ad opportunity. Sent to UI: "
                        + this.viewModel.eventsFlow.a(ShowInterstitialAd.INSTANCE));
                return c8.z_2.a;
            case 1:
                // Kind 1 requires the emitted value to be a String product id. Any other type
                // throws ClassCastException.
                String productId = (String) obj;
                Log2.i("HomeViewModel", "Received purchase dialog opportunity. Sent to UI: "
                        + this.viewModel.eventsFlow.a(new ShowPurchaseDialog(productId)));
                return c8.z_2.a;
            // Every kind other than 0 and 1 sends the review dialog event.
            default:
                Log2.i("HomeViewModel", "Received review dialog opportunity. Sent to UI: "
                        + this.viewModel.eventsFlow.a(ShowReviewDialog.INSTANCE));
                return c8.z_2.a;
        }
    }
}
