package app.notifications

/** The app's notifications, [NotificationsImpl]. */
interface NotificationProvider
