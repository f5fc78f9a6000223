/*
 * Renders animated text from a two-argument callback. When N on the W.t_2 argument passes for the
 * low bits of the int argument, it hands text and the shared RecordingsScreen.animatedTextContent
 * to a_2.a under the label "AnimatedText". Otherwise it calls Q.
 */
package app.home;

public final class AnimatedTextComposable implements p8.e_2 {
    public final int text;

    public AnimatedTextComposable(int i) {
        this.text = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        W.t_2 composer = (W.t_2) obj;
        int intValue = (Integer) obj2;
        if (composer.N(intValue & 1, (intValue & 3) != 2)) {
            androidx.compose.animation.a_2.a(this.text, null, null, null, "AnimatedText", null,
                    RecordingsScreen.animatedTextContent, composer, 1597440);
        } else {
            composer.Q();
        }
        return c8.z_2.a;
    }
}
