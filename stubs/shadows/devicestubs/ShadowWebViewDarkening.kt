// Stand-in for the device's WebView package behind androidx.webkit's WebSettingsCompat, which
// Robolectric lacks (its WebView takes no darkening choice, so the call throws): a Robolectric
// shadow, compiled with the tests only and switched on in src/test/resources/robolectric.properties
// with androidx.webkit among the instrumented packages. Like the WebView, it takes the choice of
// algorithmic darkening for the page.
package devicestubs

import android.webkit.WebSettings
import androidx.webkit.WebSettingsCompat
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

@Implements(WebSettingsCompat::class)
class ShadowWebViewDarkening {
    companion object {
        /** The last darkening choice that a page's settings took, null before any (Robolectric keeps it across tests). */
        @JvmStatic
        var darkeningAllowed: Boolean? = null

        @JvmStatic
        @Implementation
        fun setAlgorithmicDarkeningAllowed(settings: WebSettings, allow: Boolean) {
            darkeningAllowed = allow
        }
    }
}
