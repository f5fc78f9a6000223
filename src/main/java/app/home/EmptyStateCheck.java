/*
 * Answers whether the empty state applies. The result is true only when items has no elements and
 * a count, read from state when expanded or from config otherwise, is below 1.
 */
package app.home;

import p8.Function0;

public final class EmptyStateCheck implements Function0 {
    public final g0.p_2 items;
    public final boolean isExpanded;
    public final F.w_2 state;
    public final E.z_2 config;

    public EmptyStateCheck(g0.p_2 items, boolean isExpanded, F.w_2 state, E.z_2 config) {
        this.items = items;
        this.isExpanded = isExpanded;
        this.state = state;
        this.config = config;
    }

    @Override // p8.Function0
    public final Object invoke() {
        // The && short-circuits, so g() is read only when items is empty. For example, empty items
        // with g() returning 0 gives true, and g() returning 1 gives false.
        boolean empty = this.items.isEmpty() && (this.isExpanded ? this.state.d.b.g() : this.config.e.b.g()) < 1;
        return Boolean.valueOf(empty);
    }
}
