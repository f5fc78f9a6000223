/*
 * Draws a filled arrow icon only while expanded is true, pointing up or down according to up. Each
 * vector is built on first use and then kept in a static field, so later calls reuse the same
 * instance. Both arrows are drawn through T.x0_2.b, using field a of the object the composer
 * returns for T.Y_2.a. When expanded is false, nothing is drawn.
 */
package app.home;

import c8.Unit;

import p8.Function2;

import java.util.ArrayList;

public final class DropdownArrowIcon implements Function2 {
    public final boolean expanded;
    public final boolean up;

    public DropdownArrowIcon(boolean expanded, boolean up) {
        this.expanded = expanded;
        this.up = up;
    }

    @Override // p8.Function2
    public final Object invoke(Object rawComposer, Object rawChanged) {
        v0.f_2 imageVector;
        W.t_2 composer = (W.t_2) rawComposer;
        int changed = (Integer) rawChanged;
        // The composer receives bit 0 of changed and whether the low two bits differ from 2. When
        // that call returns false, Q runs and no icon work is done.
        if (composer.N(changed & 1, (changed & 3) != 2)) {
            if (this.expanded) {
                // Both the expanded and collapsed paths call V with their own constant and then
                // p(false), so each path makes the same pair of calls.
                composer.V(-717049025);
                if (this.up) {
                    // The up vector is cached in r8.a_2.a_5. It is built only while that field is
                    // null; after that, the stored instance is returned.
                    imageVector = r8.a_2.a_5;
                    if (imageVector == null) {
                        v0.e_2 vectorBuilder = new v0.e_2("Filled.ArrowDropUp", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false, 96);
                        int fillType = v0.G_2.a;
                        p0.K_2 fill = new p0.K_2(p0.p_2.b);
                        ArrayList pathNodes = new ArrayList<>(32);
                        // The path starts at 7,14 and uses two steps of 5 horizontally, with -5
                        // and then +5 vertically, before node j_2.c.
                        pathNodes.add(new v0.n_2(7.0f, 14.0f));
                        pathNodes.add(new v0.u_2(5.0f, -5.0f));
                        pathNodes.add(new v0.u_2(5.0f, 5.0f));
                        pathNodes.add(v0.j_2.c);
                        v0.e_2.a(vectorBuilder, pathNodes, fill);
                        imageVector = vectorBuilder.b();
                        r8.a_2.a_5 = imageVector;
                    }
                } else {
                    // The down vector is cached separately, in
                    // androidx.datastore.preferences.protobuf.I0_2.b. Its path mirrors the up
                    // arrow: it starts at 7,10, and the two vertical steps are swapped to +5 and
                    // then -5.
                    imageVector = androidx.datastore.preferences.protobuf.I0_2.b;
                    if (imageVector == null) {
                        v0.e_2 vectorBuilder2 = new v0.e_2("Filled.ArrowDropDown", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false, 96);
                        int fillType2 = v0.G_2.a;
                        p0.K_2 fill2 = new p0.K_2(p0.p_2.b);
                        ArrayList pathNodes2 = new ArrayList<>(32);
                        pathNodes2.add(new v0.n_2(7.0f, 10.0f));
                        pathNodes2.add(new v0.u_2(5.0f, 5.0f));
                        pathNodes2.add(new v0.u_2(5.0f, -5.0f));
                        pathNodes2.add(v0.j_2.c);
                        v0.e_2.a(vectorBuilder2, pathNodes2, fill2);
                        imageVector = vectorBuilder2.b();
                        androidx.datastore.preferences.protobuf.I0_2.b = imageVector;
                    }
                }
                // The fourth argument is looked up through the composer on each call rather than
                // stored, so it follows whatever value T.Y_2.a provides at that point.
                T.x0_2.b(imageVector, null, null, ((T.W_2) composer.j(T.Y_2.a)).a, composer, 48, 4);
                composer.p(false);
            } else {
                composer.V(-728302893);
                // In the collapsed case, V is followed directly by p(false) with nothing drawn in
                // between.
                composer.p(false);
            }
        } else {
            composer.Q();
        }
        return Unit.INSTANCE;
    }
}
