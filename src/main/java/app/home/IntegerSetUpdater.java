/*
 * Applies an Integer to a shared g0.p_2 set in one of two modes. Kind 0 only adds the value, and
 * every other kind toggles it in or out. Each call returns Unit, and the set is changed in place.
 */
package app.home;

import c8.Unit;

import p8.Function1;

public final class IntegerSetUpdater implements Function1 {
    public final int kind;
    public final g0.p_2 set;

    public IntegerSetUpdater(g0.p_2 set, int kind) {
        this.kind = kind;
        this.set = set;
    }

    @Override // p8.Function1
    public final Object invoke(Object value) {
        g0.p_2 set = this.set;
        Integer number = (Integer) value;
        switch (this.kind) {
            case 0:
                number.intValue();
                // The contains check means kind 0 never removes anything, and a value already
                // present is left untouched.
                if (!set.contains(number)) {
                    set.add(number);
                }
                return Unit.INSTANCE;
            default:
                number.intValue();
                // This is a toggle. For example, with the set holding {3}, invoking with 3 leaves
                // it empty, and invoking again with 3 restores {3}.
                if (set.contains(number)) {
                    set.remove(number);
                } else {
                    set.add(number);
                }
                return Unit.INSTANCE;
        }
    }
}
