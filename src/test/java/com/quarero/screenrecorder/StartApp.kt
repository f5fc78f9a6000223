package com.quarero.screenrecorder

import android.Manifest
import android.content.ContentValues
import android.content.Intent
import android.os.Environment
import android.provider.MediaStore
import devicestubs.MediaStoreProvider
import android.app.Activity
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ActivityScenario
import org.junit.Rule
import androidx.test.core.app.ApplicationProvider
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start command of the README: registers the MediaStore stand-in as a device provides it,
 * adds `-Drecordings=N` sample videos to the recordings folder, launches the manifest's launcher
 * activity as a device would (the App first), prints the texts on screen and writes a PNG of it.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @get:Rule
    val rule = createEmptyComposeRule()

    @Test
    fun start() {
        val context = ApplicationProvider.getApplicationContext<App>()
        Robolectric.setupContentProvider(MediaStoreProvider::class.java, MediaStore.AUTHORITY)
        // As on a device where the user has let the app read its videos.
        shadowOf(context).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_MEDIA_VIDEO)
        val folder = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), context.getString(R.string.app_name))
        repeat(System.getProperty("recordings")?.toInt() ?: 0) { i ->
            context.contentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, ContentValues().apply {
                put(MediaStore.Video.Media.DATA, File(folder, "Recording_${i + 1}.mp4").path)
                put(MediaStore.Video.Media.DISPLAY_NAME, "Recording_${i + 1}.mp4")
                put(MediaStore.Video.Media.DATE_ADDED, System.currentTimeMillis() / 1000 - i * 86400L)
                put(MediaStore.Video.Media.DURATION, (i + 1) * 42_000L)
                put(MediaStore.Video.Media.SIZE, (i + 1) * 7_500_000L)
                put(MediaStore.Video.Media.WIDTH, 1080)
                put(MediaStore.Video.Media.HEIGHT, 1920)
            })
        }
        val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        val activityClass = Class.forName(launch.component!!.className).asSubclass(Activity::class.java)
        // The screen's clock runs by hand, as the empty state's animation never ends.
        rule.mainClock.autoAdvance = false
        ActivityScenario.launch<Activity>(Intent(launch)).onActivity { activity ->
            check(activityClass.isInstance(activity))
        }.also { scenario ->
            // Lets the recordings load on their IO thread and the screen settle.
            repeat(20) { Thread.sleep(50); rule.mainClock.advanceTimeBy(100) }
            scenario.onActivity { activity ->
                println("Started ${activity.javaClass.name}; on screen:")
                Screen.texts(activity).forEach { println("  $it") }
                println("Screenshot: ${Screen.png(activity, File("target/start.png"))}")
            }
        }
    }
}
