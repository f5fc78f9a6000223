package app.home;

import app.storage.StorageInfo;
import capture.RecordingItem;

/**
 * Joins five flows into a HomeUiState. The casts in invoke must follow the order of the flow array
 * built in HomeViewModel.
 */
public final class HomeStateCombiner extends i8.i_2 implements p8.i_2 {
    public RecorderState recordingState;
    public RecordingItem message;
    public RecordingsState listState;
    public boolean isActive;
    public StorageInfo settings;

    public HomeStateCombiner(g8.c_2 continuation) {
        // Arity 6 covers the five values plus the continuation.
        super(6, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2, Object obj3, Object obj4, Object obj5, Object obj6) {
        RecorderState recorderState = (RecorderState) obj;
        RecordingItem recordingItem = (RecordingItem) obj2;
        RecordingsState recordingsState = (RecordingsState) obj3;
        boolean userRecording = (Boolean) obj4;
        StorageInfo storageInfo = (StorageInfo) obj5;
        g8.c_2 continuation = (g8.c_2) obj6;
        HomeStateCombiner combiner = new HomeStateCombiner(continuation);
        combiner.recordingState = recorderState;
        combiner.message = recordingItem;
        combiner.listState = recordingsState;
        combiner.isActive = userRecording;
        combiner.settings = storageInfo;
        return combiner.invokeSuspend(c8.z_2.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        RecorderState recordingState = this.recordingState;
        RecordingItem message = this.message;
        RecordingsState listState = this.listState;
        boolean isActive = this.isActive;
        StorageInfo settings = this.settings;
        h8.a_2 coroutineSingletons = h8.a_2.COROUTINE_SUSPENDED;
        com.bumptech.glide.c_2.A(obj);
        // The argument order differs from invoke's: the Boolean goes first and the recorder state
        // third.
        return new HomeUiState(isActive, message, recordingState, listState, settings);
    }
}
