/*
 * Yields the Class object stored under the given qualifier through e9.b_2.j(callbacks).a.
 * RecorderService uses the main_activity_class qualifier and passes the result to
 * NotificationController.provide.
 */
package com.quarero.screenrecorder.engine.service;

import android.content.ComponentCallbacks;

import gb.i_2;
import gb.s_2;

public final class MainActivityClassLazy extends i_2 implements fb.a_2 {
    public final ComponentCallbacks callbacks;
    public final kc.a_2 qualifier;

    public MainActivityClassLazy(ComponentCallbacks componentCallbacks, kc.a_2 qualifier, fb.a_2 parameters) {
        super(0);
        this.callbacks = componentCallbacks;
        this.qualifier = qualifier;
    }

    @Override
    public final Object b() {
        ComponentCallbacks componentCallbacks = this.callbacks;
        return e9.b_2.j(componentCallbacks).a(s_2.a(Class.class), this.qualifier, null);
    }
}
