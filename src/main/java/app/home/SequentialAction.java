/*
 * Wraps a Function0 and, when invoked, calls it once and returns Unit. The kind value is stored,
 * but every branch does the same thing.
 */
package app.home;

import c8.Unit;

import p8.Function0;

public final class SequentialAction implements Function0 {
    public final int kind;
    public final Function0 action;

    public SequentialAction(int kind, Function0 action) {
        this.kind = kind;
        this.action = action;
    }

    @Override // p8.Function0
    public final Object invoke() {
        // Kind 0, kind 1 and any other value each run action exactly once, so changing kind does
        // not change the outcome.
        switch (this.kind) {
            case 0:
                this.action.invoke();
                return Unit.INSTANCE;
            case 1:
                this.action.invoke();
                return Unit.INSTANCE;
            default:
                this.action.invoke();
                return Unit.INSTANCE;
        }
    }
}
