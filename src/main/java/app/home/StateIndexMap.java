/*
 * Builds once, in the static block, an int array sized to the number of RecorderState constants.
 * Entries 0 and 1 are set to 1 and 2, and any others stay 0. The try blocks catch only
 * NoSuchFieldError.
 */
package app.home;

public abstract class StateIndexMap {
    public static final int[] $SwitchMap$app$home$RecorderState;

    static {
        int[] ordinals = new int[RecorderState.values().length];
        try {
            RecorderState state = RecorderState.Idle;
            ordinals[0] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            RecorderState state = RecorderState.Idle;
            ordinals[1] = 2;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$app$home$RecorderState = ordinals;
    }
}
