package app.home;

import java.util.List;

/**
 * Joins the list, the Boolean flag and the latest event into one RecordingsState.
 */
public final class HomeListCombiner extends i8.i_2 implements p8.g_2 {
    public List items;
    public boolean userRecording;
    public RecordingEvent event;

    @Override
    public final Object c(Object obj, Object obj2, Object obj3, Object obj4) {
        List list = (List) obj;
        boolean userRecording = (Boolean) obj2;
        RecordingEvent recordingEvent = (RecordingEvent) obj3;
        g8.c_2 continuation = (g8.c_2) obj4;
        // Each call copies its inputs into a new instance before running.
        HomeListCombiner combiner = new HomeListCombiner(4, continuation);
        combiner.items = list;
        combiner.userRecording = userRecording;
        combiner.event = recordingEvent;
        return combiner.invokeSuspend(c8.z_2.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        List items = this.items;
        boolean userRecording = this.userRecording;
        RecordingEvent event = this.event;
        h8.a_2 coroutineSingletons = h8.a_2.COROUTINE_SUSPENDED;
        com.bumptech.glide.c_2.A(obj);
        // No filtering: the state holds the inputs exactly as received.
        return new RecordingsState(items, userRecording, event);
    }

    public HomeListCombiner(int arity, g8.c_2 continuation) {
        super(arity, continuation);
    }
}
