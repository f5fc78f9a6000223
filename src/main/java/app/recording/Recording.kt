package app.recording

import android.content.ContentUris
import android.database.Cursor
import android.net.Uri
import android.provider.MediaStore

/**
 * One saved recording, a video row of MediaStore. Dates and durations are in milliseconds, sizes in
 * bytes.
 */
data class Recording(
    val width: Int,
    val path: String,
    val name: String,
    val height: Int,
    val id: Long,
    val dateAdded: Long,
    val durationMillis: Long,
    val size: Long
) {
    /** The content Uri of the MediaStore row. */
    val uri: Uri
        get() = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id)

    companion object {
        /** Reads the row the cursor is on; MediaStore keeps DATE_ADDED in seconds. */
        fun fromCursor(cursor: Cursor): Recording {
            fun column(name: String) = cursor.getColumnIndexOrThrow(name)
            return Recording(
                width = cursor.getInt(column(MediaStore.Video.Media.WIDTH)),
                path = cursor.getString(column(MediaStore.Video.Media.DATA)),
                name = cursor.getString(column(MediaStore.Video.Media.DISPLAY_NAME)),
                height = cursor.getInt(column(MediaStore.Video.Media.HEIGHT)),
                id = cursor.getLong(column(MediaStore.Video.Media._ID)),
                dateAdded = cursor.getLong(column(MediaStore.Video.Media.DATE_ADDED)) * 1000,
                durationMillis = cursor.getLong(column(MediaStore.Video.Media.DURATION)),
                size = cursor.getLong(column(MediaStore.Video.Media.SIZE))
            )
        }
    }
}
