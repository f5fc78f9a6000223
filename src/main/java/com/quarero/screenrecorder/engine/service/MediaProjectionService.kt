package com.quarero.screenrecorder.engine.service

import android.content.pm.ServiceInfo
import app.ui.RecorderService

/** The recorder service that ServiceController starts for recording without sound. */
class MediaProjectionService : RecorderService() {
    override val foregroundType = ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PROJECTION
}
