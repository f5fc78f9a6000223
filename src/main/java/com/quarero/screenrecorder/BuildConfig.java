package com.quarero.screenrecorder;

/** The build's constants that the app reads (the Android build generates this class; Maven does not). */
public final class BuildConfig {
    public static final String VERSION_NAME = "1.0";
}
