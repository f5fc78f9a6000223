package app.capture

/**
 * Exception subtype whose constructors pass only a message and an optional cause up to Exception.
 */
class CaptureException : Exception {
    constructor(msg: String) : super(msg)

    constructor() : super()

    constructor(s: String, @Suppress("UNUSED_PARAMETER") code: Int) : super(s)

    constructor(s: String, e: Throwable) : super(s, e)
}
