package com.quarero.screenrecorder.shortcuts

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import app.permissions.PermissionChecker
import app.ui.RecordingController
import org.koin.compose.koinInject

/**
 * Opened by a launcher shortcut: starts a recording and closes. Permissions that are missing are
 * asked for on the way, by the controller and the recorder service (BackgroundPermissionsActivity).
 */
class ShortcutRelay : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent { Content() }
    }

    @Composable
    fun Content(controller: RecordingController = koinInject(), permissionChecker: PermissionChecker = koinInject()) {
        show(controller, permissionChecker)
    }

    @Composable
    fun show(controller: RecordingController, permissionChecker: PermissionChecker) {
        LaunchedEffect(controller, permissionChecker) {
            RecordingController.startRecordingDefault(controller)
            finish()
        }
    }
}
