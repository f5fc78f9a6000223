/*
 * Supplies the per-index body of a lazy list, called with a scope, an index, a composer and a
 * changed value. It merges the scope and index status into a dirty value, then fetches the
 * MediaSource at that index. It reads the shared selected flag, builds an animation element from
 * three specs, and draws RecordingsScreen.RecordingItem with the stored key list and callbacks.
 * Kind 0 expects an E.c_2 scope and passes false as the first argument; any other kind expects an
 * F.j_2 scope and passes true.
 */
package app.home;

import androidx.compose.foundation.lazy.layout.LazyLayoutAnimateItemElement;

import app.recording.MediaSource;

import c8.Unit;

import java.util.List;

import p8.Function1;

public final class LazyItemContent implements p8.g_2 {
    public final int kind;
    public final List items;
    public final List keys;
    public final Function1 onSelect;
    public final Function1 onToggle;
    public final Function1 onRemove;
    public final W.R0_2 selectedState;

    /**
     * kind fixes both the expected scope type and the first boolean passed to RecordingItem. A
     * scope of the wrong type fails at the cast.
     */
    public LazyItemContent(List items, List keys, Function1 onSelect, Function1 onToggle, Function1 onRemove, W.R0_2 selectedState, int kind) {
        this.kind = kind;
        this.items = items;
        this.keys = keys;
        this.onSelect = onSelect;
        this.onToggle = onToggle;
        this.onRemove = onRemove;
        this.selectedState = selectedState;
    }

    @Override // p8.g_2
    public final Object c(Object rawScope, Object rawIndex, Object rawComposer, Object rawChanged) {
        int index = ((Number) rawIndex).intValue();
        W.t_2 composer = (W.t_2) rawComposer;
        int changed = ((Number) rawChanged).intValue();
        int kind = this.kind;
        List keys = this.keys;
        Function1 onRemove = this.onRemove;
        switch (kind) {
            case 0: {
                E.c_2 itemScope = (E.c_2) rawScope;
                int dirty;
                // When the 6 bits of changed are both clear, the scope is checked with composer.f
                // and 4 or 2 is merged in. Otherwise, changed is used as it is.
                if ((changed & 6) == 0) {
                    dirty = (composer.f(itemScope) ? 4 : 2) | changed;
                } else {
                    dirty = changed;
                }
                // The index is folded in the same way under mask 48, adding 32 or 16 according to
                // composer.d.
                if ((changed & 48) == 0) {
                    dirty |= composer.d(index) ? 32 : 16;
                }
                // Mask 147 keeps bits 128, 16, 2 and 1. The second argument is false only when
                // those bits equal 146: dirty 146 leads to Q, while dirty 18 (16|2) leads to
                // drawing.
                if (composer.N(dirty & 1, (dirty & 147) != 146)) {
                    // List.get throws if index is outside items, so the list must hold at least as
                    // many entries as the list reports to the layout.
                    MediaSource mediaSource = (MediaSource) this.items.get(index);
                    composer.V(-678121029);
                    // selected comes from one shared state and is therefore the same for every
                    // index drawn in this pass.
                    boolean selected = ((Boolean) this.selectedState.getValue()).booleanValue();
                    v.d0_2 fadeInSpec = v.e_2.q(5, null);
                    // Placement threshold packed as one unit on each axis.
                    long one = 1;
                    // The packed long evaluates to 4294967297, which is 1 in each 32-bit half.
                    v.d0_2 placementSpec = v.e_2.q(1, new c1.i_2((one << 32) | (one & 4294967295L)));
                    v.d0_2 fadeOutSpec = v.e_2.q(5, null);
                    itemScope.getClass();
                    // ((dirty << 3) & 896) moves dirty's 16, 32 and 64 bits up to 128, 256 and
                    // 512, and | 6 then sets 2 and 4. For example, dirty 50 (32|16|2) gives 384|6
                    // = 390.
                    RecordingsScreen.RecordingItem(false, selected, index, new LazyLayoutAnimateItemElement(fadeInSpec, placementSpec, fadeOutSpec), mediaSource, keys, this.onSelect, this.onToggle, onRemove, composer, ((dirty << 3) & 896) | 6);
                    composer.p(false);
                } else {
                    composer.Q();
                }
                return Unit.INSTANCE;
            }
            default: {
                // This branch matches case 0 except for the F.j_2 scope type, the constant passed
                // to V, and true as RecordingItem's first argument.
                F.j_2 itemScope = (F.j_2) rawScope;
                int dirty;
                if ((changed & 6) == 0) {
                    dirty = (composer.f(itemScope) ? 4 : 2) | changed;
                } else {
                    dirty = changed;
                }
                if ((changed & 48) == 0) {
                    dirty |= composer.d(index) ? 32 : 16;
                }
                if (composer.N(dirty & 1, (dirty & 147) != 146)) {
                    MediaSource mediaSource = (MediaSource) this.items.get(index);
                    composer.V(895138208);
                    boolean selected = ((Boolean) this.selectedState.getValue()).booleanValue();
                    v.d0_2 fadeInSpec = v.e_2.q(5, null);
                    long one = 1;
                    v.d0_2 placementSpec = v.e_2.q(1, new c1.i_2((one << 32) | (one & 4294967295L)));
                    v.d0_2 fadeOutSpec = v.e_2.q(5, null);
                    itemScope.getClass();
                    RecordingsScreen.RecordingItem(true, selected, index, new LazyLayoutAnimateItemElement(fadeInSpec, placementSpec, fadeOutSpec), mediaSource, keys, this.onSelect, this.onToggle, onRemove, composer, ((dirty << 3) & 896) | 6);
                    composer.p(false);
                } else {
                    composer.Q();
                }
                return Unit.INSTANCE;
            }
        }
    }
}
