/*
 * Renders an animated icon from a two-argument callback. When N on the W.t_2 argument passes for
 * the low bits of the int argument, it hands icon, the "AnimatedIcon" label and an
 * AnimatedIconContent built from text to a_2.a. Otherwise it calls Q.
 */
package app.home;

public final class AnimatedIconComposable implements p8.e_2 {
    public final int icon;
    public final int text;

    public AnimatedIconComposable(int i, int i2) {
        this.icon = i;
        this.text = i2;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        W.t_2 composer = (W.t_2) obj;
        int intValue = (Integer) obj2;
        if (composer.N(intValue & 1, (intValue & 3) != 2)) {
            androidx.compose.animation.a_2.a(this.icon, null, null, null, "AnimatedIcon", null,
                    e0.f_2.d(-1962152642, new AnimatedIconContent(this.text), composer), composer, 1597440);
        } else {
            composer.Q();
        }
        return c8.z_2.a;
    }
}
