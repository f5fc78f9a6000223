/*
 * Turns upstream flow values into one-shot UI events on the view model's eventsFlow, picking the
 * event by kind. Kind 0 sends an interstitial ad event, kind 1 sends a purchase dialog carrying
 * the emitted product id, and any other kind sends a review dialog. Each branch logs the tryEmit
 * result and returns Unit without suspending.
 */
package app.home;

import app.base.ShowInterstitialAd;
import app.base.ShowPurchaseDialog;
import app.base.ShowReviewDialog;
import app.log.AppLog;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.FlowCollector;

public final class HomeEventCollector implements FlowCollector<Object> {
    public final int kind;
    public final HomeViewModel viewModel;

    public HomeEventCollector(HomeViewModel viewModel, int kind) {
        this.kind = kind;
        this.viewModel = viewModel;
    }

    @Override
    public final Object emit(Object obj, Continuation<? super Unit> continuation) {
        switch (this.kind) {
            case 0:
                // tryEmit does not suspend. It returns false when eventsFlow's single buffer slot
                // is still held for a subscriber, so the logged boolean shows whether the event
                // was accepted.
                AppLog.i("HomeViewModel", "Received interstitial ad opportunity. Sent to UI: "
                        + this.viewModel.eventsFlow.tryEmit(ShowInterstitialAd.INSTANCE));
                return Unit.INSTANCE;
            case 1:
                // Here the upstream value must be a String, or the cast throws ClassCastException.
                String productId = (String) obj;
                AppLog.i("HomeViewModel", "Received purchase dialog opportunity. Sent to UI: "
                        + this.viewModel.eventsFlow.tryEmit(new ShowPurchaseDialog(productId)));
                return Unit.INSTANCE;
            default:
                AppLog.i("HomeViewModel", "Received review dialog opportunity. Sent to UI: "
                        + this.viewModel.eventsFlow.tryEmit(ShowReviewDialog.INSTANCE));
                return Unit.INSTANCE;
        }
    }
}
