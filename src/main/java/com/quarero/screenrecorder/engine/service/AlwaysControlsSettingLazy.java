/*
 * Yields the BaseSetting stored under the given qualifier by calling a on e9.b_2.j(callbacks).
 * RecorderService passes the always_show_controls_notification qualifier, which is the only thing
 * separating this class from ScreenOffSettingLazy and ShakeSettingLazy.
 */
package com.quarero.screenrecorder.engine.service;

import android.content.ComponentCallbacks;

import gb.i_2;
import gb.s_2;

import settings.BaseSetting;

public final class AlwaysControlsSettingLazy extends i_2 implements fb.a_2 {
    public final ComponentCallbacks callbacks;
    public final kc.a_2 qualifier;

    public AlwaysControlsSettingLazy(ComponentCallbacks componentCallbacks, kc.a_2 qualifier, fb.a_2 parameters) {
        super(0);
        this.callbacks = componentCallbacks;
        this.qualifier = qualifier;
    }

    @Override
    public final Object b() {
        ComponentCallbacks componentCallbacks = this.callbacks;
        return e9.b_2.j(componentCallbacks).a(s_2.a(BaseSetting.class), this.qualifier, null);
    }
}
