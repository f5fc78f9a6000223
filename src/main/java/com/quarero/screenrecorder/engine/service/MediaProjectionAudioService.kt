package com.quarero.screenrecorder.engine.service

import android.app.Service
import android.content.Intent
import android.os.IBinder

/**
 * The recorder service that ServiceController starts for recording with sound (the record_audio setting).
 * Only the class is here: the recorder service itself (J4) is not in the build yet, nor in the
 * manifest.
 */
class MediaProjectionAudioService : Service() {
    override fun onBind(intent: Intent?): IBinder? = null
}
