package app.capture

/** The recorder of internal audio into a file beside the video (CaptureEngine.internalAudioRecorder). */
interface AudioRecorder {
    fun start()

    fun stop()

    fun pause()

    fun resume()
}
