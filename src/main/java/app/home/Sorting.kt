package app.home

/** The order of the recordings list, picked in the top bar's sort menu. */
enum class Sorting {
    NewestFirst,
    OldestFirst,
    LongestFirst,
    ShortestFirst
}
