package com.quarero.screenrecorder.video.player

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.isSystemInDarkTheme
import app.theme.AppTheme
import app.ui2.PlayerScreen

/**
 * Plays the recordings, starting on the one whose MediaStore id comes in the "recordingId" extra;
 * the others are a swipe away. Back closes it.
 */
class PlayerActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            AppTheme(darkTheme = isSystemInDarkTheme(), dynamicColor = false) {
                // A missing recordingId reaches the content as -1.
                val recordingId = intent.getLongExtra("recordingId", -1L)
                PlayerScreen(recordingId, onBackClick = { finish() })
            }
        }
    }
}
