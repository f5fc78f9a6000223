// Stand-in for the device's video encoder behind MediaRecorder, which Robolectric's MediaRecorder
// shadow lacks (it keeps the settings, writes nothing): a Robolectric shadow, compiled with the tests
// only and switched on in src/test/resources/robolectric.properties for the tests and the start
// command. As on a device, the output file exists and holds bytes when stop() returns: an MP4 file
// type box, with no frames in it. A media extractor then reads those bytes as the file's one video
// track, in the recorder's size and codec (H.264).
package devicestubs

import android.media.MediaFormat
import android.media.MediaRecorder
import java.io.File
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowMediaExtractor
import org.robolectric.shadows.ShadowMediaRecorder
import org.robolectric.shadows.util.DataSource

@Implements(MediaRecorder::class)
class ShadowScreenEncoder : ShadowMediaRecorder() {
    @Implementation
    override fun stop() {
        super.stop()
        val output = File(outputPath ?: return)
        output.writeBytes(FILE_TYPE_BOX)
        val track = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, videoWidth, videoHeight)
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(output.path), track, output.readBytes())
    }

    // MediaRecorder's own pause and resume reach no encoder here; a recording just goes on.
    @Implementation
    fun pause() = Unit

    @Implementation
    fun resume() = Unit

    private companion object {
        // size 24, "ftyp", brand "mp42", version 0, compatible brands "isom" and "mp42".
        val FILE_TYPE_BOX = byteArrayOf(0, 0, 0, 24) + "ftypmp42".toByteArray() + byteArrayOf(0, 0, 0, 0) +
            "isommp42".toByteArray()
    }
}
