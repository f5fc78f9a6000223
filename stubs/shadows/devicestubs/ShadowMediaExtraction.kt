// Stand-in for the parts of the device's media extractor that Robolectric's MediaExtractor shadow
// lacks: a Robolectric shadow, compiled with the tests only and switched on in
// src/test/resources/robolectric.properties. Robolectric's shadow serves the tracks registered
// for a file (the video encoder stand-in registers its output); this one reads an AAC file of ADTS
// frames into its audio track, the frames without their headers, and, as on a device, a read
// sample sits between the buffer's position (the given offset) and its limit.
package devicestubs

import android.media.MediaExtractor
import android.media.MediaFormat
import java.io.ByteArrayOutputStream
import java.io.File
import java.nio.ByteBuffer
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowMediaExtractor
import org.robolectric.shadows.util.DataSource
import org.robolectric.util.ReflectionHelpers

@Implements(MediaExtractor::class)
class ShadowMediaExtraction : ShadowMediaExtractor() {
    @Implementation
    override fun setDataSource(path: String) {
        val source = DataSource.toDataSource(path)
        val registered = ReflectionHelpers.getStaticField<Map<DataSource, *>>(ShadowMediaExtractor::class.java, "tracksMap")
        if (source !in registered) readAdts(File(path))?.let { (format, frames) -> addTrack(source, format, frames) }
        super.setDataSource(path)
    }

    @Implementation
    override fun readSampleData(buffer: ByteBuffer, offset: Int): Int {
        buffer.clear().position(offset)
        val size = super.readSampleData(buffer, offset)
        if (size >= 0) buffer.limit(offset + size).position(offset)
        return size
    }

    private companion object {
        val SAMPLE_RATES = intArrayOf(96000, 88200, 64000, 48000, 44100, 32000, 24000, 22050, 16000, 12000, 11025, 8000, 7350)

        /** The format and the frames of a file of ADTS frames; null for any other file. */
        fun readAdts(file: File): Pair<MediaFormat, ByteArray>? {
            val bytes = if (file.isFile) file.readBytes() else return null
            val frames = ByteArrayOutputStream()
            var format: MediaFormat? = null
            var at = 0
            while (at + 7 <= bytes.size) {
                val header = bytes.copyOfRange(at, at + 7).map { it.toInt() and 0xFF }
                if (header[0] != 0xFF || header[1] and 0xF6 != 0xF0) return null
                val headerSize = if (header[1] and 1 == 1) 7 else 9
                val length = (header[3] and 3 shl 11) or (header[4] shl 3) or (header[5] shr 5)
                if (length < headerSize || at + length > bytes.size) return null
                if (format == null) {
                    val profile = (header[2] shr 6) + 1
                    val rateIndex = header[2] shr 2 and 0xF
                    val channels = (header[2] and 1 shl 2) or (header[3] shr 6)
                    format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, SAMPLE_RATES[rateIndex], channels).apply {
                        setInteger(MediaFormat.KEY_AAC_PROFILE, profile)
                        val config = (profile shl 11) or (rateIndex shl 7) or (channels shl 3)
                        setByteBuffer("csd-0", ByteBuffer.wrap(byteArrayOf((config shr 8).toByte(), config.toByte())))
                    }
                }
                frames.write(bytes, at + headerSize, length - headerSize)
                at += length
            }
            return if (format != null && at == bytes.size) format to frames.toByteArray() else null
        }
    }
}
