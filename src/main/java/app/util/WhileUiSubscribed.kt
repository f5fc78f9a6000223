package app.util

import kotlinx.coroutines.flow.SharingStarted

/** Keeps a UI state flow's upstream alive for 5 s after the last collector leaves (e.g. across a rotation). */
val WhileUiSubscribed: SharingStarted = SharingStarted.WhileSubscribed(5_000)
