/*
 * Reports web view navigation to the help screen and routes links. Page starts and finishes go to
 * the loading callbacks, and each start maps the URL's last path segment to a title resource.
 */
package app.ui.about

import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Bitmap
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.browser.customtabs.CustomTabsIntent
import app.core.ContextProvider
import com.quarero.screenrecorder.R

class HelpWebViewClient(
    private val onPageStarted: Function0<Unit>,
    private val onTitleChanged: Function1<Int, Unit>,
    private val onPageFinished: Function0<Unit>,
    private val contextProvider: ContextProvider
) : WebViewClient() {
  override fun onPageFinished(view: WebView?, url: String?) {
    onPageFinished()
  }
  override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
    onPageStarted()
    val last = url?.split("/")?.lastOrNull()
    when {
      (last == "nsrecorder") -> onTitleChanged.invoke(R.string.privacy_policy)
      (last == "screenrecorderhelpandfeedback") -> onTitleChanged.invoke(R.string.help_and_feedback)
      else -> {}
    }
  }
  override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
    // Google pages stay in the web view; any other link opens in a custom tab.
    val host = request?.url?.host
    if ((host == "www.google.com") || (host == "sites.google.com")) return false
    val url = request?.url
    if (url != null) {
      val ctx = contextProvider.context
      val customTabsIntent = CustomTabsIntent.Builder().build()
      // The provider's context need not be an Activity, and a non-Activity context can start an
      // activity only with this flag.
      customTabsIntent.intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
      try {
        customTabsIntent.launchUrl(ctx, url)
      } catch (_: ActivityNotFoundException) {
        // Runs only when no app can show the custom tab.
        val chooser = Intent.createChooser(
                Intent(Intent.ACTION_VIEW).setData(url), ctx.getString(R.string.view_url))
            .apply { addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) }
        ctx.startActivity(chooser)
      }
    }
    // True stops the web view from loading the link itself, also when the request has no URL.
    return true
  }
}
