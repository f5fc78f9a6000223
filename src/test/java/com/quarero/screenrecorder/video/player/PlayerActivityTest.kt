package com.quarero.screenrecorder.video.player

import android.content.ContentUris
import android.content.ContentValues
import android.content.Intent
import android.os.Environment
import android.provider.MediaStore
import androidx.compose.material3.darkColorScheme
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.text.TextLayoutResult
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import app.settings.Theme
import com.f2prateek.rx.preferences2.Preference
import com.quarero.screenrecorder.App
import com.quarero.screenrecorder.R
import devicestubs.MediaStoreProvider
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.koin.core.qualifier.named
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PlayerActivityTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    private val context = ApplicationProvider.getApplicationContext<App>()

    /**
     * Stops the Koin container the test used, so the next test finds none running.
     */
    @After
    fun stopApp() = stopKoin()

    /** Three rows in the MediaStore stand-in, newest first; their ids. */
    private fun addRecordings(): List<Long> {
        // Registers the provider under MediaStore's authority; the inserts below reach it only
        // after this call.
        Robolectric.setupContentProvider(MediaStoreProvider::class.java, MediaStore.AUTHORITY)
        // The provider sets bucket_display_name from the parent folder's name, here the app name.
        val folder = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), context.getString(R.string.app_name))
        return (1..3).map { i ->
            val uri = context.contentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, ContentValues().apply {
                put(MediaStore.Video.Media.DATA, File(folder, "Recording_$i.mp4").path)
                put(MediaStore.Video.Media.DISPLAY_NAME, "Recording_$i.mp4")
                // Seconds, i days back: row 1 is a day old and row 3 is 259200 s old, so row 1 is
                // newest.
                put(MediaStore.Video.Media.DATE_ADDED, System.currentTimeMillis() / 1000 - i * 86400L)
                put(MediaStore.Video.Media.DURATION, i * 42_000L)
                put(MediaStore.Video.Media.SIZE, i * 7_500_000L)
                put(MediaStore.Video.Media.WIDTH, 1080)
                put(MediaStore.Video.Media.HEIGHT, 1920)
            })!!
            // The provider appends the new row id to the uri, and parseId reads it back.
            ContentUris.parseId(uri)
        }
    }

    private fun open(recordingId: Long) =
        ActivityScenario.launch<PlayerActivity>(Intent(context, PlayerActivity::class.java).putExtra("recordingId", recordingId))

    @Test
    fun opensOnTheRecordingOfItsExtraInTheThemeOfTheSettings() {
        // Set before launch so the activity reads the dark theme from its first frame.
        GlobalContext.get().get<Preference<Int>>(named("theme_preference")).set(Theme.DARK.ordinal)
        // Index 1 is the second insert, whose name is Recording_2.mp4; use closes the scenario at
        // the end.
        open(addRecordings()[1]).use {
            // The title shows while the controls do: at first, and again when playback fails (the
            // stand-in rows have no video file).
            rule.waitUntil(10_000) { rule.onAllNodesWithText("Recording_2.mp4").fetchSemanticsNodes().isNotEmpty() }
            // The top bar's buttons: back, loop, then the menu with "open in another app".
            rule.onAllNodes(SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Button))[2].performClick()
            val item = rule.onNodeWithText(context.getString(R.string.open_in_external_player)).fetchSemanticsNode()
            // The action fills the list with the item's text layout; single() requires exactly
            // one.
            val layout = mutableListOf<TextLayoutResult>().also { item.config[SemanticsActions.GetTextLayoutResult].action!!(it) }
            // The item's text colour must equal onSurface of the default dark colour scheme.
            assertEquals(darkColorScheme().onSurface, layout.single().layoutInput.style.color)
        }
    }
}
