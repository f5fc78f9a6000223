package app.home;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function6;

import app.storage.StorageInfo;
import app.permissions.PermissionRequest;

/**
 * Joins five flows into a HomeUiState. The casts in invoke must follow the order of the flow array
 * built in HomeViewModel.
 */
public final class HomeStateCombiner extends SuspendLambda implements Function6<Object, Object, Object, Object, Object, Object, Object> {
    public RecorderState recordingState;
    public PermissionRequest message;
    public RecordingsState listState;
    public boolean isActive;
    public StorageInfo settings;

    public HomeStateCombiner(Continuation continuation) {
        // Arity 6 covers the five values plus the continuation.
        super(6, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2, Object obj3, Object obj4, Object obj5, Object obj6) {
        RecorderState recorderState = (RecorderState) obj;
        PermissionRequest recordingItem = (PermissionRequest) obj2;
        RecordingsState recordingsState = (RecordingsState) obj3;
        boolean userRecording = (Boolean) obj4;
        StorageInfo storageInfo = (StorageInfo) obj5;
        Continuation continuation = (Continuation) obj6;
        HomeStateCombiner combiner = new HomeStateCombiner(continuation);
        combiner.recordingState = recorderState;
        combiner.message = recordingItem;
        combiner.listState = recordingsState;
        combiner.isActive = userRecording;
        combiner.settings = storageInfo;
        return combiner.invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        RecorderState recordingState = this.recordingState;
        PermissionRequest message = this.message;
        RecordingsState listState = this.listState;
        boolean isActive = this.isActive;
        StorageInfo settings = this.settings;
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        // The argument order differs from invoke's: the Boolean goes first and the recorder state
        // third.
        return new HomeUiState(isActive, message, recordingState, listState, settings);
    }
}
