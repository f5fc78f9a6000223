/*
 * Keeps a count, a callback and two booleans, and forwards them to HomeScreenKt.ActionIcon when
 * invoked with a composer. The flag argument always comes from W.b_2.A(1).
 */
package app.home;

import c8.Unit;

import p8.Function0;
import p8.Function2;

public final class StatefulContentWrapper implements Function2 {
    public final int count;
    public final Function0 action;
    public final boolean enabled;
    public final boolean visible;

    /**
     * The changed parameter is accepted but not kept, so it has no influence on invoke.
     */
    public StatefulContentWrapper(int count, Function0 action, boolean enabled, boolean visible, int changed) {
        this.count = count;
        this.action = action;
        this.enabled = enabled;
        this.visible = visible;
    }

    @Override // p8.Function2
    public final Object invoke(Object rawComposer, Object rawChanged) {
        W.t_2 composer = (W.t_2) rawComposer;
        ((Integer) rawChanged).getClass();
        int updateChangedFlags = W.b_2.A(1);
        HomeScreenKt.ActionIcon(this.count, this.action, this.enabled, this.visible, composer, updateChangedFlags);
        return Unit.INSTANCE;
    }
}
