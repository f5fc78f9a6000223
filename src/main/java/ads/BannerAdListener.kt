/*
 * Logs each banner ad lifecycle callback under the BannerAd tag and does nothing else; a failed
 * load records the error's code, message and domain in one line.
 */
package ads

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.LoadAdError
import app.log.AppLog

class BannerAdListener : AdListener() {
    override fun onAdLoaded() {
        AppLog.i("BannerAd", "Banner ad loaded successfully.")
    }

    override fun onAdFailedToLoad(error: LoadAdError) {
        AppLog.i(
            "BannerAd",
            "Banner ad failed to load: Code=${error.code}, Message=${error.message}, Domain=${error.domain}"
        )
    }

    override fun onAdOpened() {
        AppLog.i("BannerAd", "Banner ad opened (user clicked).")
    }

    override fun onAdClosed() {
        AppLog.i("BannerAd", "Banner ad closed (user returned to app).")
    }
}
