package app.home

import app.recording.Recording

/**
 * Represents the state of the recordings list UI.
 *
 * @property recordings The list of all available recordings.
 * @property displayInGrid True if the user has chosen a grid layout, false for a single list.
 * @property sorting The current sorting order for the recordings.
 */
data class RecordingsState(
val recordings: List<Recording> = emptyList(),
val displayInGrid: Boolean = false,
val sorting: Sorting = Sorting.NewestFirst
)
