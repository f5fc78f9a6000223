package com.quarero.screenrecorder.video.player

import android.content.ContentUris
import android.content.ContentValues
import android.content.Intent
import android.os.Environment
import android.provider.MediaStore
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.quarero.screenrecorder.App
import com.quarero.screenrecorder.R
import devicestubs.MediaStoreProvider
import java.io.File
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PlayerActivityTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    @After
    fun stopApp() = stopKoin()

    @Test
    fun opensOnTheRecordingOfItsExtra() {
        val context = ApplicationProvider.getApplicationContext<App>()
        Robolectric.setupContentProvider(MediaStoreProvider::class.java, MediaStore.AUTHORITY)
        val folder = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), context.getString(R.string.app_name))
        val ids = (1..3).map { i ->
            val uri = context.contentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, ContentValues().apply {
                put(MediaStore.Video.Media.DATA, File(folder, "Recording_$i.mp4").path)
                put(MediaStore.Video.Media.DISPLAY_NAME, "Recording_$i.mp4")
                put(MediaStore.Video.Media.DATE_ADDED, System.currentTimeMillis() / 1000 - i * 86400L)
                put(MediaStore.Video.Media.DURATION, i * 42_000L)
                put(MediaStore.Video.Media.SIZE, i * 7_500_000L)
                put(MediaStore.Video.Media.WIDTH, 1080)
                put(MediaStore.Video.Media.HEIGHT, 1920)
            })!!
            ContentUris.parseId(uri)
        }

        ActivityScenario.launch<PlayerActivity>(
            Intent(context, PlayerActivity::class.java).putExtra("recordingId", ids[1])
        ).use {
            // The title shows while the controls do: at first, and again when playback fails (the
            // stand-in rows have no video file).
            rule.waitUntil(10_000) { rule.onAllNodesWithText("Recording_2.mp4").fetchSemanticsNodes().isNotEmpty() }
        }
    }
}
