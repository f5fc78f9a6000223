package app.ui.about

import android.content.Context

/**
 * The object that the help page reaches as "Android" from its scripts. The app's code calls no
 * member of it, so it offers the page none.
 */
class HelpJsBridge(val context: Context)
