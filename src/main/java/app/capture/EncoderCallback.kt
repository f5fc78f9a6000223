package app.capture

/** Hands a failure of the internal-audio recorder to the engine's error signal. */
class EncoderCallback(private val captureEngine: CaptureEngine) : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        captureEngine.errorSignal.onNext(error)
    }
}
