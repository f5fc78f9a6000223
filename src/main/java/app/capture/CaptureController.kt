package app.capture

/** The screen-capture engine, [CaptureEngine], as the app's screens and Koin know it. */
interface CaptureController
