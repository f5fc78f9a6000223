package app.capture

/**
 * The screen-capture engine as the app's screens and Koin know it ([CaptureEngine], which the
 * first commit also calls CaptureController).
 */
interface ColorProvider
