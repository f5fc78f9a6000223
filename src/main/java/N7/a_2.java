/*
 * Keeps a table of b_2 resources and releases them all at once. b adds a resource, or, once the
 * container has been released, calls the resource's a right away and returns false. a sets the
 * volatile flag b a single time, detaches the table under the lock, and then passes it to d
 * outside the lock. d calls a on each entry and rethrows any failures only after every entry has
 * been tried.
 */
package N7;

import X.L_2;

import X7.c_2;

import d9.l_2;

import java.util.ArrayList;
import java.util.List;

public final class a_2 implements b_2 {
    public L_2 a;
    public volatile boolean b;

    /**
     * A null table does nothing, and slots that are not b_2 (null included) are skipped. A single
     * failure is rethrown through c_2.a, while two or more are wrapped together in O7.b_2.
     */
    public static void d(L_2 set) {
        if (set != null) {
            Object[] entries = (Object[]) set.d;
            List errors = null;
            for (Object entry : entries) {
                if (entry instanceof b_2) {
                    try {
                        ((b_2) entry).a();
                    } catch (Throwable e) {
                        l_2.E(e);
                        if (errors == null) {
                            errors = new ArrayList<>();
                        }
                        errors.add(e);
                    }
                }
            }
            if (errors != null) {
                if (errors.size() == 1) {
                    throw c_2.a((Throwable) errors.get(0));
                }
                throw new O7.b_2(errors);
            }
        }
    }

    @Override
    public final void a() {
        // A volatile read without the lock covers the common repeat call; the check is repeated
        // inside the lock because another thread may have released the container in between.
        if (b) {
            return;
        }
        L_2 set;
        synchronized (this) {
            if (b) {
                return;
            }
            b = true;
            set = this.a;
            // Clearing the field under the lock means only one caller ever gets the table, so no
            // entry is released twice.
            this.a = null;
        }
        d(set);
    }

    public final boolean b(b_2 resource) {
        if (!b) {
            synchronized (this) {
                if (!b) {
                    L_2 set = this.a;
                    if (set == null) {
                        set = new L_2();
                        // Table of 16 slots; the threshold is 75% of it.
                        int capacity = 1 << 32 - Integer.numberOfLeadingZeros(15);
                        // numberOfLeadingZeros(15) is 28, so capacity is 1 << 4 = 16, the mask is
                        // 15 and the threshold is 12.
                        set.a = capacity - 1;
                        set.c = (int) (0.75F * capacity);
                        set.d = new Object[capacity];
                        this.a = set;
                    }
                    set.a(resource);
                    return true;
                }
            }
        }
        // This is reached only after b has become true, so a resource added late is released at
        // once rather than held.
        resource.a();
        return false;
    }
}
