// Stand-in for the device's H.264 (video/avc) decoder, which every phone has and Robolectric's codec
// list lacks (it starts empty): a Robolectric shadow, compiled with the tests only and switched on in
// src/test/resources/robolectric.properties for the tests and the start command. The device's codec
// list holds this one decoder, High profile at level 5.2, so MediaCodec.createDecoderByType("video/avc")
// gives a codec whose codecInfo has the video capabilities (sizes, alignment, frame rates, bitrate
// range) that the level's limits set, as a phone's decoder reports them.
package devicestubs

import android.media.MediaCodecInfo
import android.media.MediaCodecInfo.CodecCapabilities
import android.media.MediaCodecInfo.CodecProfileLevel
import android.media.MediaCodecList
import android.media.MediaFormat
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.MediaCodecInfoBuilder

@Implements(MediaCodecList::class)
class ShadowAvcDecoder {
    companion object {
        @JvmStatic
        @Implementation
        fun native_getCodecCount(): Int = 1

        @JvmStatic
        @Implementation
        fun getNewCodecInfoAt(index: Int): MediaCodecInfo {
            val level = CodecProfileLevel().apply { profile = CodecProfileLevel.AVCProfileHigh; level = CodecProfileLevel.AVCLevel52 }
            val capabilities = MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                .setMediaFormat(MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 1920, 1080))
                .setIsEncoder(false)
                .setColorFormats(intArrayOf(CodecCapabilities.COLOR_FormatYUV420Flexible))
                .setProfileLevels(arrayOf(level))
                .build()
            return MediaCodecInfoBuilder.newBuilder().setName("avc.decoder").setIsEncoder(false).setCapabilities(capabilities).build()
        }

        /** The system-wide media settings: none beyond the platform's defaults. */
        @JvmStatic
        @Implementation
        fun native_getGlobalSettings(): Map<String, Any> = emptyMap()
    }
}
