/*
 * A deferred action whose result depends on kind. Kinds 0 and 1 return a c1.f_2 built from one of
 * two HomeScreenKt spacing values. Any other kind calls target as a p8.c_2 with current negated.
 */
package app.home;

import T.u2;

public final class HomeDeferredAction implements p8.a_2 {
    public final int kind;
    public final Object target;
    public final boolean current;

    public HomeDeferredAction(int kind, Object target, boolean current) {
        this.kind = kind;
        this.target = target;
        this.current = current;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0: {
                // SmallSpacing is chosen when the u2 value read through target is above 0.01 or
                // current is true. For example, 0.005 with current false gives NoSpacing, and 0.02
                // with current false gives SmallSpacing.
                float f = !(((u2) ((z5.b_2) this.target).a).a() > 0.01F) && !this.current
                        ? HomeScreenKt.NoSpacing
                        : HomeScreenKt.SmallSpacing;
                return new c1.f_2(f);
            }
            case 1: {
                float f = !(((u2) ((z5.b_2) this.target).a).a() > 0.01F) && !this.current
                        ? HomeScreenKt.NoSpacing
                        : HomeScreenKt.SmallSpacing;
                return new c1.f_2(f);
            }
            default: {
                ((p8.c_2) this.target).invoke(!this.current);
                return c8.z_2.a;
            }
        }
    }
}
