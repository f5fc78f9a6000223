/*
 * Builds an ordered list of o_2 nodes from a tree by position. a walks the tree and collects nodes
 * that pass the checks. A node whose config maps t_2.m to true has its subtree ordered separately
 * through b, and that result is stored in groups under the node's g. b places the collected nodes
 * into rows that overlap vertically and sorts the rows top to bottom. It orders each row left to
 * right, or right to left when the layout is Rtl, and then splices each group's list in after its
 * group node.
 */
package O0;

import B0.N_2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;

import kotlin.Pair;

public abstract class A_2 {
    /**
     * Index 0 is built from e_2.c (right edge first) and index 1 from e_2.b (left edge first),
     * each wrapped twice in z_2; b selects index 0 for Rtl layouts.
     */
    public static final Comparator[] a;
    public static final s_2 b;

    static {
        Comparator[] comparators = new Comparator[2];
        for (int i = 0; i < 2; i++) {
            e_2 base = i == 0 ? e_2.c : e_2.b;
            z_2 wrapped = new z_2(base);
            comparators[i] = new z_2(wrapped);
        }
        a = comparators;
        b = s_2.x;
    }

    public static final void a(o_2 node, ArrayList list, N_2 filter, N_2 predicate, s.w_2 groups) {
        j_2 config = node.d;
        x_2 key = t_2.m;
        Object value = config.a.g(key);
        // A missing value counts as false. A group node is added when filter accepts it, even if
        // predicate rejects it; b removes it again later when predicate fails.
        boolean isGroup = (Boolean) (value == null ? Boolean.FALSE : value);
        if ((isGroup || (Boolean) predicate.invoke(node)) && (Boolean) filter.invoke(node)) {
            list.add(node);
        }
        if (isGroup) {
            // A group's children are not added to list; their ordered result is kept in groups,
            // keyed by the node's g.
            groups.h(node.g, b(node, filter, predicate, o_2.j(7, node)));
            return;
        }
        List children = o_2.j(7, node);
        int size = children.size();
        for (int i = 0; i < size; i++) {
            a((o_2) children.get(i), list, filter, predicate, groups);
        }
    }

    public static final ArrayList b(o_2 node, N_2 filter, N_2 predicate, List children) {
        s.w_2 emptyMap = s.m_2.a;
        s.w_2 groups = new s.w_2();
        ArrayList nodes = new ArrayList<>();
        int size = children.size();
        for (int i = 0; i < size; i++) {
            a((o_2) children.get(i), nodes, filter, predicate, groups);
        }
        int rtl = node.c.y == c1.l_2.Rtl ? 1 : 0;
        ArrayList rows = new ArrayList<>(nodes.size() / 2);
        int lastNode = x9.c_2.c0(nodes);
        if (lastNode >= 0) {
            int nodeIndex = 0;
            while (true) {
                o_2 current = (o_2) nodes.get(nodeIndex);
                placed: {
                    // The first node always opens a new row, and so does any node whose top is not
                    // above its bottom.
                    if (nodeIndex != 0) {
                        float top = current.h().b;
                        float bottom = current.h().d;
                        int isEmpty = top >= bottom ? 1 : 0;
                        int lastRow = x9.c_2.c0(rows);
                        if (lastRow >= 0) {
                            int rowIndex = 0;
                            while (true) {
                                o0.c_2 rowBounds = (o0.c_2) ((Pair) rows.get(rowIndex)).getFirst();
                                float rowTop = rowBounds.b;
                                float rowBottom = rowBounds.d;
                                // Joins an existing row when both spans are non-empty and overlap vertically.
                                if (isEmpty == 0 && (rowTop >= rowBottom ? 1 : 0) == 0 && Math.max(top, rowTop) < Math.min(bottom, rowBottom)) {
                                    // The row shrinks to the overlap: a row spanning 0..100 that
                                    // takes a node at 50..150 becomes 50..100. A later node at
                                    // 100..120 then fails the strict less-than test and opens a
                                    // new row.
                                    o0.c_2 merged = new o0.c_2(Math.max(rowBounds.a, 0.0F), Math.max(rowBounds.b, top),
                                            Math.min(rowBounds.c, Float.POSITIVE_INFINITY), Math.min(rowBottom, bottom));
                                    rows.set(rowIndex, new Pair(merged, ((Pair) rows.get(rowIndex)).getSecond()));
                                    ((List) ((Pair) rows.get(rowIndex)).getSecond()).add(current);
                                    // A node joins the first row it overlaps and is not compared
                                    // with any later rows.
                                    break placed;
                                }
                                if (rowIndex == lastRow) {
                                    break;
                                }
                                rowIndex++;
                            }
                        }
                    }
                    o0.c_2 bounds = current.h();
                    rows.add(new Pair(bounds, x9.c_2.g0(new o_2[]{current})));
                }
                if (nodeIndex == lastNode) {
                    break;
                }
                nodeIndex++;
            }
        }
        // Rows are sorted by top edge and then by bottom edge (e_2.d).
        d8.p_2.A0(rows, e_2.d);
        ArrayList sorted = new ArrayList<>();
        Comparator comparator = A_2.a[rtl ^ 1];
        int rowCount = rows.size();
        for (int rowIndex = 0; rowIndex < rowCount; rowIndex++) {
            Pair row = (Pair) rows.get(rowIndex);
            d8.p_2.A0((List) row.getSecond(), comparator);
            sorted.addAll((Collection) row.getSecond());
        }
        d8.p_2.A0(sorted, new y_2(A_2.b, 0));
        int index = 0;
        // The bound is read again on each pass because the list grows and shrinks inside the loop.
        while (index <= x9.c_2.c0(sorted)) {
            List group = (List) groups.b(((o_2) sorted.get(index)).g);
            if (group != null) {
                // A group node that predicate rejects is removed, and its group takes its place at
                // the same index.
                if (!(Boolean) predicate.invoke(sorted.get(index))) {
                    sorted.remove(index);
                } else {
                    index++;
                }
                sorted.addAll(index, group);
                // Inserted entries are skipped; any groups nested inside them were already spliced
                // in by the recursive call to b.
                index += group.size();
                continue;
            }
            index++;
        }
        return sorted;
    }
}
