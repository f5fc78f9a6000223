package app.storage

import android.content.Context
import android.content.Intent
import android.provider.Settings
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.quarero.screenrecorder.R

/** Free and total bytes of the storage volume that recordings are saved to. */
data class StorageInfo(val availableBytes: Long, val totalBytes: Long) {
    /** The used share in percent, 0 to 100. */
    val usedPercentage: Double
        get() = if (totalBytes <= 0L) 0.0 else (totalBytes - availableBytes) * 100.0 / totalBytes
}

/** Opens the system's internal storage settings, where the user can free up space. */
fun Context.manageInternalStorage() {
    startActivity(Intent(Settings.ACTION_INTERNAL_STORAGE_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
}

object StringResources {
    @Composable
    fun manageStorage(): String = stringResource(R.string.manage_storage)
}
