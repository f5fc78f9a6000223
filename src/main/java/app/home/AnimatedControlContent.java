/*
 * Holds nine values and, when invoked with a composer, passes them unchanged to
 * HomeScreenKt.OptionsDialog, so the dialog can be composed again later with the same inputs. The
 * three booleans come first and the six Function0 callbacks follow, in constructor order; the
 * composer and a flag value are appended last.
 */
package app.home;

import c8.Unit;

import p8.Function0;
import p8.Function2;

public final class AnimatedControlContent implements Function2 {
    public final boolean isOn;
    public final boolean isLocked;
    public final boolean isVisible;
    public final Function0 onClick;
    public final Function0 onLongClick;
    public final Function0 onDismiss;
    public final Function0 onEdit;
    public final Function0 onShare;
    public final Function0 onDelete;

    /**
     * The trailing changed argument is not kept in any field, so it has no effect on what invoke
     * passes later.
     */
    public AnimatedControlContent(boolean isOn, boolean isLocked, boolean isVisible, Function0 onClick, Function0 onLongClick, Function0 onDismiss, Function0 onEdit, Function0 onShare, Function0 onDelete, int changed) {
        this.isOn = isOn;
        this.isLocked = isLocked;
        this.isVisible = isVisible;
        this.onClick = onClick;
        this.onLongClick = onLongClick;
        this.onDismiss = onDismiss;
        this.onEdit = onEdit;
        this.onShare = onShare;
        this.onDelete = onDelete;
    }

    @Override // p8.Function2
    public final Object invoke(Object rawComposer, Object rawChanged) {
        W.t_2 composer = (W.t_2) rawComposer;
        ((Integer) rawChanged).getClass();
        // The flag value always comes from W.b_2.A(1). rawChanged is only cast-checked as an
        // Integer on the line above and is otherwise ignored.
        int updateChangedFlags = W.b_2.A(1);
        HomeScreenKt.OptionsDialog(this.isOn, this.isLocked, this.isVisible, this.onClick, this.onLongClick, this.onDismiss, this.onEdit, this.onShare, this.onDelete, composer, updateChangedFlags);
        return Unit.INSTANCE;
    }
}
