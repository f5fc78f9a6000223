// Stand-in for the device's media scanner, whose Robolectric shadow only records the paths: a
// Robolectric shadow, compiled with the tests only and switched on in
// src/test/resources/robolectric.properties for the tests and the start command. Like the scanner,
// it answers on a thread of its own with each file's MediaStore Uri (null for a file the MediaStore
// does not hold).
package devicestubs

import android.content.ContentUris
import android.content.Context
import android.media.MediaScannerConnection
import android.provider.MediaStore
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

@Implements(MediaScannerConnection::class)
class ShadowMediaScanner {
    companion object {
        @JvmStatic
        @Implementation
        fun scanFile(context: Context, paths: Array<String>, mimeTypes: Array<String>?, callback: MediaScannerConnection.OnScanCompletedListener?) {
            Thread {
                for (path in paths) {
                    val videos = MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                    val uri = context.contentResolver.query(videos, arrayOf(MediaStore.Video.Media._ID), MediaStore.Video.Media.DATA + " = ?", arrayOf(path), null)
                        ?.use { if (it.moveToFirst()) ContentUris.withAppendedId(videos, it.getLong(0)) else null }
                    callback?.onScanCompleted(path, uri)
                }
            }.start()
        }
    }
}
