package app.notifications

import android.app.NotificationManager
import android.content.Context

/**
 * The recorder's notifications. [isAppOpen] is true while the home screen is shown; no
 * post-record notification is posted then.
 */
class NotificationsImpl(val context: Context) : NotificationProvider {
    val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    @Volatile
    var isAppOpen = false
}
