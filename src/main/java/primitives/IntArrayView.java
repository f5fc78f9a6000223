/*
 * Presents the slice values[start, end) of a shared int array as a fixed-size List of Integer.
 * Indexes given to get, set and subList are relative to start and checked against size() first.
 * Writes through set go straight into the shared array. subList returns another view over the same
 * array, not a copy. The search methods scan absolute positions between start and end and convert
 * a hit back to a relative index.
 */
package primitives;

import checks.ErrorFormatter;
import java.io.Serializable;
import java.util.AbstractList;
import java.util.Collections;
import java.util.List;
import java.util.RandomAccess;

public final class IntArrayView extends AbstractList implements RandomAccess, Serializable {
    /**
     * Shared with every view made by subList; nothing is copied.
     */
    public final int[] values;
    public final int start;
    public final int end;
    /**
     * Assumes 0 <= start <= end <= values.length; the constructor does not check it.
     */
    public IntArrayView(int[] values, int start, int end) {
        this.values = values;
        this.start = start;
        this.end = end;
    }
    @Override
    public final Object set(int i, Object obj) {
        Integer num = (Integer) obj;
        // For example, with start 2, set(1, 9) writes values[3] and returns its previous value.
        ErrorFormatter.checkElementIndex(i, size());
        i += this.start;
        int[] iArr = this.values;
        int i2 = iArr[i];
        // Unboxing a null element throws NullPointerException before the array is touched.
        iArr[i] = num;
        return i2;
    }
    @Override
    public final Object get(int i) {
        ErrorFormatter.checkElementIndex(i, size());
        i += this.start;
        return this.values[i];
    }
    @Override
    public final boolean isEmpty() {
        return false;
    }
    @Override
    public final int size() {
        return this.end - this.start;
    }
    @Override
    public final boolean contains(Object obj) {
        if (obj instanceof Integer) {
            int value = (Integer) obj;
            // Scans absolute positions. -1 marks the no-match case, so the return is a plain found
            // test.
            int index = this.start;
            while (true) {
                if (index >= this.end) {
                    index = -1;
                    break;
                }
                if (this.values[index] == value) {
                    break;
                }
                index++;
            }
            return index != -1;
        }
        return false;
    }
    @Override
    public final int indexOf(Object obj) {
        if (obj instanceof Integer) {
            int value = (Integer) obj;
            int index;
            // first keeps start so the absolute hit can be made relative. For example, start 3 and
            // a match at values[5] returns 2.
            int first = index = this.start;
            while (true) {
                if (index >= this.end) {
                    index = -1;
                    break;
                }
                if (this.values[index] == value) {
                    break;
                }
                index++;
            }
            if (index >= 0) {
                return index - first;
            }
            return -1;
        }
        return -1;
    }
    @Override
    public final int lastIndexOf(Object obj) {
        if (obj instanceof Integer) {
            int value = (Integer) obj;
            // Scans backward from end - 1 and stops below start, so the last match in the slice is
            // returned.
            int index = this.end - 1;
            int first;
            while (true) {
                first = this.start;
                if (index < first) {
                    index = -1;
                    break;
                }
                if (this.values[index] == value) {
                    break;
                }
                index--;
            }
            if (index >= 0) {
                return index - first;
            }
            return -1;
        }
        return -1;
    }
    @Override
    public final List subList(int i, int i2) {
        // The bounds go to checkPositionIndexes against size() before any view is built.
        ErrorFormatter.checkPositionIndexes(i, i2, size());
        // Empty ranges get Collections.emptyList, so every view this method creates covers at
        // least one element.
        if (i == i2) {
            return Collections.emptyList();
        }
        // Offsets are added to this view's start, so a sub-view of a sub-view still indexes the
        // same shared array correctly.
        return new IntArrayView(this.values, this.start + i, this.start + i2);
    }
    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        // Two views are compared element by element over their own slices. Any other object falls
        // back to AbstractList.equals, which walks both lists with iterators.
        if (obj instanceof IntArrayView) {
            IntArrayView intArrayView = (IntArrayView) obj;
            int size = size();
            if (intArrayView.size() != size) {
                return false;
            }
            int i = 0;
            while (i < size) {
                int i2 = this.start + i;
                if (this.values[i2] == intArrayView.values[intArrayView.start + i]) {
                    i++;
                } else {
                    return false;
                }
            }
            return true;
        }
        return super.equals(obj);
    }
    @Override
    public final int hashCode() {
        int i = 1;
        // Matches the List.hashCode fold over the slice, so this view hashes equal to any equal
        // list of the same Integers.
        for (int i2 = this.start; i2 < this.end; i2++) {
            i = (i * 31) + this.values[i2];
        }
        return i;
    }
    @Override
    public final String toString() {
        StringBuilder stringBuilder = new StringBuilder(size() * 5);
        stringBuilder.append('[').append(this.values[this.start]);
        for (int i = this.start + 1; i < this.end; i++) {
            stringBuilder.append(", ").append(this.values[i]);
        }
        return stringBuilder.append(']').toString();
    }
}
