/*
 * Builds a Compose screen that shows a remote help page in a web view under a centered top bar
 * with an options menu. HelpAndFeedbackScreen owns the screen state (the title resource id, the
 * loading flag and the version dialog flag) and gives HelpWebView callbacks that write to it.
 * HelpWebView creates the web view once and attaches a HelpWebViewClient that reports page starts,
 * finishes and title changes back up. It keeps a reference to the view so both the hardware back
 * key and system back step through the page history before leaving the screen.
 */
package app.ui.about

import android.content.res.Configuration
import android.os.Build
import android.webkit.WebView
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material3.BasicAlertDialog
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.TopAppBarScrollBehavior
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.webkit.WebSettingsCompat
import androidx.webkit.WebViewFeature
import app.core.ContextProvider
import app.ui.MenuItem
import com.quarero.screenrecorder.R
import org.koin.compose.koinInject

/**
 * The help & feedback screen (route "helpandfeedback"): a top bar with an options menu over the help
 * page's web view, whose links lead on to the privacy policy.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun HelpAndFeedbackScreen(onBackClick: () -> Unit) {
  val ctx = LocalContext.current
  // Saveable, so an open version dialog survives a configuration change such as rotation.
  val showVersionInfo = rememberSaveable { mutableStateOf(false) }
  // Holds a string resource id, not text. It starts on the help and feedback title, the page the
  // web view opens, until the web client reports another page.
  val titleRes = rememberSaveable { mutableIntStateOf(R.string.help_and_feedback) }
  // Starts true because the page begins loading as soon as the web view is created; onPageStarted
  // and onPageFinished then toggle it on each navigation.
  val busy = rememberSaveable { mutableStateOf(true) }
  // Pinned behaviour keeps the bar in place while the web content scrolls; the nested scroll
  // connection below is what passes those scroll events to it.
  val scrollBehavior = TopAppBarDefaults.pinnedScrollBehavior()
  Scaffold(
      modifier =
          Modifier.fillMaxSize()
              .nestedScroll(scrollBehavior.nestedScrollConnection)
              .imePadding(),
      topBar = {
        HelpTopBar(
            title = ctx.getString(titleRes.intValue),
            scrollBehavior = scrollBehavior,
            onViewInGooglePlay = {},
            onSendFeedbackClick = {},
            onVersionInfoClick = { showVersionInfo.value = true },
            onBackClick = onBackClick)
      }) { innerPadding ->
        Box(Modifier.padding(innerPadding)) {
          // These callbacks only write to the state holders above, so the client, which
          // HelpWebView builds once, keeps working with the lambdas from the first composition.
          HelpWebView(
              onTitleChanged = { titleRes.intValue = it },
              onPageStarted = { busy.value = true },
              onPageFinished = { busy.value = false },
              onBackClick = onBackClick)
          // Drawn after the web view in the same Box, so the bar sits over the top edge of the
          // page while busy.
          if (busy.value) LinearProgressIndicator(Modifier.fillMaxWidth())
        }
        // Dismissing the dialog clears the flag, which removes the dialog on the next
        // recomposition.
        if (showVersionInfo.value) VersionInfoDialog(onDismiss = { showVersionInfo.value = false })
      }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun HelpTopBar(
    title: String,
    scrollBehavior: TopAppBarScrollBehavior?,
    onViewInGooglePlay: () -> Unit,
    onSendFeedbackClick: () -> Unit,
    onVersionInfoClick: () -> Unit,
    onBackClick: () -> Unit
) {
  // Menu visibility is local to the bar and saveable, so an open menu survives rotation.
  val menuExpanded = rememberSaveable { mutableStateOf(false) }
  CenterAlignedTopAppBar(
      title = { Text(text = title) },
      navigationIcon = {
        IconButton(onClick = onBackClick) {
          Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null)
        }
      },
      actions = {
        Box {
          Row {
            IconButton(
                onClick = { menuExpanded.value = true },
                modifier = Modifier.testTag("options:more")) {
                  Icon(Icons.Default.MoreVert, contentDescription = null)
                }
          }
          // The menu shares a Box with the button, which anchors it to the button; a tap outside
          // or back closes it through onDismissRequest.
          DropdownMenu(
              expanded = menuExpanded.value,
              onDismissRequest = { menuExpanded.value = false }) {
                // Each item closes the menu before running its callback, so the menu is gone even
                // when the callback opens a dialog or leaves the screen.
                MenuItem(
                    R.string.send_feedback,
                    onClick = {
                      menuExpanded.value = false
                      onSendFeedbackClick()
                    })
                MenuItem(
                    R.string.view_in_google_play_store,
                    onClick = {
                      menuExpanded.value = false
                      onViewInGooglePlay()
                    })
                MenuItem(
                    R.string.version_info,
                    onClick = {
                      menuExpanded.value = false
                      onVersionInfoClick()
                    })
              }
        }
      },
      scrollBehavior = scrollBehavior)
}

@Composable
fun HelpWebView(
    contextProvider: ContextProvider = koinInject(),
    onTitleChanged: (Int) -> Unit,
    onPageStarted: () -> Unit,
    onPageFinished: () -> Unit,
    onBackClick: () -> Unit
) {
  // Remembered so recompositions reuse one client; it keeps the callbacks and context provider
  // from the first composition.
  val client = remember {
    HelpWebViewClient(onPageStarted, onTitleChanged, onPageFinished, contextProvider)
  }
  // Set by both factory and update, and read by the key handler and BackHandler to reach the live
  // web view.
  val webViewState = remember { mutableStateOf<WebView?>(null) }
  AndroidView(
      factory = { context ->
        // The help page, with its scripts and the app's bridge, darkened by the web view in night
        // mode.
        WebView(context).apply {
          settings.javaScriptEnabled = true
          webViewClient = client
          addJavascriptInterface(HelpJsBridge(context), "Android")
          loadUrl("https://support.example/screenrecorder-help")
          // Night mode is read once, when the view is created; factory runs only once per
          // AndroidView, so the page is not re-themed later.
          val isDark = (resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
          // On Android 13 and later, when supported, algorithmic darkening is switched on or off
          // to match; otherwise the deprecated force-dark setting is used, and if neither feature
          // exists the page is left as it is.
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && WebViewFeature.isFeatureSupported(WebViewFeature.ALGORITHMIC_DARKENING)) {
            WebSettingsCompat.setAlgorithmicDarkeningAllowed(settings, isDark)
          } else if (WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK)) {
            @Suppress("DEPRECATION")
            WebSettingsCompat.setForceDark(settings, if (isDark) WebSettingsCompat.FORCE_DARK_ON else WebSettingsCompat.FORCE_DARK_OFF)
          }
        }.also { webViewState.value = it }
      },
      modifier =
          Modifier.verticalScroll(rememberScrollState()).onKeyEvent { event ->
            // Hardware back key navigates inside the web view history first.
            val webView = webViewState.value
            // Acting only on KeyUp makes one press step back once; returning true consumes the
            // key, while false lets it reach other handlers.
            if (event.type == KeyEventType.KeyUp &&
                event.key == Key.Back &&
                webView != null &&
                webView.canGoBack()) {
              webView.goBack()
              true
            } else {
              false
            }
          },
      update = { webViewState.value = it })
  // Always enabled, so system back is caught here. If the help page led to a linked page, the
  // first back returns to the help page and the next one calls onBackClick to leave.
  BackHandler(true) {
    val webView = webViewState.value
    if (webView != null && webView.canGoBack()) webView.goBack() else onBackClick()
  }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun VersionInfoDialog(onDismiss: () -> Unit) {
  // Tapping outside or pressing back calls onDismiss; the dialog shows only the version info label
  // from resources.
  BasicAlertDialog(onDismissRequest = onDismiss) {
    Surface(shape = MaterialTheme.shapes.large) {
      Text(text = stringResource(R.string.version_info), modifier = Modifier.padding(24.dp))
    }
  }
}
