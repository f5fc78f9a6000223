/*
 * Holds two functions for a value and its maximum. toString calls both each time, so it shows the
 * current numbers, and it always reports reverseScrolling=false.
 */
package O0;

import kotlin.jvm.functions.Function0;

public final class h_2 {
    public final Function0 a;
    public final Function0 b;

    public h_2(Function0 value, Function0 maxValue) {
        a = value;
        this.b = maxValue;
    }

    @Override
    public final String toString() {
        return "ScrollAxisRange(value=" + ((Number) a.invoke()).floatValue() + ", maxValue="
                + ((Number) b.invoke()).floatValue() + ", reverseScrolling=false)";
    }
}
