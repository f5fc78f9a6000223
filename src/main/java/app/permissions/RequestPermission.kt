package app.permissions

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.media.projection.MediaProjectionManager
import android.net.Uri
import android.os.Build
import android.os.SystemClock
import android.provider.Settings
import android.widget.Toast
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.window.DialogProperties
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LifecycleEventEffect
import app.capture.ProjectionHolder
import app.capture.ProjectionManager
import app.log.AppLog
import app.util.isSdkAtLeast
import com.f2prateek.rx.preferences2.Preference
import com.google.accompanist.permissions.ExperimentalPermissionsApi
import com.google.accompanist.permissions.MultiplePermissionsState
import com.google.accompanist.permissions.rememberMultiplePermissionsState
import com.quarero.screenrecorder.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.koin.compose.koinInject
import org.koin.core.qualifier.named
import kotlin.concurrent.withLock

/**
 * Asks the user for [permission], the request the home screen holds, and reports the answer through
 * [onResult]. The three flags tell whether the user refused a permission for good before;
 * [projection] holds the screen-capture permission.
 */
@Composable
fun RequestPermission(
    permission: PermissionRequest,
    // The qualifier strings select which stored flag is resolved, so each must match the name it
    // was registered under.
    storageDenied: Preference<Boolean> = koinInject(named("storage_denied")),
    audioDenied: Preference<Boolean> = koinInject(named("audio_denied")),
    notificationDenied: Preference<Boolean> = koinInject(named("notification_denied")),
    projection: ProjectionHolder = koinInject(),
    onResult: (Boolean) -> Unit,
) {
    val coroutineScope = rememberCoroutineScope { Dispatchers.IO }
    // Attach the stored "denied permanently" flag to the requested permission.
    val resolvedPermission = remember(permission) {
        when (permission) {
            is StorageRequest -> StorageRequest(storageDenied.get())
            is AudioRequest -> AudioRequest(audioDenied.get())
            is NotificationRequest -> NotificationRequest(notificationDenied.get())
            else -> permission
        }
    }
    if (resolvedPermission is NoRequest) {
        AppLog.i("RequestPermission", "Requested permission is not valid: $resolvedPermission")
        return
    }
    val updateStorage: (Boolean) -> Unit = remember(coroutineScope, storageDenied) {
        { denied -> coroutineScope.launch { storageDenied.set(denied) } }
    }
    val updateAudio: (Boolean) -> Unit = remember(coroutineScope, audioDenied) {
        { denied -> coroutineScope.launch { audioDenied.set(denied) } }
    }
    val updateNotification: (Boolean) -> Unit = remember(coroutineScope, notificationDenied) {
        { denied -> coroutineScope.launch { notificationDenied.set(denied) } }
    }
    RequestPermission(resolvedPermission, updateStorage, updateAudio, updateNotification, projection, onResult)
}

@OptIn(ExperimentalPermissionsApi::class)
@Composable
private fun RequestPermission(
    permission: PermissionRequest,
    updateStorageDeniedPermanently: (Boolean) -> Unit,
    updateAudioDeniedPermanently: (Boolean) -> Unit,
    updateNotificationDeniedPermanently: (Boolean) -> Unit,
    projection: ProjectionHolder,
    onResult: (Boolean) -> Unit,
) {
    // 33 asks for READ_MEDIA_VIDEO, 30 for READ_EXTERNAL_STORAGE, and older levels for read and
    // write.
    val storagePermission = rememberMultiplePermissionsState(
        if (isSdkAtLeast(Build.VERSION_CODES.TIRAMISU)) {
            listOf(Manifest.permission.READ_MEDIA_VIDEO)
        } else if (isSdkAtLeast(Build.VERSION_CODES.R)) {
            listOf(Manifest.permission.READ_EXTERNAL_STORAGE)
        } else {
            listOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }
    )
    val audioPermission = rememberMultiplePermissionsState(listOf(Manifest.permission.RECORD_AUDIO))
    val notificationPermission = if (isSdkAtLeast(Build.VERSION_CODES.TIRAMISU)) {
        rememberMultiplePermissionsState(listOf(Manifest.permission.POST_NOTIFICATIONS))
    } else {
        null
    }
    // Checks run in a fixed order: storage, audio, notification, overlay, then projection. Only
    // the first unmet one shows a prompt.
    if (permission is StorageRequest && !storagePermission.allPermissionsGranted) {
        PermissionRationale(
            stringResource(R.string.storage_permission_prompt),
            stringResource(R.string.storage_permission_prompt_desc),
            storagePermission, deniedPermanently = permission.denied,
            updateDeniedPermanently = updateStorageDeniedPermanently, onResult = onResult
        )
    } else if (permission is AudioRequest && !audioPermission.allPermissionsGranted) {
        PermissionRationale(
            stringResource(R.string.audio_permission_prompt),
            stringResource(R.string.audio_permission_prompt_desc),
            audioPermission, true, permission.denied, updateAudioDeniedPermanently, onResult
        )
    } else if (permission is NotificationRequest && isSdkAtLeast(Build.VERSION_CODES.TIRAMISU) && !notificationPermission!!.allPermissionsGranted) {
        PermissionRationale(
            stringResource(R.string.notification_permission_required),
            stringResource(R.string.need_notification_permission_desc),
            notificationPermission, deniedPermanently = permission.denied,
            updateDeniedPermanently = updateNotificationDeniedPermanently, onResult = onResult
        )
    } else if (permission is OverlayRequest && !Settings.canDrawOverlays(LocalContext.current)) {
        // The overlay setting is read during composition, so it is queried again on every pass
        // that reaches this branch.
        RequestOverlayPermission(onResult)
    } else if (permission is ProjectionRequest && !(projection as ProjectionManager).isProjectionValid()) {
        RequestProjection(projection, onResult)
    } else {
        AppLog.i("RequestPermission", "All permissions granted.")
        // This runs during composition, so onResult(true) fires again on every recomposition that
        // reaches this branch.
        onResult(true)
    }
}

/**
 * Asks for the permissions of [permissionState]. [title] and [message] are shown first when
 * [rationaleFirst] is set, when the system wants a rationale after a denial, or when the user
 * denied for good before ([deniedPermanently]): then the system would not ask again, so the dialog
 * opens the app's settings. Otherwise the system request starts at once. A denial after which the
 * system shows no rationale is a denial for good: it is stored through [updateDeniedPermanently]
 * and reported as onResult(false). Dismissing the dialog reports whether the permissions are granted.
 */
@OptIn(ExperimentalPermissionsApi::class)
@Composable
fun PermissionRationale(
    title: String,
    message: String,
    permissionState: MultiplePermissionsState,
    rationaleFirst: Boolean = false,
    deniedPermanently: Boolean,
    updateDeniedPermanently: (Boolean) -> Unit,
    onResult: (Boolean) -> Unit,
) {
    val context = LocalContext.current
    // shouldShowRationale when the system request was launched; null while no request runs.
    var launchedWithRationale by remember { mutableStateOf<Boolean?>(null) }
    // The activity resumes when the system dialog closes, also when the answer changed no state.
    var resumedAfterLaunch by remember { mutableStateOf(false) }
    LifecycleEventEffect(Lifecycle.Event.ON_RESUME) {
        if (launchedWithRationale != null) resumedAfterLaunch = true
    }
    val launch = {
        launchedWithRationale = permissionState.shouldShowRationale
        resumedAfterLaunch = false
        permissionState.launchMultiplePermissionRequest()
    }
    val launchedWith = launchedWithRationale
    if (launchedWith == null) {
        if (deniedPermanently || rationaleFirst || permissionState.shouldShowRationale) {
            ConfirmDialog(
                title, message, null, false, true,
                onDismiss = { onResult(permissionState.allPermissionsGranted) },
                onConfirm = { if (deniedPermanently) openAppSettings(context) else launch() }
            )
        } else {
            LaunchedEffect(Unit) { launch() }
        }
    } else if (resumedAfterLaunch || launchedWith != permissionState.shouldShowRationale) {
        // The system answered with a denial; a grant ends in RequestPermission's last branch.
        LaunchedEffect(Unit) {
            if (permissionState.shouldShowRationale) {
                launchedWithRationale = null
            } else {
                updateDeniedPermanently(true)
                onResult(false)
            }
        }
    }
}

/** Opens the app's page in the system settings, where a permission denied for good can be granted. */
private fun openAppSettings(context: Context) {
    Toast.makeText(context, "Opening system settings...", Toast.LENGTH_SHORT).show()
    // Any failure is shown as a message instead of being thrown.
    try {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            data = Uri.fromParts("package", context.packageName, null)
        }
        context.startActivity(intent)
    } catch (e: Exception) {
        Toast.makeText(context, R.string.unknown_error, Toast.LENGTH_SHORT).show()
    }
}

/** The overlay-permission prompt: its confirm button opens the system's overlay settings for the app. */
@Composable
fun RequestOverlayPermission(onResult: (Boolean) -> Unit) {
    val context = LocalContext.current
    // Back from the settings screen only a grant is reported; otherwise the prompt stays.
    val launcher = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        if (Settings.canDrawOverlays(context)) {
            onResult(true)
        }
    }
    ConfirmDialog(
        stringResource(R.string.overlay_permission_prompt),
        stringResource(R.string.overlay_permission_prompt_desc),
        null, false, true,
        onDismiss = { onResult(false) },
        onConfirm = {
            // The "package:" URI points the overlay permission screen at this app's own entry.
            val uri = Uri.parse("package:" + context.packageName)
            launcher.launch(Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, uri))
        }
    )
}

/**
 * Asks the system for screen capture and reports whether the user allowed it; the granted result
 * goes to the projection holder, which the recorder takes its projection from.
 */
@Composable
fun RequestProjection(projection: ProjectionHolder = koinInject(), onResult: (Boolean) -> Unit) {
    val context = LocalContext.current
    val launcher = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            val holder = projection as ProjectionManager
            holder.lock.withLock {
                holder.resultData = result.data
                holder.projectionStartTime = SystemClock.uptimeMillis()
            }
        }
        onResult(result.resultCode == Activity.RESULT_OK)
    }
    LaunchedEffect(Unit) {
        val projectionManager = context.getSystemService(Context.MEDIA_PROJECTION_SERVICE) as MediaProjectionManager
        launcher.launch(projectionManager.createScreenCaptureIntent())
    }
}

/**
 * A dialog with [title], [message] and an optional [icon]; its OK button runs [onConfirm], its
 * Cancel button (when [showDismissButton]) and the back key run [onDismiss].
 */
@Composable
fun ConfirmDialog(
    title: String,
    message: String,
    icon: ImageVector?,
    dismissOnClickOutside: Boolean,
    showDismissButton: Boolean,
    onDismiss: () -> Unit,
    onConfirm: () -> Unit,
) {
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = { TextButton(onClick = onConfirm) { Text(stringResource(android.R.string.ok)) } },
        dismissButton = if (showDismissButton) {
            { TextButton(onClick = onDismiss) { Text(stringResource(android.R.string.cancel)) } }
        } else {
            null
        },
        icon = icon?.let { { Icon(it, contentDescription = null) } },
        title = { Text(title) },
        text = { Text(message) },
        properties = DialogProperties(dismissOnClickOutside = dismissOnClickOutside),
    )
}
