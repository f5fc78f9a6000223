package app.countdown

/** The countdown overlay shown before recording starts, [DefaultCountdownOverlay]. */
interface CountdownOverlay
