package app.compat

import android.media.MediaCodecInfo.CodecProfileLevel
import android.media.MediaRecorder
import android.os.Build
import androidx.annotation.RequiresApi

/** MediaRecorder settings that exist only on newer Android versions. */
object RecorderCompat {
    /** H.264 High profile (level 4.2, up to 1080p at 60 fps), which API 26 lets a recorder ask for. */
    @JvmStatic
    @RequiresApi(Build.VERSION_CODES.O)
    fun setHighProfile(recorder: MediaRecorder) {
        recorder.setVideoEncodingProfileLevel(CodecProfileLevel.AVCProfileHigh, CodecProfileLevel.AVCLevel42)
    }
}
