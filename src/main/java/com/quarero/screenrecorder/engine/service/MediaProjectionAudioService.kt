package com.quarero.screenrecorder.engine.service

import android.content.pm.ServiceInfo
import app.ui.RecorderService

/**
 * The recorder service that ServiceController starts for recording with sound (the record_audio
 * setting): the screen capture and the microphone.
 */
class MediaProjectionAudioService : RecorderService() {
    override val foregroundType =
        ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PROJECTION or ServiceInfo.FOREGROUND_SERVICE_TYPE_MICROPHONE
}
