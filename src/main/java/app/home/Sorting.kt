package app.home

/**
 * The order of the recordings list, picked in the top bar's sort menu. [value] is how the
 * sorting_rule preference stores it.
 */
enum class Sorting(val value: String) {
    NewestFirst("date_descending"),
    OldestFirst("date_ascending"),
    LongestFirst("length_descending"),
    ShortestFirst("length_ascending");

    companion object {
        /** The order a stored value names; an unknown value gives the default, NewestFirst. */
        @JvmStatic
        fun fromValue(value: String): Sorting = entries.firstOrNull { it.value == value } ?: NewestFirst
    }
}
