package app.storage

import android.app.usage.StorageStatsManager
import android.content.Context
import android.os.Build
import android.os.storage.StorageManager
import app.util.isSdkAtLeast

/**
 * Free and total bytes of the primary storage volume, or null when none of the app's external
 * files directories sits on it.
 */
fun readStorageInfo(context: Context): StorageInfo? {
    val manager = context.getSystemService(Context.STORAGE_SERVICE) as StorageManager
    // The app directory that lives on the primary storage volume.
    val primaryDir = context.getExternalFilesDirs(null).firstOrNull { dir ->
        val storageVolume = manager.getStorageVolume(dir)
        storageVolume != null && storageVolume.isPrimary
    }
    return if (primaryDir == null) {
        null
    } else if (isSdkAtLeast(Build.VERSION_CODES.O)) {
        // From API 26 the figures come from the default volume's storage stats, not from the
        // directory's own free and total space.
        val statsManager = context.getSystemService(Context.STORAGE_STATS_SERVICE) as StorageStatsManager
        StorageInfo(statsManager.getFreeBytes(StorageManager.UUID_DEFAULT), statsManager.getTotalBytes(StorageManager.UUID_DEFAULT))
    } else {
        StorageInfo(primaryDir.freeSpace, primaryDir.totalSpace)
    }
}
