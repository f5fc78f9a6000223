package devicestubs

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.content.UriMatcher
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.net.Uri
import android.provider.MediaStore
import java.io.File

/**
 * Stand-in for the device's MediaStore provider (authority "media"), which Robolectric lacks: the
 * video table in SQLite, with the columns the app reads and writes. The start command and the
 * tests register it, as a device provides it.
 */
class MediaStoreProvider : ContentProvider() {
    private lateinit var db: SQLiteDatabase
    private val matcher = UriMatcher(UriMatcher.NO_MATCH).apply {
        addURI(MediaStore.AUTHORITY, "*/video/media", VIDEOS)
        addURI(MediaStore.AUTHORITY, "*/video/media/#", VIDEO)
    }

    override fun onCreate(): Boolean {
        db = object : SQLiteOpenHelper(context, null, null, 1) {
            override fun onCreate(db: SQLiteDatabase) = db.execSQL(
                "CREATE TABLE video (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, _display_name TEXT, " +
                    "title TEXT, bucket_display_name TEXT, relative_path TEXT, mime_type TEXT, date_added INTEGER, " +
                    "date_modified INTEGER, duration INTEGER, _size INTEGER, width INTEGER, height INTEGER, " +
                    "is_pending INTEGER DEFAULT 0)"
            )
            override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) = Unit
        }.writableDatabase
        return true
    }

    /** The selection and its arguments, narrowed to the row's id for a single-video uri. */
    private fun where(uri: Uri, selection: String?, args: Array<out String>?): Pair<String?, Array<out String>?> =
        when (matcher.match(uri)) {
            VIDEOS -> selection to args
            VIDEO -> ("_id = ?" + if (selection != null) " AND ($selection)" else "") to
                arrayOf(ContentUris.parseId(uri).toString(), *(args ?: emptyArray()))
            else -> throw IllegalArgumentException("Unknown uri $uri")
        }

    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?, sortOrder: String?): Cursor {
        val (where, args) = where(uri, selection, selectionArgs)
        return db.query("video", projection, where, args, null, null, sortOrder)
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri {
        val row = ContentValues(values)
        val path = row.getAsString(MediaStore.Video.Media.DATA)
        if (path != null && !row.containsKey(MediaStore.Video.Media.BUCKET_DISPLAY_NAME)) {
            row.put(MediaStore.Video.Media.BUCKET_DISPLAY_NAME, File(path).parentFile?.name)
        }
        if (!row.containsKey(MediaStore.Video.Media.DATE_ADDED)) {
            row.put(MediaStore.Video.Media.DATE_ADDED, System.currentTimeMillis() / 1000)
        }
        val id = db.insert("video", null, row)
        context!!.contentResolver.notifyChange(uri, null)
        return ContentUris.withAppendedId(uri, id)
    }

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?): Int {
        val (where, args) = where(uri, selection, selectionArgs)
        return db.update("video", values, where, args).also { context!!.contentResolver.notifyChange(uri, null) }
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
        val (where, args) = where(uri, selection, selectionArgs)
        return db.delete("video", where, args).also { context!!.contentResolver.notifyChange(uri, null) }
    }

    override fun getType(uri: Uri): String? = if (matcher.match(uri) == VIDEO) "video/mp4" else null

    private companion object {
        const val VIDEOS = 1
        const val VIDEO = 2
    }
}
