/*
 * Handles a Long-typed event by invoking one callback either once for start or once per index in a
 * range. In range mode, an anchor is taken from the range list and every integer between anchor
 * and start is passed to onRange, in increasing order. Otherwise, only start is passed to
 * onSingle.
 */
package app.home;

import c8.Unit;

import java.util.List;

import p8.Function1;

public final class IndexRangeAction implements Function1 {
    public final boolean isRange;
    public final List range;
    public final int start;
    public final Function1 onSingle;
    public final Function1 onRange;

    public IndexRangeAction(boolean isRange, List range, int start, Function1 onSingle, Function1 onRange) {
        this.isRange = isRange;
        this.range = range;
        this.start = start;
        this.onSingle = onSingle;
        this.onRange = onRange;
    }

    @Override // p8.Function1
    public final Object invoke(Object value) {
        ((Long) value).getClass();
        // The Long argument is only cast-checked on the line above; the indices come entirely from
        // the stored fields.
        boolean isRange = this.isRange;
        int start = this.start;
        if (isRange) {
            // Every index between the anchor and start, inclusive, in ascending order.
            int anchor = ((Number) d8.l_2.R0(this.range)).intValue();
            // The bounds are ordered so the step of 1 always moves upward. For example, start 7
            // with anchor 3 gives 3, 4, 5, 6, 7; start 2 with anchor 5 gives 2, 3, 4, 5; and equal
            // values give that single index.
            v8.c_2 it = (start > anchor ? new v8.d_2(anchor, start, 1) : new v8.d_2(start, anchor, 1)).iterator();
            while (it.c) {
                this.onRange.invoke(Integer.valueOf(it.nextInt()));
            }
        } else {
            this.onSingle.invoke(Integer.valueOf(start));
        }
        return Unit.INSTANCE;
    }
}
