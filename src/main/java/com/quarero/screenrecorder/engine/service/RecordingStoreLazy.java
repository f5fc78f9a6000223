/*
 * Yields the RecordingStore through e9.b_2.j(callbacks).a with a null qualifier. RecorderService
 * reads it when a DELETE_RECORDING intent arrives and hands it a one-item list to delete.
 */
package com.quarero.screenrecorder.engine.service;

import android.content.ComponentCallbacks;

import gb.i_2;
import gb.s_2;

import recording.RecordingStore;

public final class RecordingStoreLazy extends i_2 implements fb.a_2 {
    public final ComponentCallbacks callbacks;

    public RecordingStoreLazy(ComponentCallbacks componentCallbacks, kc.a_2 qualifier, fb.a_2 parameters) {
        super(0);
        this.callbacks = componentCallbacks;
    }

    @Override
    public final Object b() {
        ComponentCallbacks componentCallbacks = this.callbacks;
        return e9.b_2.j(componentCallbacks).a(s_2.a(RecordingStore.class), null, null);
    }
}
