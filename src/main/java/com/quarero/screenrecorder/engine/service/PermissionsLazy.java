/*
 * Yields the Permissions object through e9.b_2.j(callbacks).a with a null qualifier.
 * RecorderService asks it for storage and overlay permission before recording and before showing
 * the Toolbox.
 */
package com.quarero.screenrecorder.engine.service;

import android.content.ComponentCallbacks;

import gb.i_2;
import gb.s_2;

import permissions.Permissions;

public final class PermissionsLazy extends i_2 implements fb.a_2 {
    public final ComponentCallbacks callbacks;

    public PermissionsLazy(ComponentCallbacks componentCallbacks, kc.a_2 qualifier, fb.a_2 parameters) {
        super(0);
        this.callbacks = componentCallbacks;
    }

    @Override
    public final Object b() {
        ComponentCallbacks componentCallbacks = this.callbacks;
        return e9.b_2.j(componentCallbacks).a(s_2.a(Permissions.class), null, null);
    }
}
