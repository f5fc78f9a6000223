/*
 * Routes a Long-typed event to one of two callbacks according to two flags. If either isActive or
 * isPaused is true, onActive receives the boxed index; only when both are false does onOther
 * receive the MediaSource item.
 */
package app.home;

import c8.Unit;

import app.recording.MediaSource;

import p8.Function1;

public final class ItemSelectionAction implements Function1 {
    public final boolean isActive;
    public final boolean isPaused;
    public final Function1 onActive;
    public final int index;
    public final Function1 onOther;
    public final MediaSource item;

    public ItemSelectionAction(boolean isActive, boolean isPaused, Function1 onActive, int index, Function1 onOther, MediaSource item) {
        this.isActive = isActive;
        this.isPaused = isPaused;
        this.onActive = onActive;
        this.index = index;
        this.onOther = onOther;
        this.item = item;
    }

    @Override // p8.Function1
    public final Object invoke(Object value) {
        ((Long) value).longValue();
        boolean isActive = this.isActive;
        MediaSource mediaSource = this.item;
        // The truth table is: false and false sends the item to onOther, while any combination
        // with a true flag sends the index to onActive.
        if (!isActive && !this.isPaused) {
            this.onOther.invoke(mediaSource);
            return Unit.INSTANCE;
        }
        this.onActive.invoke(Integer.valueOf(this.index));
        return Unit.INSTANCE;
    }
}
