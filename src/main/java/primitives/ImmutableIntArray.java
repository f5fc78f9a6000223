/*
 * Wraps an int array to give it value semantics. equals compares size and then each element,
 * hashCode folds the elements with multiplier 31, and toString prints them bracketed and
 * comma-separated. The array is kept as given rather than copied, so later writes through the
 * caller's reference show up here.
 */
package primitives;

import checks.ErrorFormatter;
import java.io.Serializable;

public final class ImmutableIntArray implements Serializable {
    public static final int EMPTY_LENGTH;
    public final int[] values;
    public final int size;

    static {
        EMPTY_LENGTH = 0;
        new ImmutableIntArray(new int[0]);
    }

    public ImmutableIntArray(int[] values) {
        int length = values.length;
        this.values = values;
        this.size = length;
    }

    @Override
    public final boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof ImmutableIntArray)) {
            return false;
        }
        ImmutableIntArray immutableIntArray = (ImmutableIntArray) o;
        if (immutableIntArray.size != this.size) {
            return false;
        }
        for (int i = 0; i < this.size; i++) {
            // Both checks pass inside this loop, because i is below size and the two sizes are
            // equal after the test above.
            ErrorFormatter.checkElementIndex(i, this.size);
            int i2 = this.values[i];
            ErrorFormatter.checkElementIndex(i, immutableIntArray.size);
            if (i2 != immutableIntArray.values[i]) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final int hashCode() {
        int i = 1;
        for (int i2 = 0; i2 < this.size; i2++) {
            // Same fold as List.hashCode over boxed values. For example, [1, 2] gives
            // (1*31+1)*31+2 = 994.
            i = (i * 31) + this.values[i2];
        }
        return i;
    }

    @Override
    public final String toString() {
        int i = this.size;
        if (i == 0) {
            return "[]";
        }
        // Reserves about five characters per element to limit buffer growth.
        StringBuilder stringBuilder = new StringBuilder(i * 5);
        stringBuilder.append('[');
        stringBuilder.append(this.values[0]);
        for (int i2 = 1; i2 < i; i2++) {
            stringBuilder.append(", ");
            stringBuilder.append(this.values[i2]);
        }
        stringBuilder.append(']');
        return stringBuilder.toString();
    }
}
