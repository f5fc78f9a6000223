/*
 * Turns one MediaStore video row into a Parcelable value, built either from a cursor or from a
 * parcel. fromCursor reads each column by name and scales DATE_ADDED from seconds to milliseconds.
 * writeToParcel and CREATOR must keep the same field order, which differs from the constructor's,
 * so changing one without the other would mix up values. The uri is rebuilt from id on each read
 * and is never parcelled.
 */
package app.recording

import android.content.ContentUris
import android.database.Cursor
import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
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
) : Parcelable {
    /** The content Uri of the MediaStore row. */
    val uri: Uri
        get() = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id)

    /**
     * No file descriptors are written, so no special content flags are reported.
     */
    override fun describeContents() = 0

    /** The order that [CREATOR] reads: id, path, name, date, duration, size, width, height. */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeString(path)
        parcel.writeString(name)
        parcel.writeLong(dateAdded)
        parcel.writeLong(durationMillis)
        parcel.writeLong(size)
        parcel.writeInt(width)
        parcel.writeInt(height)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Recording> {
            override fun createFromParcel(parcel: Parcel): Recording {
                val id = parcel.readLong()
                val path = parcel.readString()
                val name = parcel.readString()
                val dateAdded = parcel.readLong()
                val durationMillis = parcel.readLong()
                val size = parcel.readLong()
                val width = parcel.readInt()
                val height = parcel.readInt()
                // The !! throws if path or name comes back null; writeToParcel always writes the
                // non-null Strings of a Recording.
                return Recording(
                    width,
                    path!!,
                    name!!,
                    height,
                    id,
                    dateAdded,
                    durationMillis,
                    size
                )
            }

            // An array of the requested size, filled with nulls for the framework to populate.
            override fun newArray(size: Int) = arrayOfNulls<Recording>(size)
        }

        /** Reads the row the cursor is on; MediaStore keeps DATE_ADDED in seconds. */
        fun fromCursor(cursor: Cursor): Recording {
            // getColumnIndexOrThrow throws IllegalArgumentException if a column is missing from
            // the cursor's projection.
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
