package app.player

/** When the end of a recording is an ad opportunity in the player. */
object AdTrigger {
    /** A recording must play longer than this (in milliseconds) for its end to offer an ad. */
    const val threshold = 30_000L
}
