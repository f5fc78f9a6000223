package app.permissions

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat
import app.util.isSdkAtLeast

/**
 * Tells whether the permissions that recording needs are granted. Storage means the permissions
 * the home screen asks for: READ_MEDIA_VIDEO from API 33, READ_EXTERNAL_STORAGE from API 30, both
 * read and write before.
 */
class DefaultPermissionChecker(@JvmField val context: Context) : PermissionChecker {
    fun hasStoragePermission(): Boolean = when {
        isSdkAtLeast(Build.VERSION_CODES.TIRAMISU) -> granted(Manifest.permission.READ_MEDIA_VIDEO)
        isSdkAtLeast(Build.VERSION_CODES.R) -> granted(Manifest.permission.READ_EXTERNAL_STORAGE)
        else -> granted(Manifest.permission.READ_EXTERNAL_STORAGE) && granted(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    fun hasAudioPermission(): Boolean = granted(Manifest.permission.RECORD_AUDIO)

    private fun granted(permission: String) =
        ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
}
