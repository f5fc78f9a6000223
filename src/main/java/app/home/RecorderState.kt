package app.home

/** What the recorder is doing, as the home screen's record button shows it. */
enum class RecorderState {
    Idle,
    Recording,
    Counting,
    Saving
}
