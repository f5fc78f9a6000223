package app.recording

import android.app.Application
import android.app.PendingIntent
import android.app.RecoverableSecurityException
import android.content.ContentValues
import android.content.Intent
import android.media.MediaCodec
import android.media.MediaExtractor
import android.media.MediaMetadataRetriever
import android.media.MediaMuxer
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import androidx.core.os.bundleOf
import app.analytics.AnalyticsLogger
import app.capture.CaptureException
import app.log.AppLog
import app.storage.readStorageInfo
import app.util.formatFileSize
import app.util.isSdkAtLeast
import com.f2prateek.rx.preferences2.Preference
import com.quarero.screenrecorder.engine.recordings.DeleteRecordingActivity
import com.quarero.screenrecorder.engine.recordings.DeleteRecordingActivityQ
import com.quarero.screenrecorder.engine.storage.StorageRequiredActivity
import io.reactivex.rxjava3.subjects.PublishSubject
import java.io.File
import java.nio.ByteBuffer
import java.util.ArrayList
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

/**
 * Lists, imports, moves and deletes screen recordings kept in MediaStore, filtering videos by the
 * folder name taken from the path preference.
 */
class RecordingManager(
    internal val app: Application,
    private val dispatcher: CoroutineDispatcher,
    private val pathSupplier: Preference<String>,
    private val sortOrderSupplier: Preference<String>,
    private val savedCountSupplier: Preference<Int>,
): RecordingRepository {

    private val resolver = app.contentResolver

    /**
     * Read once at construction, so later changes to the path preference do not change the filter.
     * For example, "/storage/emulated/0/Movies/Recordings" gives "Recordings".
     */
    private val bucketName = File(pathSupplier.get()).name

    private val busy = AtomicBoolean(false)
    /**
     * Set on the first syncRecordings call and never reset in this class, so that call recovers at
     * most once per instance.
     */
    private val recoveryStarted = AtomicBoolean(false)

    private val saveStarted: PublishSubject<Boolean> = PublishSubject.create()
    private val recordingsSaved: PublishSubject<List<Recording>> = PublishSubject.create()
    private val recordingAdded: PublishSubject<Uri> = PublishSubject.create()
    private val recordingFailed: PublishSubject<Unit> = PublishSubject.create()

    internal fun listUnsavedRecordings(): List<File> {
        val unsavedDir = File(app.filesDir, "recordings")
        // A missing directory makes listFiles return null, which gives an empty list. Only
        // subdirectories count as unsaved recordings.
        val folders = unsavedDir.listFiles()?.filter { it.isDirectory }
        AppLog.i("RecordingManager", "Found ${folders?.size} unsaved recordings.")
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
        val storageInfo = readStorageInfo(app)
        // When no storage info is returned, the space counts as enough.
        if (storageInfo != null) {
            val availableSpace = storageInfo.availableBytes
            if (availableSpace < requiredSpace + threshold) {
                AppLog.i("RecordingManager", "Not enough space. Required: ${formatFileSize(requiredSpace, true)}, Available: ${formatFileSize(availableSpace, true)}")
                // The extra includes the margin. For example, 1000 bytes required and 800
                // available send 300.
                val missingSpace = (requiredSpace + threshold).toLong() - availableSpace
                try {
                    val extras = bundleOf("required_space_in_bytes" to missingSpace)
                    val intent = Intent(app, StorageRequiredActivity::class.java)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    intent.putExtras(extras)
                    app.startActivity(intent)
                } catch (e: Exception) {
                    AppLog.e("StorageRequiredActivity", "Failed to launch storage required activity", e)
                }
                return false
            }
        }
        return true
    }

    override suspend fun syncRecordings() {
        // Skips while an import or move is running. getAndSet checks and claims in one step, so
        // concurrent callers cannot both start a recovery.
        if (busy.get() || recoveryStarted.getAndSet(true))
            return
        withContext(dispatcher) {
            recoverUnsavedRecordingsInternal()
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

        val deniedRecordings = ArrayList<Recording>()
        for (recording in recordings) {
            var securityException: RecoverableSecurityException? = null
            try {
                AppLog.i("RecordingManager", "deleteRecording(${recording.id})")
                // The MediaStore row is deleted before the file. A security exception here skips
                // the file deletion for this recording.
                resolver.delete(recording.uri, null, null)
                File(recording.path).delete() //delete from local storage
            } catch (e: Exception) {
                if (e is RecoverableSecurityException) {
                    securityException = e
                }
                if (securityException == null)
                    // Any other exception stops the loop. Recordings already handled stay deleted,
                    // and later ones are not attempted.
                    throw CaptureException("Unable to delete file: ${e.message}")
            }
            if (securityException != null) {
                // On API 30 and above, denied recordings are gathered for one batch request. On
                // API 29, each one opens its own activity with the system's PendingIntent. Below
                // 29 nothing further happens.
                if (isSdkAtLeast(Build.VERSION_CODES.R)) {
                    deniedRecordings.add(recording)
                } else if (isSdkAtLeast(Build.VERSION_CODES.Q)) {
                    val actionIntent: PendingIntent = securityException.userAction.actionIntent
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
        if (!deniedRecordings.isEmpty()) {
            val uris = ArrayList(deniedRecordings.map { it.uri.toString() }) //Uri.toString()
            val extras = Bundle()
            extras.putStringArrayList("recordings", uris)
            val intent = Intent(app, DeleteRecordingActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.putExtras(extras)
            app.startActivity(intent)
        }
    }

    override fun isBusy(): Boolean {
        return busy.get();
    }

    override fun observeRecordingsSaved(): PublishSubject<List<Recording>> {
        return recordingsSaved
    }

    override fun observeRecordingAdded(): PublishSubject<Uri> {
        return recordingAdded
    }

    override fun observeRecordingFailed(): PublishSubject<Unit> {
        return recordingFailed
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
        return when(sortOrderSupplier.get()) {
            "date_ascending" -> videoList.sortedBy { it.dateAdded }
            "date_descending" -> videoList.sortedByDescending { it.dateAdded }
            "length_ascending" -> videoList.sortedBy { it.durationMillis }
            "length_descending" -> videoList.sortedByDescending { it.durationMillis }
            else -> videoList.sortedByDescending { it.id }
        }
    }

   override suspend fun recoverUnsavedRecordings() {
        withContext(dispatcher) {
            recoverUnsavedRecordingsInternal()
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
        // Screens that follow the saving state hear of it before the file is copied.
        saveStarted.onNext(true)
        withContext(dispatcher) {
            importRecordingInternal(file)
        }
    }

    override suspend fun deleteUnsavedRecordings() = withContext(dispatcher) {
        deleteUnsavedRecordingsInternal()
    }

    override suspend fun muxRecording(videoFile: File, audioFile: File) = run { //mux both files into one and save it
        busy.set(true)
        try {
            withContext(dispatcher) {
                muxRecordingInternal(videoFile, audioFile) //this runs in a coroutine
            }
        } finally {
            busy.set(false)
        }
    }

    override fun observeSaveStarted(): PublishSubject<Boolean> {
        return saveStarted
    }

    /**
     * Recovers recordings left in the unsaved recording directories, one directory at a time.
     */
    private suspend fun recoverUnsavedRecordingsInternal() {
        directories@ for (directory in listUnsavedRecordings()) {
            // A directory that cannot be listed is skipped.
            val files = directory.listFiles() ?: continue
            // A single .locked file anywhere in the directory skips the whole directory, including
            // any muxed, video or audio files in it.
            if (files.any { it.name.endsWith(".locked") }) continue@directories
            val muxed = files.firstOrNull { it.name.startsWith("muxed_") }
            // After saving a muxed file the directory is kept.
            if (muxed != null) {
                AppLog.i("RecordingManager", "Saving already muxed file...")
                importRecordingInternal(muxed)
                continue@directories
            }
            val video = files.firstOrNull { it.name.startsWith("video_") }
            val audio = files.firstOrNull { it.name.startsWith("audio_") }
            AppLog.i("RecordingManager", "Saving failed recording: ${video?.name}, ${audio?.name}")
            // The directory is deleted only when muxing or saving succeeds. With no video it is
            // deleted at once, even if an audio file is still in it.
            val deleteDirectory = when {
                video != null && audio != null -> muxRecordingInternal(video, audio)
                video != null -> importRecordingInternal(video) != null
                else -> true
            }
            if (deleteDirectory) {
                directory.deleteRecursively()
            }
        }
    }

    /**
     * Saves the file to the gallery: moves it into the recordings folder and adds it to MediaStore.
     * Counts the saved recording and clears the busy flag; then tells of the new recording
     * (observeRecordingAdded, observeRecordingsSaved), or of the failure (observeRecordingFailed).
     *
     * @return the saved recording, or null when saving failed.
     */
    private fun importRecordingInternal(file: File): Recording? {
        AppLog.i("RecordingManager", "saveToGallery(${file.absolutePath})")
        val uri = try {
            val target = File(pathSupplier.get(), file.name)
            target.parentFile?.mkdirs()
            file.copyTo(target, overwrite = true)
            file.delete()
            val values = ContentValues()
            values.put(MediaStore.Video.Media.DATA, target.absolutePath)
            values.put(MediaStore.Video.Media.DISPLAY_NAME, target.name)
            values.put(MediaStore.Video.Media.TITLE, target.nameWithoutExtension)
            values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4")
            values.put(MediaStore.Video.Media.SIZE, target.length())
            val retriever = MediaMetadataRetriever()
            try {
                retriever.setDataSource(target.absolutePath)
                fun metadata(key: Int) = retriever.extractMetadata(key)?.toLongOrNull() ?: 0L
                values.put(MediaStore.Video.Media.DURATION, metadata(MediaMetadataRetriever.METADATA_KEY_DURATION))
                values.put(MediaStore.Video.Media.WIDTH, metadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH))
                values.put(MediaStore.Video.Media.HEIGHT, metadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT))
            } finally {
                retriever.release()
            }
            val inserted = resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values)
                ?: throw CaptureException("Unable to add ${target.absolutePath} to the gallery")
            savedCountSupplier.set(savedCountSupplier.get() + 1)
            inserted
        } catch (e: Exception) {
            AppLog.e("RecordingManager", "Saving recording: ${e.message}", e)
            null
        } finally {
            busy.set(false)
        }
        if (uri == null) {
            recordingFailed.onNext(Unit)
            return null
        }
        recordingAdded.onNext(uri)
        val recording = getRecording(uri)
        // The home screen reloads the list and counts the save for its prompts.
        recordingsSaved.onNext(listRecordings())
        return recording
    }

    /** Deletes the unsaved recording directories and everything in them. */
    private fun deleteUnsavedRecordingsInternal(): Boolean {
        return File(app.filesDir, "recordings").deleteRecursively()
    }

    /**
     * Muxes the video and audio files into one file next to them and saves it to the gallery.
     *
     * @return false when storage is short or saving failed.
     */
    private suspend fun muxRecordingInternal(videoFile: File, audioFile: File): Boolean {
        AppLog.i("RecordingManager", "saveRecording(${videoFile.absolutePath}, ${audioFile.absolutePath})")
        // The space needed is the sum of both source sizes, e.g. an 80 MB video and a 5 MB audio
        // file ask for 85 MB.
        if (!checkAvailableSpace(audioFile.length() + videoFile.length())) {
            // When storage is short the busy flag is cleared, recording_error is logged as
            // insufficient_storage, and false is returned without muxing.
            busy.set(false)
            AnalyticsLogger.logEvent("recording_error", bundleOf("error_message" to "insufficient_storage"))
            recordingFailed.onNext(Unit)
            return false
        }
        // saveStarted fires only after the storage check passes and before muxing starts.
        saveStarted.onNext(true)
        // The temp file is created next to the video, so the rename below stays inside one
        // directory.
        val tempFile = File.createTempFile("temp_", ".mp4", videoFile.parentFile)
        AppLog.i("RecordingManager", "Muxing audio and video recordings...")
        // Sizes are logged in units of 1024 × 1024 bytes, e.g. 3,145,728 bytes is logged as 3.0 MB.
        AppLog.i("RecordingManager", "Video file size: " + Math.round(videoFile.length() / 1.048576E06f * 100) / 100f + " MB")
        AppLog.i("RecordingManager", "Audio file size: " + Math.round(audioFile.length() / 1.048576E06f * 100) / 100f + " MB")
        var outputFile = tempFile
        try {
            muxTracks(tempFile.absolutePath, arrayOf(videoFile.absolutePath, audioFile.absolutePath))
            // Replacing temp_ with muxed_ gives the prefix recoverUnsavedRecordingsInternal looks
            // for, so a muxed file left behind is saved as is instead of being muxed again.
            outputFile = File(tempFile.absolutePath.replace("temp_", "muxed_"))
            tempFile.renameTo(outputFile)
            videoFile.delete()
            audioFile.delete()
        } catch (e: Exception) {
            // Both failure paths delete the output and report recording_error, with muxing_error
            // as the message when the exception has none; the save below then finds no file and
            // returns false.
            outputFile.delete()
            AppLog.e("RecordingManager", "Muxing recording: " + e.message, e)
            AnalyticsLogger.logEvent("recording_error", bundleOf("error_message" to (e.message ?: "muxing_error")))
        }
        return importRecordingInternal(outputFile) != null
    }

    /** Copies every track of the source files, one file after another, into one MP4 file. */
    private fun muxTracks(outputPath: String, sourcePaths: Array<String>) {
        val muxer = MediaMuxer(outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4)
        val extractors = sourcePaths.map { path -> MediaExtractor().apply { setDataSource(path) } }
        // For each source, its track index mapped to the muxer's track index.
        val tracks = extractors.map { extractor ->
            (0 until extractor.trackCount).associateWith { track ->
                extractor.selectTrack(track)
                muxer.addTrack(extractor.getTrackFormat(track))
            }
        }
        muxer.start()
        val buffer = ByteBuffer.allocate(4 * 1024 * 1024)
        val info = MediaCodec.BufferInfo()
        extractors.forEachIndexed { index, extractor ->
            while (true) {
                val size = extractor.readSampleData(buffer, 0)
                if (size < 0) break
                val keyFrame = extractor.sampleFlags and MediaExtractor.SAMPLE_FLAG_SYNC != 0
                info.set(0, size, extractor.sampleTime, if (keyFrame) MediaCodec.BUFFER_FLAG_KEY_FRAME else 0)
                muxer.writeSampleData(tracks[index].getValue(extractor.sampleTrackIndex), buffer, info)
                extractor.advance()
            }
            extractor.release()
        }
        muxer.stop()
        muxer.release()
    }


}
