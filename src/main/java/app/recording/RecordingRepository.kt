package app.recording

import android.net.Uri
import io.reactivex.rxjava3.subjects.PublishSubject
import java.io.File

/** The saved recordings: listing, lookup, saving and deleting (implemented by [RecordingManager]). */
interface RecordingRepository {
    fun observeSaveStarted(): PublishSubject<Boolean>

    fun observeRecordingsSaved(): PublishSubject<List<Recording>>

    /** The MediaStore Uri of each recording that has just been saved. */
    fun observeRecordingAdded(): PublishSubject<Uri>

    /** Emits when a recording could not be saved. */
    fun observeRecordingFailed(): PublishSubject<Unit>

    /** True while a recording is being imported or moved into the recordings folder. */
    fun isBusy(): Boolean

    suspend fun syncRecordings()

    fun listRecordings(): List<Recording>

    fun getRecording(uri: Uri): Recording?

    suspend fun importRecording(file: File): Recording?

    fun deleteRecordings(recordings: ArrayList<Recording>)

    suspend fun muxRecording(videoFile: File, audioFile: File): Boolean

    suspend fun deleteUnsavedRecordings(): Boolean

    suspend fun recoverUnsavedRecordings()
}
