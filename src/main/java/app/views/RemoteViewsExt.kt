package app.views

import android.view.View
import android.widget.RemoteViews

/** Shows the view [viewId] or takes it out of the layout. */
fun RemoteViews.setVisible(viewId: Int, visible: Boolean) =
    setViewVisibility(viewId, if (visible) View.VISIBLE else View.GONE)
