package app.capture

/** What the recorder is set to: the video size, bit rate, frame rate and the screen density. */
data class RecordingInfo(val width: Int, val height: Int, val bitRate: Int, val fps: Int, val dpi: Int)
