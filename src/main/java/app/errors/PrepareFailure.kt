package app.errors

/** The recorder could not be prepared because its output file could not be opened. */
class PrepareFailure(cause: Throwable) :
    Exception("Screen Recorder was unable to create the recording file. ${cause.message}", cause)
