package com.quarero.screenrecorder.engine.service;

import android.content.Intent;

import fb.l_2;

import gb.i_2;

import java.util.Objects;

import wa.n_2;

/**
 * The flags argument is not kept. RecorderService constructs this with null and applies it with a
 * false condition.
 */
public final class OverlayPermFlagExtrasConfig extends i_2 implements l_2 {
    public OverlayPermFlagExtrasConfig(Integer flags) {
        super(1);
    }

    @Override
    public final Object e(Object obj) {
        Intent intent = (Intent) obj;
        intent.addFlags((Integer) Objects.requireNonNull(null));
        return n_2.a;
    }
}
