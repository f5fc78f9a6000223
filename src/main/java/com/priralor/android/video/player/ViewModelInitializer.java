/*
 * Supplies the player view model lazily: invoke asks ViewModelResolver for a PlayerViewModel tied
 * to the stored owner, passing null for the key and parameters, so resolution happens each time
 * invoke runs.
 */
package com.priralor.android.video.player;

import androidx.lifecycle.b0_2;

import functions.NoArgFunction;

import injection.ViewModelResolver;

import playback.PlayerViewModel;

import qualifiers.KeyQualifier;

import runtime.ArityLambda;
import runtime.ClassReflection;

/**
 * Resolves the player view model for the given owner.
 */
public final class ViewModelInitializer extends ArityLambda implements NoArgFunction {
    public final b0_2 owner;

    @Override
    public Object invoke() {
        return ViewModelResolver.resolve(this.owner, null, ClassReflection.classOf(PlayerViewModel.class), null);
    }

    public ViewModelInitializer(b0_2 owner, KeyQualifier qualifier, NoArgFunction parameters) {
        // Arity 0 matches the no-argument invoke.
        super(0);

        this.owner = owner;
    }
}
