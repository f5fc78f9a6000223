/*
 * Holds sixteen values for one HomeScreenKt.TopBar call: a title, a SourceItem, two booleans, a
 * RecordingEvent, one Function1, nine Function0 callbacks and an int. When invoked with a
 * composer, it forwards them all in constructor order, followed by the composer and a flag value.
 * rawChanged is only cast-checked and does not affect the flag.
 */
package app.home;

import c8.Unit;

import p8.Function0;
import p8.Function1;
import p8.Function2;

import z5.SourceItem;

public final class ScreenContent2 implements Function2 {
    public final String title;
    public final SourceItem source;
    public final boolean loading;
    public final boolean fullscreen;
    public final RecordingEvent sort;
    public final Function1 onBack;
    public final Function0 onPlay;
    public final Function0 onPause;
    public final Function0 onNext;
    public final Function0 onPrevious;
    public final Function0 onSeek;
    public final Function0 onVolume;
    public final Function0 onRotate;
    public final Function0 onShare;
    public final Function0 onDelete;
    /**
     * position is passed last among the stored values, right before the composer.
     */
    public final int position;

    /**
     * The trailing changed parameter is not stored, so it has no effect on invoke.
     */
    public ScreenContent2(String title, SourceItem source, boolean loading, boolean fullscreen, RecordingEvent sort, Function1 onBack, Function0 onPlay, Function0 onPause, Function0 onNext, Function0 onPrevious, Function0 onSeek, Function0 onVolume, Function0 onRotate, Function0 onShare, Function0 onDelete, int position, int changed) {
        this.title = title;
        this.source = source;
        this.loading = loading;
        this.fullscreen = fullscreen;
        this.sort = sort;
        this.onBack = onBack;
        this.onPlay = onPlay;
        this.onPause = onPause;
        this.onNext = onNext;
        this.onPrevious = onPrevious;
        this.onSeek = onSeek;
        this.onVolume = onVolume;
        this.onRotate = onRotate;
        this.onShare = onShare;
        this.onDelete = onDelete;
        this.position = position;
    }

    @Override // p8.Function2
    public final Object invoke(Object rawComposer, Object rawChanged) {
        W.t_2 composer = (W.t_2) rawComposer;
        ((Integer) rawChanged).getClass();
        // The flag always comes from W.b_2.A(1), whatever value is passed at construction or at
        // invoke.
        int updateChangedFlags = W.b_2.A(1);
        // onBack is the only Function1 argument and sits sixth. The remaining callbacks must keep
        // TopBar's positional order, because a swap between two Function0 values would still
        // compile.
        HomeScreenKt.TopBar(this.title, this.source, this.loading, this.fullscreen, this.sort, this.onBack, this.onPlay, this.onPause, this.onNext, this.onPrevious, this.onSeek, this.onVolume, this.onRotate, this.onShare, this.onDelete, this.position, composer, updateChangedFlags);
        return Unit.INSTANCE;
    }
}
