package app.recording

/**
 * Handed to the home and player view models ([app.display.DisplayProviderImpl]); neither reads a
 * member of it.
 */
interface DisplayProvider
