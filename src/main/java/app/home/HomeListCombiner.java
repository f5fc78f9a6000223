package app.home;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function4;

import java.util.List;

/**
 * Joins the list, the Boolean flag and the latest event into one RecordingsState.
 */
public final class HomeListCombiner extends SuspendLambda implements Function4<Object, Object, Object, Object, Object> {
    public List items;
    public boolean userRecording;
    public Sorting event;

    @Override
    public final Object invoke(Object obj, Object obj2, Object obj3, Object obj4) {
        List list = (List) obj;
        boolean userRecording = (Boolean) obj2;
        Sorting recordingEvent = (Sorting) obj3;
        Continuation continuation = (Continuation) obj4;
        // Each call copies its inputs into a new instance before running.
        HomeListCombiner combiner = new HomeListCombiner(4, continuation);
        combiner.items = list;
        combiner.userRecording = userRecording;
        combiner.event = recordingEvent;
        return combiner.invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        List items = this.items;
        boolean userRecording = this.userRecording;
        Sorting event = this.event;
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        // No filtering: the state holds the inputs exactly as received.
        return new RecordingsState(items, userRecording, event);
    }

    public HomeListCombiner(int arity, Continuation continuation) {
        super(arity, continuation);
    }
}
