/*
 * A node that holds two flags and a function: h0 hands the given j_2 to q, p returns p, and t0
 * returns o.
 */
package O0;

import H0.C0_2;

import kotlin.jvm.functions.Function1;

public final class c_2 extends i0.o_2 implements C0_2 {
    /**
     * Only o can change after construction; p is final.
     */
    public boolean o;
    public final boolean p;
    public Function1 q;

    public c_2(boolean o, boolean p, Function1 q) {
        this.o = o;
        this.p = p;
        this.q = q;
    }

    @Override
    public final void h0(j_2 config) {
        q.invoke(config);
    }

    @Override
    public final boolean p() {
        return p;
    }

    @Override
    public final boolean t0() {
        return o;
    }
}
