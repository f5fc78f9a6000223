/*
 * Relays lifecycle events to a MainViewModel, acting only on ON_RESUME and ON_PAUSE when onAny is
 * false. Without a logger, the matching onResume or onPause runs directly. With one, the call runs
 * only if logger.a with that method name and 1 returns true.
 */
package com.quarero.screenrecorder.ui.main;

import k.o.d;
import k.o.f;
import k.o.j_2;
import k.o.o_2;

public class MainViewModel_LifecycleAdapter implements d {
    public final MainViewModel mReceiver;

    public MainViewModel_LifecycleAdapter(MainViewModel receiver) {
        this.mReceiver = receiver;
    }

    @Override
    public void a(j_2 owner, f.a event, boolean onAny, o_2 logger) {
        boolean hasLogger = logger != null;
        if (!onAny) {
            if (event == f.a.ON_RESUME) {
                if (!hasLogger || logger.a("onResume", 1)) {
                    this.mReceiver.onResume();
                }
            } else if (event == f.a.ON_PAUSE) {
                if (!hasLogger || logger.a("onPause", 1)) {
                    this.mReceiver.onPause();
                }
            }
        }
    }
}
