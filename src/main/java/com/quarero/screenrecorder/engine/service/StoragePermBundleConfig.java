package com.quarero.screenrecorder.engine.service;

import android.content.Intent;
import android.os.Bundle;

import fb.l_2;

import gb.i_2;

import java.util.Objects;

import wa.n_2;

/**
 * Adds the bundle given at construction to the intent's extras. RecorderService constructs this
 * with null and applies it with a false condition, so there it never runs.
 */
public final class StoragePermBundleConfig extends i_2 implements l_2 {
    private final Bundle bundle;

    public StoragePermBundleConfig(Bundle bundle) {
        super(1);
        this.bundle = bundle;
    }

    @Override
    public final Object e(Object obj) {
        Intent intent = (Intent) obj;
        intent.putExtras(Objects.requireNonNull(bundle));
        return n_2.a;
    }
}
