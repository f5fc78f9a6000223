/*
 * Captures fourteen values and, when invoked with a composer, forwards them to
 * RecordingsScreen.HomeContent in constructor order. Unlike several similar wrappers, it keeps the
 * changed value passed at construction and builds its flag argument from that value rather than
 * from a constant. The rawChanged argument given to invoke is only cast-checked.
 */
package app.home;

import c8.Unit;

import p8.Function0;
import p8.Function1;
import p8.Function2;

public final class FullListContent implements Function2 {
    public final HomeUiState state;
    public final MonetizationState layoutInfo;
    public final boolean enabled;
    public final Function0 onFirst;
    public final Function0 onSecond;
    public final Function1 onThird;
    public final Function0 onFourth;
    public final Function1 onFifth;
    public final Function0 onSixth;
    public final Function0 onSeventh;
    public final Function1 onEighth;
    public final Function0 onNinth;
    public final Function0 onTenth;
    /**
     * This changed value comes from construction and is reused on every invoke.
     */
    public final int changed;

    public FullListContent(HomeUiState state, MonetizationState layoutInfo, boolean enabled, Function0 onFirst, Function0 onSecond, Function1 onThird, Function0 onFourth, Function1 onFifth, Function0 onSixth, Function0 onSeventh, Function1 onEighth, Function0 onNinth, Function0 onTenth, int changed) {
        this.state = state;
        this.layoutInfo = layoutInfo;
        this.enabled = enabled;
        this.onFirst = onFirst;
        this.onSecond = onSecond;
        this.onThird = onThird;
        this.onFourth = onFourth;
        this.onFifth = onFifth;
        this.onSixth = onSixth;
        this.onSeventh = onSeventh;
        this.onEighth = onEighth;
        this.onNinth = onNinth;
        this.onTenth = onTenth;
        this.changed = changed;
    }

    @Override // p8.Function2
    public final Object invoke(Object rawComposer, Object rawChanged) {
        W.t_2 composer = (W.t_2) rawComposer;
        ((Integer) rawChanged).getClass();
        // Bit 0 is always set before W.b_2.A is applied. For example, a stored value of 6 becomes
        // 7, while 7 stays 7.
        int updateChangedFlags = W.b_2.A(this.changed | 1);
        // The two Function1 slots, third and fifth, and the eighth slot sit among the Function0
        // callbacks. Their positions must match HomeContent's parameter order, since every
        // callback is passed positionally.
        RecordingsScreen.HomeContent(this.state, this.layoutInfo, this.enabled, this.onFirst, this.onSecond, this.onThird, this.onFourth, this.onFifth, this.onSixth, this.onSeventh, this.onEighth, this.onNinth, this.onTenth, composer, updateChangedFlags);
        return Unit.INSTANCE;
    }
}
