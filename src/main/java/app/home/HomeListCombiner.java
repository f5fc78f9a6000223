/*
 * Serves as the transform passed to FlowKt.combine in HomeViewModel. Each invoke copies the three
 * latest upstream values into a fresh instance bound to the given continuation, then runs
 * invokeSuspend on it directly. invokeSuspend builds the result without suspending. The fields
 * only carry the arguments from invoke to invokeSuspend.
 */
package app.home;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function4;

import java.util.List;

/**
 * Joins the list, the grid flag and the sorting into one RecordingsState.
 */
public final class HomeListCombiner extends SuspendLambda implements Function4<Object, Object, Object, Object, Object> {
    public List items;
    public boolean displayInGrid;
    public Sorting sorting;

    @Override
    public final Object invoke(Object obj, Object obj2, Object obj3, Object obj4) {
        List list = (List) obj;
        boolean displayInGrid = (Boolean) obj2;
        Sorting sorting = (Sorting) obj3;
        Continuation continuation = (Continuation) obj4;
        // Arity 4 counts the continuation as the fourth parameter. Building a new instance per
        // call means no two emissions share the argument fields.
        HomeListCombiner combiner = new HomeListCombiner(4, continuation);
        combiner.items = list;
        combiner.displayInGrid = displayInGrid;
        combiner.sorting = sorting;
        return combiner.invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        List items = this.items;
        boolean displayInGrid = this.displayInGrid;
        Sorting sorting = this.sorting;
        // The result passed in is Unit, not a failure, so this check does not throw here.
        ResultKt.throwOnFailure(obj);
        return new RecordingsState(items, displayInGrid, sorting);
    }

    public HomeListCombiner(int arity, Continuation continuation) {
        super(arity, continuation);
    }
}
