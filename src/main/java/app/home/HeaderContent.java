/*
 * Keeps a count, an enabled flag and two callbacks, and forwards them to
 * RecordingsScreen.DeleteConfirmDialog when invoked with a composer. The flag argument always
 * comes from W.b_2.A(1).
 */
package app.home;

import c8.Unit;

import p8.Function0;
import p8.Function2;

public final class HeaderContent implements Function2 {
    public final int count;
    public final boolean enabled;
    public final Function0 onStart;
    public final Function0 onEnd;

    /**
     * The changed parameter is accepted but not kept, so it has no influence on invoke.
     */
    public HeaderContent(int count, boolean enabled, Function0 onStart, Function0 onEnd, int changed) {
        this.count = count;
        this.enabled = enabled;
        this.onStart = onStart;
        this.onEnd = onEnd;
    }

    @Override // p8.Function2
    public final Object invoke(Object rawComposer, Object rawChanged) {
        W.t_2 composer = (W.t_2) rawComposer;
        ((Integer) rawChanged).getClass();
        int updateChangedFlags = W.b_2.A(1);
        RecordingsScreen.DeleteConfirmDialog(this.count, this.enabled, this.onStart, this.onEnd, composer, updateChangedFlags);
        return Unit.INSTANCE;
    }
}
