/*
 * Two-argument callback that captures list inputs and three p8.c_2 callbacks at construction and
 * replays them on each invoke. It forwards them, with the W.t_2 argument and W.b_2.A(1), to
 * RecordingsScreen.RecordingsList.
 */
package app.home;

import java.util.List;

public final class ScreenContent implements p8.e_2 {
    public final boolean autoDetect;
    public final F.w_2 selectedItem;
    public final E.z_2 selectedIndex;
    public final List selectedItems;
    public final List selectedPlayer;
    public final p8.c_2 onPlayStateChanged;
    public final p8.c_2 onFilterSelected;
    public final p8.c_2 onClick;

    public ScreenContent(boolean autoDetect, F.w_2 selectedItem, E.z_2 selectedIndex, List selectedItems, List selectedPlayer, p8.c_2 onPlayStateChanged, p8.c_2 onFilterSelected, p8.c_2 onClick, int flags) {
        this.autoDetect = autoDetect;
        this.selectedItem = selectedItem;
        this.selectedIndex = selectedIndex;
        this.selectedItems = selectedItems;
        this.selectedPlayer = selectedPlayer;
        this.onPlayStateChanged = onPlayStateChanged;
        this.onFilterSelected = onFilterSelected;
        this.onClick = onClick;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        W.t_2 composer = (W.t_2) obj;
        int changed = W.b_2.A(1);
        // The argument order must match RecordingsList's parameters. The three p8.c_2 values are
        // passed through without being called here.
        RecordingsScreen.RecordingsList(this.autoDetect, this.selectedItem, this.selectedIndex, this.selectedItems, this.selectedPlayer, this.onPlayStateChanged, this.onFilterSelected, this.onClick, composer, changed);
        return c8.z_2.a;
    }
}
