/*
 * Captures the ten arguments of a single RecordingsScreen.RecordingItem call, including the item's
 * animation element and three Function1 callbacks. It replays them, in constructor order, when
 * invoked with a composer. The flag argument is built from the stored changed value with bit 0
 * set. rawChanged is only cast-checked.
 */
package app.home;

import androidx.compose.foundation.lazy.layout.LazyLayoutAnimateItemElement;

import app.recording.MediaSource;

import c8.Unit;

import java.util.List;

import p8.Function1;
import p8.Function2;

public final class ItemRowContent implements Function2 {
    public final boolean isVisible;
    public final boolean isEnabled;
    public final int index;
    public final LazyLayoutAnimateItemElement element;
    public final MediaSource item;
    public final List items;
    public final Function1 header;
    public final Function1 footer;
    public final Function1 content;
    /**
     * The changed value is kept from construction and reused on every invoke, so repeated
     * invocations pass the same flag argument.
     */
    public final int changed;

    public ItemRowContent(boolean isVisible, boolean isEnabled, int index, LazyLayoutAnimateItemElement element, MediaSource item, List items, Function1 header, Function1 footer, Function1 content, int changed) {
        this.isVisible = isVisible;
        this.isEnabled = isEnabled;
        this.index = index;
        this.element = element;
        this.item = item;
        this.items = items;
        this.header = header;
        this.footer = footer;
        this.content = content;
        this.changed = changed;
    }

    @Override // p8.Function2
    public final Object invoke(Object rawComposer, Object rawChanged) {
        W.t_2 composer = (W.t_2) rawComposer;
        ((Integer) rawChanged).getClass();
        // OR-ing with 1 sets bit 0 before W.b_2.A is applied. For example, 0 becomes 1 and 4
        // becomes 5.
        int updateChangedFlags = W.b_2.A(this.changed | 1);
        RecordingsScreen.RecordingItem(this.isVisible, this.isEnabled, this.index, this.element, this.item, this.items, this.header, this.footer, this.content, composer, updateChangedFlags);
        return Unit.INSTANCE;
    }
}
