/*
 * Yields the RecordingRepository through e9.b_2.j(callbacks).a with a null qualifier. The
 * qualifier and parameters passed in are ignored, and the callbacks given is the RecorderService
 * itself.
 */
package com.quarero.screenrecorder.engine.service;

import android.content.ComponentCallbacks;

import gb.i_2;
import gb.s_2;

import recording.RecordingRepository;

public final class RecordingRepositoryLazy extends i_2 implements fb.a_2 {
    public final ComponentCallbacks callbacks;

    public RecordingRepositoryLazy(ComponentCallbacks componentCallbacks, kc.a_2 qualifier, fb.a_2 parameters) {
        super(0);
        this.callbacks = componentCallbacks;
    }

    @Override
    public final Object b() {
        ComponentCallbacks componentCallbacks = this.callbacks;
        return e9.b_2.j(componentCallbacks).a(s_2.a(RecordingRepository.class), null, null);
    }
}
