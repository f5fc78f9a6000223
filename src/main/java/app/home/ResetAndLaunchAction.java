/*
 * On invoke, sets the isLoading holder to false and then starts a MediaCoroutine on the stored
 * scope through B8.E_2.x. The coroutine carries the stored g0.p_2 value, the action and the item
 * list.
 */
package app.home;

import c8.Unit;

import capture.MediaCoroutine;

import java.util.List;

import p8.Function0;
import p8.Function1;

public final class ResetAndLaunchAction implements Function0 {
    public final B8.B_2 scope;
    public final W.b0_2 isLoading;
    public final g0.p_2 dispatcher;
    public final Function1 action;
    public final List items;

    public ResetAndLaunchAction(B8.B_2 scope, W.b0_2 isLoading, g0.p_2 dispatcher, Function1 action, List items) {
        this.scope = scope;
        this.isLoading = isLoading;
        this.dispatcher = dispatcher;
        this.action = action;
        this.items = items;
    }

    @Override // p8.Function0
    public final Object invoke() {
        // The holder is set to false before the MediaCoroutine is even constructed, so the change
        // is made before anything is handed to B8.E_2.x.
        this.isLoading.setValue(Boolean.FALSE);
        // Beyond the three stored values, the constructor receives a null and the constant 4.
        MediaCoroutine mediaCoroutine = new MediaCoroutine(this.dispatcher, this.action, this.items, null, 4);
        // The coroutine goes to the stored scope together with a null and the constant 3.
        B8.E_2.x(this.scope, null, mediaCoroutine, 3);
        return Unit.INSTANCE;
    }
}
