/*
 * A Function2 that renders one of three composables, chosen by classId, which each constructor
 * sets. Variant 0 shows an error dialog, 1 shows a sort dialog, and 2 shows the recorder button.
 * All three constructors store their arguments in the same shared fields, and invoke casts those
 * fields back according to classId. The composer is cast to t_2, and invoke always returns Unit.
 */
package app.ui;

import W.t_2;

import app.home.HomeScreenKt;
import app.home.RecorderState;
import app.home.RecordingEvent;
import app.home.RecordingsScreen;

import app.chain.p_2;

import java.io.Serializable;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class StartRecordingButton implements Function2 {
    /**
     * The meaning of argument, onStartRecording and toolboxState depends on this value, so field
     * names do not always match their contents; in variant 0, onStartRecording holds onMainMenu.
     */
    public final int classId;
    public final boolean audioEnabled;
    public final Serializable argument;
    public final Function0 onStartRecording;
    public final Object toolboxState;

    /**
     * In each constructor the trailing int is accepted but not stored.
     */
    public StartRecordingButton(boolean audioEnabled, Function0 onStartRecording, RecordingEvent onClick, Function1 callback, int i) {
        this.classId = 1;
        this.audioEnabled = audioEnabled;
        this.onStartRecording = onStartRecording;
        this.argument = onClick;
        this.toolboxState = callback;
    }

    public StartRecordingButton(Function0 onStartRecording, boolean audioEnabled, RecorderState onRequestDisplayPermission, p_2 modifier, int i) {
        this.classId = 2;
        this.onStartRecording = onStartRecording;
        this.audioEnabled = audioEnabled;
        this.argument = onRequestDisplayPermission;
        this.toolboxState = modifier;
    }

    public StartRecordingButton(Exception onRequestDisplayPermission, boolean audioEnabled, Function0 onMainMenu, Function0 onStartRecording, int i) {
        this.classId = 0;
        this.argument = onRequestDisplayPermission;
        this.audioEnabled = audioEnabled;
        this.onStartRecording = onMainMenu;
        // Here the field named toolboxState holds the onStartRecording callback, which invoke
        // later passes as the fourth argument.
        this.toolboxState = onStartRecording;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        switch (this.classId) {
            case 0:
                {
                    Exception error = (Exception) this.argument;
                    Function0 onStartRecording = (Function0) this.toolboxState;
                    t_2 dialog = (t_2) composer;
                    ((Integer) changed).getClass();
                    int flags = W.b_2.A(1);
                    ErrorDialogs.showErrorDialog(error, this.audioEnabled, this.onStartRecording, onStartRecording, dialog, flags);
                    break;
                }
            case 1:
                {
                    RecordingEvent pref = (RecordingEvent) this.argument;
                    Function1 callback = (Function1) this.toolboxState;
                    t_2 dialog = (t_2) composer;
                    ((Integer) changed).getClass();
                    int flags = W.b_2.A(1);
                    HomeScreenKt.SortDialog(this.audioEnabled, this.onStartRecording, pref, callback, dialog, flags);
                    break;
                }
            // Variant 2 is handled here, along with any other classId.
            default:
                {
                    RecorderState request = (RecorderState) this.argument;
                    p_2 modifier = (p_2) this.toolboxState;
                    t_2 recorderButton = (t_2) composer;
                    ((Integer) changed).getClass();
                    int flags = W.b_2.A(3073);
                    RecordingsScreen.RecorderButton(this.onStartRecording, this.audioEnabled, request, modifier, recorderButton, flags);
                    break;
                }
        }
        return Unit.INSTANCE;
    }
}
