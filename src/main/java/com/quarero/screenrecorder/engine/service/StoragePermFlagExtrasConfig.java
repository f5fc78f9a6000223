package com.quarero.screenrecorder.engine.service;

import android.content.Intent;

import fb.l_2;

import gb.i_2;

import java.util.Objects;

import wa.n_2;

/**
 * Adds the flags given at construction to the intent's flags. RecorderService constructs this
 * with null and applies it with a false condition, so there it never runs.
 */
public final class StoragePermFlagExtrasConfig extends i_2 implements l_2 {
    private final Integer flags;

    public StoragePermFlagExtrasConfig(Integer flags) {
        super(1);
        this.flags = flags;
    }

    @Override
    public final Object e(Object obj) {
        Intent intent = (Intent) obj;
        intent.addFlags(Objects.requireNonNull(flags));
        return n_2.a;
    }
}
