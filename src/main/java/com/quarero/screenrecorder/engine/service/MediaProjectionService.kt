package com.quarero.screenrecorder.engine.service

import android.app.Service
import android.content.Intent
import android.os.IBinder

/**
 * The recorder service that ServiceController starts for recording without sound.
 * Only the class is here: the recorder service itself (J4) is not in the build yet, nor in the
 * manifest.
 */
class MediaProjectionService : Service() {
    override fun onBind(intent: Intent?): IBinder? = null
}
