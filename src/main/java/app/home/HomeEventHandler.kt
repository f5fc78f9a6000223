/*
 * Routes a single-argument callback to the home view model, choosing the action by the mode fixed
 * at construction. Only modes 3 to 5 read the argument, casting it to Boolean or String. Every
 * other mode ignores it.
 */
package app.home

/**
 * Single-argument callbacks of the home screen, each forwarding to [HomeViewModel].
 */
internal class HomeEventHandler(
    private val viewModel: HomeViewModel,
    private val mode: Int,
) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        when (mode) {
            0 -> {
                viewModel.launch { viewModel.onActivityResult() }
            }
            1 -> {
                viewModel.recordingsFlow.value = viewModel.loadRecordings()
            }
            2 -> {
                viewModel.clearSelection()
            }
            3 -> {
                // The value must be a non-null Boolean; null or any other type makes the cast
                // throw.
                viewModel.isPaidFlow.value = value as Boolean
            }
            4 -> {
                // A non-String value throws at the cast. A null key passes the cast but throws at
                // the non-null assertion, before fromValue is called.
                val key = value as String?
                viewModel.sortOptionFlow.value = SortOption.fromValue(key!!)
            }
            5 -> {
                viewModel.showBannerFlow.value = value as Boolean
            }
            6 -> {
                viewModel.refresh()
                viewModel.clearSelection()
            }
            else -> {
                // A recording was saved.
                viewModel.refresh()
                viewModel.clearSelection()
                // The after_save event is saved in a coroutine that starts only after refresh and
                // clearSelection have already been called synchronously.
                viewModel.launch { viewModel.saveEvent("after_save") }
            }
        }
    }
}
