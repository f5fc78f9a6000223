package app.util

import android.os.Build

/** True when the device runs API [level] or newer. */
fun isSdkAtLeast(level: Int): Boolean = Build.VERSION.SDK_INT >= level
