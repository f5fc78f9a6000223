/*
 * A node whose h0 leaves the given j_2 unchanged.
 */
package O0;

import H0.C0_2;

public final class d_2 extends i0.o_2 implements C0_2 {
    @Override
    public final void h0(j_2 config) {}
}
