package app.settings

import android.media.MediaCodecInfo.CodecCapabilities
import android.media.MediaCodecInfo.CodecProfileLevel
import android.media.MediaFormat
import org.robolectric.shadows.MediaCodecInfoBuilder
import org.robolectric.shadows.ShadowMediaCodecList

/** The H.264 decoder that a device has (High profile, level 5.2) and Robolectric lacks. */
fun addAvcDecoder() {
    val level = CodecProfileLevel().apply { profile = CodecProfileLevel.AVCProfileHigh; level = CodecProfileLevel.AVCLevel52 }
    val capabilities = MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
        .setMediaFormat(MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 1920, 1080))
        .setIsEncoder(false)
        .setColorFormats(intArrayOf(CodecCapabilities.COLOR_FormatYUV420Flexible))
        .setProfileLevels(arrayOf(level))
        .build()
    ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("avc.decoder").setIsEncoder(false).setCapabilities(capabilities).build())
}
