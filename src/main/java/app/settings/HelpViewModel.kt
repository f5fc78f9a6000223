package app.settings

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.webkit.WebViewCompat
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/** The help centre's view model: help & feedback is a web page, so it is available where the device has a WebView. */
class HelpViewModel(application: Application) : AndroidViewModel(application) {
    val helpAndFeedbackAvailable: StateFlow<Boolean> =
        MutableStateFlow(WebViewCompat.getCurrentWebViewPackage(application) != null)
}
