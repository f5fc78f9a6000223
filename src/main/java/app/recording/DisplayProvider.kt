package app.recording

/**
 * Handed to the home and player view models ([app.display.DisplayProviderImpl]); no file of the
 * first commit reads a member of it.
 */
interface DisplayProvider
