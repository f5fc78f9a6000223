package app.capture

/** The recorder of internal audio into a file beside the video (CaptureEngine.encoderState). */
interface RecorderCallbacks {
    fun start()

    fun stop()

    fun pause()

    fun resume()
}
