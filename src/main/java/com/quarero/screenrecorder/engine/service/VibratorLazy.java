/*
 * Yields the Vibrator through e9.b_2.j(callbacks).a with a null qualifier. RecorderService reads
 * it in its constructor and hands it to the ShakeDetector; the qualifier and parameters passed
 * here are ignored.
 */
package com.quarero.screenrecorder.engine.service;

import android.content.ComponentCallbacks;
import android.os.Vibrator;

import gb.i_2;
import gb.s_2;

public final class VibratorLazy extends i_2 implements fb.a_2 {
    public final ComponentCallbacks callbacks;

    public VibratorLazy(ComponentCallbacks componentCallbacks, kc.a_2 qualifier, fb.a_2 parameters) {
        super(0);
        this.callbacks = componentCallbacks;
    }

    @Override
    public final Object b() {
        ComponentCallbacks componentCallbacks = this.callbacks;
        return e9.b_2.j(componentCallbacks).a(s_2.a(Vibrator.class), null, null);
    }
}
