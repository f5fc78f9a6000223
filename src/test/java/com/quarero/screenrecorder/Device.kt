package com.quarero.screenrecorder

import android.Manifest
import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import android.app.Service
import android.app.usage.StorageStatsManager
import android.os.Environment
import android.os.Process
import android.os.storage.StorageManager
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.TextView
import android.os.Looper
import android.provider.MediaStore
import devicestubs.MediaStoreProvider
import java.time.Duration
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowWindowManagerImpl
import org.robolectric.shadows.StorageVolumeBuilder

/**
 * The device around the app: what it provides (the MediaStore, the permissions the
 * user allowed) and the system's part in running the app's services and its clock.
 */
class Device(private val app: Application) {
    private val services = mutableMapOf<Class<out Service>, ServiceController<out Service>>()

    fun setUp() {
        Robolectric.setupContentProvider(MediaStoreProvider::class.java, MediaStore.AUTHORITY)
        shadowOf(app).grantPermissions(
            Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.RECORD_AUDIO, Manifest.permission.POST_NOTIFICATIONS,
        )
        ShadowSettings.setCanDrawOverlays(true)
    }

    /** The primary storage with [freeBytes] free of 64 GiB. */
    fun setFreeStorage(freeBytes: Long) {
        val storage = app.getSystemService(StorageManager::class.java)
        shadowOf(storage).addStorageVolume(
            StorageVolumeBuilder("primary", app.getExternalFilesDir(null)!!, "Internal", Process.myUserHandle(), Environment.MEDIA_MOUNTED)
                .setIsPrimary(true).build()
        )
        shadowOf(app.getSystemService(StorageStatsManager::class.java))
            .setStorageDeviceFreeAndTotalBytes(StorageManager.UUID_DEFAULT, freeBytes, 64L shl 30)
    }

    /** Hands the intents that the app started services with to them, creating a service at its first. */
    fun runServices() {
        while (true) {
            val intent = shadowOf(app).nextStartedService ?: break
            val type = Class.forName(intent.component!!.className).asSubclass(Service::class.java)
            val controller = services.getOrPut(type) { Robolectric.buildService(type, intent).create() }
            controller.withIntent(intent).startCommand(0, 1)
        }
        services.values.removeIf { controller ->
            shadowOf(controller.get()).isStoppedBySelf.also { if (it) controller.destroy() }
        }
    }

    fun <T : Service> service(type: Class<T>): T? = services[type]?.get()?.let(type::cast)

    fun notification(id: Int): Notification? = shadowOf(app.getSystemService(NotificationManager::class.java)).getNotification(id)

    /** The text of the expanded notification [id] (a custom one). */
    fun notificationText(id: Int): CharSequence =
        notification(id)!!.bigContentView.apply(app, FrameLayout(app)).findViewById<TextView>(R.id.notification_text)!!.text

    /** A recording is saved: the "video recorded" notification has got its picture, the save's last step. */
    fun recordingSaved() = notification(33)?.extras?.getString(Notification.EXTRA_TEMPLATE)?.endsWith("BigPictureStyle") == true

    /** Taps the view [viewId] of the expanded notification [id] (a custom one), as in the notification shade. */
    fun tapNotification(id: Int, viewId: Int) {
        notification(id)!!.bigContentView.apply(app, FrameLayout(app)).findViewById<View>(viewId)!!.performClick()
        pass()
    }

    /** The view [viewId] in the windows that the app shows over other apps. */
    fun overlayView(viewId: Int): View? =
        Shadow.extract<ShadowWindowManagerImpl>(app.getSystemService(WindowManager::class.java)).views
            .firstNotNullOfOrNull { it.findViewById<View>(viewId) }

    /** Lets [seconds] pass on the main thread, running the app's services as they are started. */
    fun pass(seconds: Long = 0) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))
        runServices()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Runs the main thread and the services until [done], as background work (saving) goes on. */
    fun waitFor(done: () -> Boolean) {
        repeat(200) {
            pass()
            if (done()) return
            Thread.sleep(25)
        }
        check(done()) { "The device waited 5 seconds in vain" }
    }
}
