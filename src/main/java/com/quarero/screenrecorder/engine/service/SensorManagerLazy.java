/*
 * Yields the SensorManager through e9.b_2.j(callbacks).a with a null qualifier. RecorderService
 * reads it in its constructor to build the ShakeDetector, and the qualifier and parameters
 * arguments are ignored.
 */
package com.quarero.screenrecorder.engine.service;

import android.content.ComponentCallbacks;
import android.hardware.SensorManager;

import gb.i_2;
import gb.s_2;

public final class SensorManagerLazy extends i_2 implements fb.a_2 {
    public final ComponentCallbacks callbacks;

    public SensorManagerLazy(ComponentCallbacks componentCallbacks, kc.a_2 qualifier, fb.a_2 parameters) {
        super(0);
        this.callbacks = componentCallbacks;
    }

    @Override
    public final Object b() {
        ComponentCallbacks componentCallbacks = this.callbacks;
        return e9.b_2.j(componentCallbacks).a(s_2.a(SensorManager.class), null, null);
    }
}
