package com.quarero.screenrecorder.video.player

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import app.theme.AppTheme
import app.theme.ThemeViewModel
import app.player.ui.PlayerScreen
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Plays the recordings, starting on the one whose MediaStore id comes in the "recordingId" extra;
 * the others are a swipe away. Back closes it. It shows in the theme that the settings choose.
 */
class PlayerActivity : ComponentActivity() {
    private val themeViewModel: ThemeViewModel by viewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            AppTheme(themeViewModel) {
                // A missing recordingId reaches the content as -1.
                val recordingId = intent.getLongExtra("recordingId", -1L)
                PlayerScreen(recordingId, onBackClick = { finish() })
            }
        }
    }
}
