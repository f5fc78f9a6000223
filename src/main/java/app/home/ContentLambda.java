/*
 * Provides one of three composable bodies chosen by kind, each drawn with the stored duration and
 * a value whose type depends on that kind. Kind 0 shows a String through TextComponents.MyText.
 * Kind 1 shows PlayerControls.PlayerScreen with a callback remembered per PlayerActivity. Any
 * other kind draws a v0.f_2 image vector through T.x0_2.b. Each branch first checks bits of the
 * changed value with the composer and calls Q instead of drawing when that check returns false.
 */
package app.home;

import com.quarero.screenrecorder.video.player.PlayerActivity;

import app.player.ui.PlayerControls;

import c8.Unit;

import p8.Function0;
import p8.Function2;

import y6.TextComponents;

public final class ContentLambda implements Function2 {
    public final int kind;
    public final long duration;
    public final Object value;

    /**
     * value must match kind: a String for 0, a PlayerActivity for 1, and a v0.f_2 for any other
     * number. A mismatch only fails at invoke, with a ClassCastException.
     */
    public ContentLambda(Object value, long duration, int kind) {
        this.kind = kind;
        this.value = value;
        this.duration = duration;
    }

    /**
     * Shortcut for the player case: it fixes kind at 1 and stores the activity as value.
     */
    public ContentLambda(long duration, PlayerActivity playerActivity) {
        this.kind = 1;
        this.duration = duration;
        this.value = playerActivity;
    }

    @Override // p8.Function2
    public final Object invoke(Object rawComposer, Object rawChanged) {
        Object value = this.value;
        switch (this.kind) {
            case 0:
                String text = (String) value;
                W.t_2 composer = (W.t_2) rawComposer;
                int changed = (Integer) rawChanged;
                // The composer receives bit 0 of changed and whether the low two bits differ from
                // 2. For example, changed 2 gives false as the second argument, while 0, 1 or 3
                // give true.
                if (composer.N(changed & 1, (changed & 3) != 2)) {
                    TextComponents.MyText(text, this.duration, composer, 0, 0);
                } else {
                    composer.Q();
                }
                return Unit.INSTANCE;
            case 1:
                PlayerActivity activity = (PlayerActivity) value;
                W.t_2 composer2 = (W.t_2) rawComposer;
                int changed2 = (Integer) rawChanged;
                if (composer2.N(changed2 & 1, (changed2 & 3) != 2)) {
                    boolean activityChanged = composer2.h(activity);
                    Object rememberedValue = composer2.K();
                    // The callback object is rebuilt only when activityChanged is true or the slot
                    // holds the W.n_2.a marker, and the new object is then stored with g0.
                    // Otherwise the instance built earlier is reused, so its identity stays stable
                    // across recompositions for the same activity.
                    if (activityChanged || rememberedValue == W.n_2.a) {
                        rememberedValue = new g0.r_2(activity, 1);
                        composer2.g0(rememberedValue);
                    }
                    // The remembered object is passed as the Function0 argument, after duration
                    // and two nulls.
                    PlayerControls.PlayerScreen(this.duration, null, null, (Function0) rememberedValue, composer2, 0);
                } else {
                    composer2.Q();
                }
                return Unit.INSTANCE;
            default:
                v0.f_2 imageVector = (v0.f_2) value;
                W.t_2 composer3 = (W.t_2) rawComposer;
                int changed3 = (Integer) rawChanged;
                // This branch tests the same condition with its sense inverted: Q runs first when
                // the check fails, and drawing happens in the else branch.
                if (!composer3.N(changed3 & 1, (changed3 & 3) != 2)) {
                    composer3.Q();
                } else {
                    T.x0_2.b(imageVector, null, null, this.duration, composer3, 48, 4);
                }
                return Unit.INSTANCE;
        }
    }
}
