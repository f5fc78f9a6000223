package ads

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.LoadAdError
import common.Utils

/**
 * Only logs banner lifecycle events and changes no state.
 */
class BannerAdListener : AdListener() {
    override fun onAdLoaded() {
        Utils.logInfo("BannerAd", "Banner ad loaded successfully.")
    }

    override fun onAdFailedToLoad(error: LoadAdError) {
        // Code, message and domain are all logged, since a code is read within its domain.
        Utils.logInfo(
            "BannerAd",
            "Banner ad failed to load: Code=${error.code}, Message=${error.message}, Domain=${error.domain}"
        )
    }

    override fun onAdOpened() {
        Utils.logInfo("BannerAd", "Banner ad opened (user clicked).")
    }

    override fun onAdClosed() {
        Utils.logInfo("BannerAd", "Banner ad closed (user returned to app).")
    }
}
