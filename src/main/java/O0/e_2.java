/*
 * A comparator with three modes, picked by a. Mode 0 orders o_2 nodes by left, top, bottom, then
 * right edge, all ascending. Mode 1 orders them by right edge descending, then top and bottom
 * ascending, then left edge descending. Mode 2 orders Pair rows by the top edge of their bounds,
 * then by the bottom edge. The instances b, c and d are modes 0, 1 and 2.
 */
package O0;

import java.util.Comparator;

import kotlin.Pair;

public final class e_2 implements Comparator {
    public static final e_2 b = new e_2(0);
    public static final e_2 c = new e_2(1);
    public static final e_2 d = new e_2(2);
    public final int a;

    public e_2(int kind) {
        a = kind;
    }

    @Override
    public final int compare(Object first, Object second) {
        switch (a) {
            case 0:
                {
                    o_2 left = (o_2) first;
                    o_2 right = (o_2) second;
                    o0.c_2 leftBounds = left.h();
                    o0.c_2 rightBounds = right.h();
                    int compare = Float.compare(leftBounds.a, rightBounds.a);
                    if (compare == 0) {
                        compare = Float.compare(leftBounds.b, rightBounds.b);
                        if (compare == 0) {
                            compare = Float.compare(leftBounds.d, rightBounds.d);
                            if (compare == 0) {
                                compare = Float.compare(leftBounds.c, rightBounds.c);
                            }
                        }
                    }
                    return compare;
                }
            case 1:
                {
                    o_2 left = (o_2) first;
                    o_2 right = (o_2) second;
                    o0.c_2 leftBounds = left.h();
                    o0.c_2 rightBounds = right.h();
                    // The arguments are swapped to get descending order: with right edges 100 and
                    // 80, Float.compare(80, 100) is negative, so the node ending at 100 sorts
                    // first.
                    int compare = Float.compare(rightBounds.c, leftBounds.c);
                    if (compare == 0) {
                        compare = Float.compare(leftBounds.b, rightBounds.b);
                        if (compare == 0) {
                            compare = Float.compare(leftBounds.d, rightBounds.d);
                            if (compare == 0) {
                                compare = Float.compare(rightBounds.a, leftBounds.a);
                            }
                        }
                    }
                    return compare;
                }
            // Any kind other than 0 or 1 lands here and expects both arguments to be Pair values
            // with o0.c_2 bounds.
            default:
                {
                    Pair leftRow = (Pair) first;
                    Pair rightRow = (Pair) second;
                    int compare = Float.compare(((o0.c_2) leftRow.getFirst()).b, ((o0.c_2) rightRow.getFirst()).b);
                    return compare == 0 ? Float.compare(((o0.c_2) leftRow.getFirst()).d, ((o0.c_2) rightRow.getFirst()).d) : compare;
                }
        }
    }
}
