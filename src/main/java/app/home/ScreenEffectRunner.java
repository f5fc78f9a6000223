/*
 * Two-argument callback with two constructors that fix kind. The z5.b_2 form sets kind 0 and
 * renders HomeHeaderKt.HomeHeader. The e0.e_2 form sets kind 1 and renders
 * MaterialThemeKt.AppTheme. Both pass the two flags and the payload along with the W.t_2 argument.
 */
package app.home;

import app.theme.MaterialThemeKt;

public final class ScreenEffectRunner implements p8.e_2 {
    public final int kind;
    public final boolean flag;
    /**
     * Held as Object because its type depends on kind. invoke casts it back, so each constructor
     * must set the matching kind.
     */
    public final Object payload;
    public final boolean otherFlag;

    public ScreenEffectRunner(boolean flag, z5.b_2 payload, boolean otherFlag, int flags) {
        this.kind = 0;
        this.flag = flag;
        this.payload = payload;
        this.otherFlag = otherFlag;
    }

    /**
     * The payload comes last here, unlike the first constructor.
     */
    public ScreenEffectRunner(boolean flag, boolean otherFlag, e0.e_2 payload, int flags) {
        this.kind = 1;
        this.flag = flag;
        this.otherFlag = otherFlag;
        this.payload = payload;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.kind) {
            case 0: {
                z5.b_2 payload = (z5.b_2) this.payload;
                W.t_2 composer = (W.t_2) obj;
                int changed = W.b_2.A(1);
                HomeHeaderKt.HomeHeader(this.flag, payload, this.otherFlag, composer, changed);
                break;
            }
            default: {
                e0.e_2 payload = (e0.e_2) this.payload;
                W.t_2 composer = (W.t_2) obj;
                int changed = W.b_2.A(385);
                MaterialThemeKt.AppTheme(this.flag, this.otherFlag, payload, composer, changed);
                break;
            }
        }
        return c8.z_2.a;
    }
}
