package app.navigation.compose

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.Lifecycle
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavOptions
import androidx.navigation.Navigator

@Navigator.Name("composable")
class ComposeNavigator : Navigator<Destination>() {
    // Set by popBackStack, cleared again once navigate has run
    val c = mutableStateOf(false)

    override fun createDestination() = Destination(this) {}

    /**
     * Marks the current top entry and each new entry as transitioning, then pushes the entry
     * onto the back stack.
     */
    override fun navigate(
        entries: List<NavBackStackEntry>,
        navOptions: NavOptions?,
    ) {
        entries.forEach { entry ->
            val navState = state
            val flow = navState.e
            // Both checks compare by identity, so an equal but distinct entry is still pushed. An
            // entry is skipped only when it is both transitioning and already in a.
            if (
                navState.c.value.any { it === entry } &&
                flow.a.value.any { it === entry }
            ) {
                // Already transitioning and already on the back stack
                return@forEach
            }
            // The current top is read before f pushes entry, so each entry marks the one before
            // it, including an earlier entry of this same call.
            val newList = flow.a.value.lastOrNull()
            if (newList != null) {
                navState.c.value = navState.c.value + newList
            }
            navState.c.value = navState.c.value + entry
            navState.f(entry)
        }
        // Cleared after the loop, even when every entry was skipped.
        c.value = false
    }

    /**
     * Pops [popUpTo] through the navigator state and flags the pop as in progress.
     */
    override fun popBackStack(popUpTo: NavBackStackEntry, savedState: Boolean) {
        state.e(popUpTo, savedState)
        // Set only after the pop is handed to state, and stays true until the next navigate call.
        c.value = true
    }

    /**
     * Marks [poppedEntry] as transitioning and moves it to [Lifecycle.State.STARTED]. The entry
     * has to be on the back stack.
     */
    fun g(poppedEntry: NavBackStackEntry) {
        with(state) {
            c.value = c.value + poppedEntry
            // check throws IllegalStateException with this message when the entry is absent.
            check(h.b.f.contains(poppedEntry)) {
                "Cannot transition entry that is not in the back stack"
            }
            poppedEntry.a(Lifecycle.State.STARTED)
        }
    }
}
