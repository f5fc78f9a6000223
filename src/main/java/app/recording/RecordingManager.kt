package app.recording

import android.app.Application
import android.app.PendingIntent
import android.app.RecoverableSecurityException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import androidx.core.os.bundleOf
import app.capture.CaptureException
import app.events.StateFlowSource
import app.format.formatBytes
import app.log.Log2
import app.prefs.PreferenceFlow
import app.storage.showStorageNotice
import app.util.isSdkAtLeast
import com.quarero.screenrecorder.engine.recordings.DeleteRecordingActivityQ
import com.quarero.screenrecorder.engine.recordings.DeleteRecordingActivityR
import com.quarero.screenrecorder.engine.storage.StorageRequiredActivity
import java.io.File
import java.util.ArrayList
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

/**
 * Lists, imports, moves and deletes screen recordings kept in MediaStore, filtering videos by the
 * folder name taken from the path preference.
 */
class RecordingManager(
    private val app: Application,
    private val dispatcher: CoroutineDispatcher,
    private val pathSupplier: PreferenceFlow,
    private val sortOrderSupplier: PreferenceFlow,
    private val settingSupplier: PreferenceFlow,
): RecordingRepository {

    private val resolver = app.contentResolver

    /**
     * Read once at construction, so later changes to the path preference do not change the filter.
     * For example, "/storage/emulated/0/Movies/Recordings" gives "Recordings".
     */
    private val bucketName = File(pathSupplier.getValue() as String).name

    private val busy = AtomicBoolean(false)
    /**
     * Set on the first syncRecordings call and never reset in this class, so that call purges at
     * most once per instance.
     */
    private val cleanupStarted = AtomicBoolean(false)

    private val pendingChanges: StateFlowSource = StateFlowSource()
    private val resultFlow: StateFlowSource = StateFlowSource()

    private fun listUnsavedRecordings(): List<File> {
        val unsavedDir = File(app.filesDir, "recordings")
        // A missing directory makes listFiles return null, which gives an empty list. Only
        // subdirectories count as unsaved recordings.
        val folders = unsavedDir.listFiles()?.filter { it.isDirectory }
        Log2.i("RecordingManager", "Found ${folders?.size} unsaved recordings.")
        return folders.orEmpty()
    }

    /**
     * Checks whether there is enough free space for the given number of bytes plus a 10% margin.
     * If there is not, [StorageRequiredActivity] is opened.
     *
     * @param requiredSpace the amount of space required in bytes.
     * @return true if there is enough space, false otherwise.
     **/
    private suspend fun checkAvailableSpace(requiredSpace: Long): Boolean {
        // Float margin. For example, 500 MB required gives 50 MB here, so at least 550 MB must be
        // available.
        val threshold = requiredSpace * 0.1f // 10% of required space
        val storageInfo = showStorageNotice(app)
        // When no storage info is returned, the space counts as enough.
        if (storageInfo != null) {
            val availableSpace = storageInfo.availableBytes
            if (availableSpace < requiredSpace + threshold) {
                Log2.i("RecordingManager", "Not enough space. Required: ${formatBytes(requiredSpace, true)}, Available: ${formatBytes(availableSpace, true)}")
                // The extra excludes the margin. For example, 1000 bytes required and 800
                // available send 200.
                val missingSpace = requiredSpace - availableSpace
                try {
                    val extras = bundleOf("required_space_in_bytes" to missingSpace)
                    val intent = Intent(app, StorageRequiredActivity::class.java)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    intent.putExtras(extras)
                    app.startActivity(intent)
                } catch (e: Exception) {
                    Log2.e("StorageRequiredActivity", "Failed to launch storage required activity", e)
                }
                return false
            }
        }
        return true
    }

    override suspend fun syncRecordings() {
        // Skips while an import or move is running. getAndSet checks and claims in one step, so
        // concurrent callers cannot both start a purge.
        if (busy.get() || cleanupStarted.getAndSet(true))
            return
        withContext(dispatcher) {
            purgeInternal()
        }

    }

    /**
     * Deletes a list of Recordings from the content resolver and local storage.
     *
     * @param recordings the list of {@link Recording} items to be deleted.
     * @throws CaptureException if deleting fails with an exception other than a {@link RecoverableSecurityException}.
     */
    override fun deleteRecordings(recordings: ArrayList<Recording>) {
        if (recordings.isEmpty())
            return

        val recoverableEx = ArrayList<Recording>()
        for (recording in recordings) {
            var rSec: RecoverableSecurityException? = null
            try {
                Log2.i("RecordingManager", "deleteRecording(${recording.id})")
                // The MediaStore row is deleted before the file. A security exception here skips
                // the file deletion for this recording.
                resolver.delete(recording.uri, null, null)
                File(recording.path).delete() //delete from local storage
            } catch (e: Exception) {
                if (e is RecoverableSecurityException) {
                    rSec = e
                }
                if (rSec == null)
                    // Any other exception stops the loop. Recordings already handled stay deleted,
                    // and later ones are not attempted.
                    throw CaptureException("Unable to delete file: ${e.message}")
            }
            if (rSec != null) {
                // On API 30 and above, denied recordings are gathered for one batch request. On
                // API 29, each one opens its own activity with the system's PendingIntent. Below
                // 29 nothing further happens.
                if (isSdkAtLeast(30)) {
                    recoverableEx.add(recording)
                } else if (isSdkAtLeast(29)) {
                    val actionIntent: PendingIntent = rSec.userAction.actionIntent
                    val extras = Bundle()
                    extras.putString("recordings", recording.uri.toString())
                    extras.putParcelable("action_intent", actionIntent)
                    val intent = Intent(app, DeleteRecordingActivityQ::class.java)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    intent.putExtras(extras)
                    app.startActivity(intent)
                }
            }
        }
        // A single activity receives every URI gathered on API 30 and above.
        if (!recoverableEx.isEmpty()) {
            val uris = ArrayList(recoverableEx.map { it.uri.toString() }) //Uri.toString()
            val extras = Bundle()
            extras.putStringArrayList("recordings", uris)
            val intent = Intent(app, DeleteRecordingActivityR::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.putExtras(extras)
            app.startActivity(intent)
        }
    }

    override fun isBusy(): Boolean {
        return busy.get();
    }

    override fun getResultFlow(): StateFlowSource {
        return resultFlow
    }

    override fun listRecordings(): List<Recording> {
        val uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI

        val selection = MediaStore.Video.Media.BUCKET_DISPLAY_NAME + " = ?"
        val selectionArgs = arrayOf(bucketName)

        // The DATE_ADDED order only fixes the cursor order; the list is re-sorted below by the
        // sort preference.
        val cursor = resolver.query(
            uri,               // videos on external storage
            null,              // all columns
            selection,         // only videos in the recordings folder
            selectionArgs,     // name of the recordings folder
            MediaStore.Video.Media.DATE_ADDED + " DESC"
        )

        if (cursor == null) {
            throw CaptureException("Unable to access $uri :(")
        }

        val videoList = mutableListOf<Recording>()
        if (cursor.moveToFirst()) {
            do {
                videoList.add(Recording.fromCursor(cursor))
            } while (cursor.moveToNext())
        }
        cursor.close()

        // An unknown preference value falls back to descending id.
        return when(sortOrderSupplier.getValue() as String) {
            "date_ascending" -> videoList.sortedBy { it.dateAdded }
            "date_descending" -> videoList.sortedByDescending { it.dateAdded }
            "length_ascending" -> videoList.sortedBy { it.durationMillis }
            "length_descending" -> videoList.sortedByDescending { it.durationMillis }
            else -> videoList.sortedByDescending { it.id }
        }
    }

   override suspend fun purge() {
        withContext(dispatcher) {
            purgeInternal()
        }
    }

    override fun getRecording(uri: Uri): Recording? {
        // A null cursor throws, while an empty cursor returns null.
        val cursor = resolver.query(uri, null, null, null, null)
            ?: throw IllegalStateException()
        var recording: Recording? = null
        if (cursor.moveToFirst()) {
            recording = Recording.fromCursor(cursor)
        }
        cursor.close()
        return recording
    }

    override suspend fun importRecording(file: File) = run {
        // Set before switching dispatchers, so syncRecordings sees the flag at once.
        busy.set(true)
        withContext(dispatcher) {
            importRecordingInternal(file)
        }
    }

    override suspend fun moveToTrash() = withContext(dispatcher) {
        moveToTrashInternal()
    }

    override suspend fun moveRecording(inFile: File, outFile: File) = run { //move recording from source to destination
        busy.set(true)
        withContext(dispatcher) {
            moveRecordingInternal(inFile, outFile) //this runs in a coroutine
        }
    }

    override fun getPendingChanges(): StateFlowSource {
        return pendingChanges
    }


}
