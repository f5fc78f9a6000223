/*
 * Merges five upstream values into one HomeUiState for the home screen's combine. invoke casts its
 * arguments in this order: recorder state, permission request, recordings state, loading flag,
 * storage info. It copies them into a new instance bound to the continuation and calls
 * invokeSuspend directly, which returns the state without suspending.
 */
package app.home;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function6;

import app.storage.StorageInfo;
import app.permissions.PermissionRequest;

public final class HomeStateCombiner extends SuspendLambda implements Function6<Object, Object, Object, Object, Object, Object, Object> {
    public RecorderState recordingState;
    public PermissionRequest permissionRequest;
    public RecordingsState listState;
    public boolean loading;
    /**
     * Can be null, because storageInfoFlow in HomeViewModel starts at null.
     */
    public StorageInfo storageInfo;

    public HomeStateCombiner(Continuation continuation) {
        // Arity 6 covers the five values plus the continuation.
        super(6, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2, Object obj3, Object obj4, Object obj5, Object obj6) {
        RecorderState recorderState = (RecorderState) obj;
        PermissionRequest permissionRequest = (PermissionRequest) obj2;
        RecordingsState recordingsState = (RecordingsState) obj3;
        boolean loading = (Boolean) obj4;
        StorageInfo storageInfo = (StorageInfo) obj5;
        Continuation continuation = (Continuation) obj6;
        HomeStateCombiner combiner = new HomeStateCombiner(continuation);
        combiner.recordingState = recorderState;
        combiner.permissionRequest = permissionRequest;
        combiner.listState = recordingsState;
        combiner.loading = loading;
        combiner.storageInfo = storageInfo;
        return combiner.invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        RecorderState recordingState = this.recordingState;
        PermissionRequest permissionRequest = this.permissionRequest;
        RecordingsState listState = this.listState;
        boolean loading = this.loading;
        StorageInfo storageInfo = this.storageInfo;
        ResultKt.throwOnFailure(obj);
        // The constructor order differs from the field order: loading comes first and the recorder
        // state third, so a swap here would still compile for the two non-boolean types only if
        // they matched.
        return new HomeUiState(loading, permissionRequest, recordingState, listState, storageInfo);
    }
}
