package app.components

/**
 * One choice of a settings picker: the [value] it stores, shown by [label] or by the string
 * [labelRes]. A [locked] choice is premium: an unpaid user cannot pick it.
 */
data class SettingOption(
    val label: String? = null,
    val value: Int,
    val labelRes: Int? = null,
    val locked: Boolean = false
)
