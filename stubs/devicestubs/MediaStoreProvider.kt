package devicestubs

import android.app.PendingIntent
import android.app.RecoverableSecurityException
import android.app.RemoteAction
import android.content.ClipData
import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.content.Intent
import android.content.UriMatcher
import android.database.Cursor
import android.database.DatabaseUtils
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.graphics.drawable.Icon
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import java.io.File

/**
 * Stand-in for the device's MediaStore provider (authority "media"), which Robolectric lacks: the
 * video table in SQLite, with the columns the app reads and writes. The start command and the
 * tests register it, as a device provides it. Each video belongs to the app that added it: deleting
 * another app's video is refused with the RecoverableSecurityException of scoped storage, and a
 * delete request (MediaStore.createDeleteRequest) is answered with the PendingIntent that would
 * show the system's confirmation, here an intent naming the request and its uris.
 */
class MediaStoreProvider : ContentProvider() {
    private lateinit var db: SQLiteDatabase
    private var requests = 0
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
                    "is_pending INTEGER DEFAULT 0, owner_package_name TEXT)"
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
        if (!row.containsKey(MediaStore.Video.Media.OWNER_PACKAGE_NAME)) {
            row.put(MediaStore.Video.Media.OWNER_PACKAGE_NAME, context!!.packageName)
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
        if (matcher.match(uri) == VIDEO &&
            DatabaseUtils.queryNumEntries(db, "video", "$where AND owner_package_name != ?", arrayOf(*args!!, context!!.packageName)) > 0
        ) {
            val request = request(MediaStore.CREATE_DELETE_REQUEST_CALL, ClipData.newRawUri(null, uri))
            val action = RemoteAction(Icon.createWithResource(context, android.R.drawable.ic_delete), "Allow", "Allow", request)
            throw RecoverableSecurityException(SecurityException("${context!!.packageName} has no access to $uri"), "Delete $uri", action)
        }
        return db.delete("video", where, args).also { context!!.contentResolver.notifyChange(uri, null) }
    }

    override fun call(method: String, arg: String?, extras: Bundle?): Bundle? {
        @Suppress("DEPRECATION")
        val uris = extras?.getParcelable<ClipData>(MediaStore.EXTRA_CLIP_DATA) ?: return null
        return Bundle().apply { putParcelable(MediaStore.EXTRA_RESULT, request(method, uris)) }
    }

    /** Each request is a PendingIntent of its own (a request code each), holding its uris. */
    private fun request(method: String, uris: ClipData): PendingIntent =
        PendingIntent.getActivity(context, requests++, Intent(method).apply { clipData = uris }, PendingIntent.FLAG_IMMUTABLE)

    override fun getType(uri: Uri): String? = if (matcher.match(uri) == VIDEO) "video/mp4" else null

    private companion object {
        const val VIDEOS = 1
        const val VIDEO = 2
    }
}
