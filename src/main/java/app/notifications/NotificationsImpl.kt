package app.notifications

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import app.util.isSdkAtLeast
import com.quarero.screenrecorder.R

/**
 * The recorder's notifications. [isAppOpen] is true while the home screen is shown; no
 * post-record notification is posted then. Their channels exist from the first use on: the
 * recorder service's controls ("foreground_services") and the recorded videos ("video_recorded").
 */
class NotificationsImpl(val context: Context) : NotificationProvider {
    val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    @Volatile
    var isAppOpen = false

    init {
        if (isSdkAtLeast(Build.VERSION_CODES.O)) {
            notificationManager.createNotificationChannel(
                NotificationChannel("foreground_services", context.getString(R.string.recording_controls_channel), NotificationManager.IMPORTANCE_LOW)
            )
            notificationManager.createNotificationChannel(
                NotificationChannel("video_recorded", context.getString(R.string.video_recorded_channel), NotificationManager.IMPORTANCE_DEFAULT)
            )
        }
    }
}
