package app.recording

import java.io.File

class RecordingLookup(
    private val lookupMode: Int,
    private val recordingManager: RecordingManager
) {

    /**
     * Any mode but 0 yields a Boolean; a null listFiles() counts as an empty directory.
     */
    fun lookup(): Any =
        when (lookupMode) {
            0 -> n8.j_2.J(File(recordingManager.app.filesDir, "recordings"))
            // true if any directory has no file that is marked as locked
            else -> recordingManager.listUnsavedRecordings().any { file ->
                file.listFiles().orEmpty().none { y8.k.Q(it.name, ".locked", false) }
            }
        }
}
