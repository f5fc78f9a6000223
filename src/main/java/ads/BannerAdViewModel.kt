/*
 * Builds the home banner's AdView, sized to the current screen width, and starts loading an ad
 * only when the consent information allows ad requests; otherwise the view is returned without an
 * ad. Each call makes a new view, which the caller then owns.
 */
package ads

import android.app.Application
import android.content.Context
import androidx.lifecycle.AndroidViewModel
import app.log.AppLog
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView

/** Builds the home banner's AdView. */
class BannerAdViewModel(
    application: Application,
    val consentManager: ConsentInformationHolder,
) : AndroidViewModel(application) {
    val context: Context = application

    fun createView(): AdView {
        val view = AdView(context)
        view.adUnitId = "ca-app-pub-0000000000000000/0000000000"
        // The anchored adaptive size is computed from the screen width in dp for the current
        // orientation, so it stays fixed for this view's lifetime.
        val adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(
            getApplication<Application>(),
            context.resources.configuration.screenWidthDp
        )
        view.setAdSize(adSize)
        AppLog.i("BannerAd", "AdView created with size: " + adSize + ", AdUnitId: " + view.adUnitId)
        // The listener is attached before loadAd, so no load callback is missed.
        view.adListener = BannerAdListener()
        if (consentManager.getConsentInformation().canRequestAds()) {
            AppLog.i("BannerAd", "Loading ad for AdView: " + view)
            view.loadAd(AdRequest.Builder().build())
        } else {
            AppLog.i("BannerAd", "Consent not granted - skipping banner ad load")
        }
        return view
    }
}
