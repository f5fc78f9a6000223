/*
 * Packs several navigation actions into one no-argument function, chosen by the kind fixed at
 * construction. Kinds 1 to 3 navigate to fixed routes, kind 0 goes back or falls back to home, and
 * kind 4 refreshes the back-press callback's enabled flag. Any other kind builds and returns a
 * NavInflater; all the others return Unit.
 */
package app.navigation

import routing.NavBackStackEntry
import routing.NavController
import routing.NavGraph
import routing.NavInflater

class NavActions(val host: NavController, val kind: Int) : () -> Any? {
    override fun invoke(): Any? {
        when (kind) {
            0 -> {
                val host = host
                // Looks for the closest entry below the current one that is not a graph
                val backStackIterator = host.impl.backQueue.reversed().iterator()
                if (backStackIterator.hasNext()) {
                    // Skips the newest entry, so the search starts at the one beneath the current
                    // destination.
                    backStackIterator.next()
                }
                val reversedIterator = backStackIterator.asSequence().iterator()
                var target: NavBackStackEntry? = null
                while (reversedIterator.hasNext()) {
                    val entry = reversedIterator.next()
                    if (entry.destination !is NavGraph) {
                        target = entry
                        break
                    }
                }
                // With no non-graph entry beneath, it navigates to home instead of popping; e.g. a
                // queue of [graph, home] reversed gives home, skipped, then graph, so target stays
                // null.
                if (target == null) {
                    NavController.navigate(host, "home")
                } else {
                    host.popBackStack()
                }
            }
            1 -> NavController.navigate(host, "settings")
            2 -> NavController.navigate(host, "helpandfeedback")
            3 -> NavController.navigate(host, "helpandfeedback")
            4 -> {
                val host = host
                val state = host.onBackPressedCallback
                // Enabled only while more than one non-graph destination is on the back stack
                state.enabled = host.enableOnBackPressedCallback &&
                    host.impl.backQueue.count { it.destination !is NavGraph } > 1
                state.enabledChangedCallback?.invoke()
            }
            else -> {
                val host = host
                return NavInflater(host.context, host.impl.navigatorProvider)
            }
        }
        return Unit
    }
}
