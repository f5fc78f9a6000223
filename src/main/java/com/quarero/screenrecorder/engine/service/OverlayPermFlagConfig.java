/*
 * Adds FLAG_ACTIVITY_NEW_TASK to the Intent passed to e and returns n_2.a. RecorderService applies
 * INSTANCE before launching OverlayPermActivity from its service context.
 */
package com.quarero.screenrecorder.engine.service;

import android.content.Intent;

import fb.l_2;

import gb.i_2;

import wa.n_2;

public final class OverlayPermFlagConfig extends i_2 implements l_2 {
    public static final OverlayPermFlagConfig INSTANCE = new OverlayPermFlagConfig();

    public OverlayPermFlagConfig() {
        super(1);
    }

    @Override
    public final Object e(Object obj) {
        Intent intent = (Intent) obj;
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return n_2.a;
    }
}
