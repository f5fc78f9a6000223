/*
 * Captures played-back audio on a worker thread, encodes it as AAC and writes ADTS frames to a
 * file. start launches the thread that runs record. pause, resume and stop only flip volatile
 * flags that the loop reads once for each encoder input buffer, and stop then joins the thread. On
 * each pass the loop fills one input buffer with playback samples, optionally mixed with
 * microphone samples, and then drains the encoded frames that are ready. The audio recorders and
 * the encoder are created and released inside record, on that thread alone.
 */
package app.capture

import android.annotation.SuppressLint
import android.media.AudioAttributes
import android.media.AudioFormat
import android.media.AudioPlaybackCaptureConfiguration
import android.media.AudioRecord
import android.media.MediaCodec
import android.media.MediaCodecInfo
import android.media.MediaFormat
import android.media.MediaRecorder
import android.media.projection.MediaProjection
import android.os.Build
import androidx.annotation.RequiresApi
import app.log.AppLog
import java.io.FileOutputStream
import java.nio.ByteOrder

/**
 * The internal-audio recorder: records what other apps play through the screen capture's
 * [projection] (with [mixMic], the microphone mixed in) as AAC into the file at [path], beside the
 * video. While paused, sound is dropped, so the audio stays as long as the paused video. A failure
 * goes to [onError].
 */
@RequiresApi(Build.VERSION_CODES.Q)
class InternalAudioRecorder(
    private val path: String,
    private val projection: MediaProjection,
    private val mixMic: Boolean,
    private val onError: (Throwable) -> Unit,
) : AudioRecorder {
    /**
     * Written by start and stop on the caller's thread and read by the recording thread, so the
     * write must be visible across threads.
     */
    @Volatile
    private var running = false

    @Volatile
    private var paused = false
    private var thread: Thread? = null

    override fun start() {
        running = true
        thread = Thread({ record() }, "InternalAudioRecorder").apply { start() }
    }

    /** Returns once the last sound is encoded and the file is closed. */
    override fun stop() {
        running = false
        // Blocks until record has queued the end-of-stream buffer, drained it and closed the file.
        thread?.join()
        thread = null
    }

    override fun pause() {
        paused = true
    }

    override fun resume() {
        paused = false
    }

    // The screen-capture walk asks for RECORD_AUDIO before any recording with sound starts.
    @SuppressLint("MissingPermission")
    private fun record() {
        val format = AudioFormat.Builder()
            .setEncoding(AudioFormat.ENCODING_PCM_16BIT)
            .setSampleRate(SAMPLE_RATE)
            .setChannelMask(AudioFormat.CHANNEL_IN_MONO)
            .build()
        // getMinBufferSize returns a negative error code for an unsupported format, and maxOf
        // keeps the buffer at 4096 bytes or more either way.
        val minBuffer = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT)
        val bufferBytes = maxOf(minBuffer, 4096)
        val playbackConfig = AudioPlaybackCaptureConfiguration.Builder(projection)
            .addMatchingUsage(AudioAttributes.USAGE_MEDIA)
            .addMatchingUsage(AudioAttributes.USAGE_GAME)
            .addMatchingUsage(AudioAttributes.USAGE_UNKNOWN)
            .build()
        var playback: AudioRecord? = null
        var mic: AudioRecord? = null
        var encoder: MediaCodec? = null
        try {
            playback = AudioRecord.Builder().setAudioFormat(format).setBufferSizeInBytes(bufferBytes)
                .setAudioPlaybackCaptureConfig(playbackConfig).build()
            // Both recorders use the same mono 16-bit format and buffer size, so their samples can
            // be added index by index.
            if (mixMic) {
                mic = AudioRecord.Builder().setAudioSource(MediaRecorder.AudioSource.MIC).setAudioFormat(format)
                    .setBufferSizeInBytes(bufferBytes).build()
            }
            val codec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC)
            encoder = codec
            codec.configure(
                MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, SAMPLE_RATE, 1).apply {
                    setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC)
                    setInteger(MediaFormat.KEY_BIT_RATE, BIT_RATE)
                    setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, bufferBytes)
                },
                null, null, MediaCodec.CONFIGURE_FLAG_ENCODE,
            )
            FileOutputStream(path).use { out ->
                playback.startRecording()
                mic?.startRecording()
                codec.start()
                val sound = ShortArray(bufferBytes / 2)
                val micSound = ShortArray(bufferBytes / 2)
                var samples = 0L
                var ended = false
                while (!ended) {
                    val input = codec.dequeueInputBuffer(TIMEOUT_US)
                    if (input >= 0) {
                        val buffer = codec.getInputBuffer(input)!!.order(ByteOrder.nativeOrder())
                        buffer.clear()
                        // ended is sampled before each read, so the buffer filled after stop
                        // carries the end-of-stream flag and the loop exits after draining it.
                        ended = !running
                        // No more sound is read than the encoder's buffer takes.
                        var count = playback.read(sound, 0, minOf(sound.size, buffer.remaining() / 2)).coerceAtLeast(0)
                        if (mic != null) {
                            // The microphone reads at most as many samples as playback delivered,
                            // and a negative error code from read counts as zero samples.
                            val micCount = mic.read(micSound, 0, count).coerceAtLeast(0)
                            for (i in 0 until micCount) {
                                // Samples are summed and clamped to the 16-bit range: 30000 +
                                // 10000 = 40000 becomes 32767.
                                sound[i] = (sound[i] + micSound[i]).coerceIn(Short.MIN_VALUE.toInt(), Short.MAX_VALUE.toInt()).toShort()
                            }
                        }
                        // While paused, the samples just read are dropped and an empty buffer is
                        // queued. samples does not advance, so the timeline skips the paused
                        // stretch.
                        if (paused && !ended) count = 0
                        buffer.asShortBuffer().put(sound, 0, count)
                        val flags = if (ended) MediaCodec.BUFFER_FLAG_END_OF_STREAM else 0
                        // Presentation time in microseconds, derived from the sample count at
                        // 44100 Hz: after 44100 samples, the next buffer starts at 1,000,000 µs.
                        codec.queueInputBuffer(input, 0, count * 2, samples * 1_000_000 / SAMPLE_RATE, flags)
                        samples += count
                    }
                    // Once ended is set, drain keeps waiting until the end-of-stream frame is out,
                    // and then the loop stops.
                    drain(codec, out, ended)
                }
            }
        } catch (e: Exception) {
            AppLog.e(TAG, "Internal audio recording failed", e)
            onError(e)
        } finally {
            // stop throws if recording or encoding never started, so it is wrapped to let release
            // still run.
            runCatching { playback?.stop() }
            playback?.release()
            runCatching { mic?.stop() }
            mic?.release()
            runCatching { encoder?.stop() }
            encoder?.release()
        }
    }

    /** Writes the encoded frames that are ready, each behind its ADTS header; at the end, all of them. */
    private fun drain(codec: MediaCodec, out: FileOutputStream, toEnd: Boolean) {
        val info = MediaCodec.BufferInfo()
        while (true) {
            // Before the end the call returns at once; at the end it waits up to 10 ms per try for
            // the final frames.
            val index = codec.dequeueOutputBuffer(info, if (toEnd) TIMEOUT_US else 0)
            // Until the end, only what is ready is taken; a format change needs no handling.
            if (index == MediaCodec.INFO_TRY_AGAIN_LATER && !toEnd) return
            // Other negative codes, such as a format change, and a timeout at the end just retry.
            if (index < 0) continue
            // The codec-config buffer holds no audio frame and is not written to the file.
            if ((info.flags and MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0 && info.size > 0) {
                val frame = ByteArray(info.size)
                codec.getOutputBuffer(index)!!.apply { position(info.offset) }.get(frame)
                out.write(adtsHeader(info.size + 7))
                out.write(frame)
            }
            codec.releaseOutputBuffer(index, false)
            if ((info.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) return
        }
    }

    /** The 7-byte ADTS header of an AAC-LC, 44.1 kHz, mono frame of [length] bytes, header included. */
    private fun adtsHeader(length: Int): ByteArray {
        val profile = MediaCodecInfo.CodecProfileLevel.AACObjectLC
        val frequencyIndex = 4 // 44100 Hz
        val channels = 1
        // Worked length: a 200-byte frame gives 207. Here 207 shr 11 = 0 goes into the fourth
        // byte, bits 3 to 10 (25) into the fifth, and the low three bits (7) into the top of the
        // sixth.
        return byteArrayOf(
            0xFF.toByte(),
            0xF9.toByte(),
            ((profile - 1 shl 6) + (frequencyIndex shl 2) + (channels shr 2)).toByte(),
            ((channels and 3 shl 6) + (length shr 11)).toByte(),
            (length and 0x7FF shr 3).toByte(),
            ((length and 7 shl 5) + 0x1F).toByte(),
            0xFC.toByte(),
        )
    }

    private companion object {
        const val TAG = "InternalAudioRecorder"
        const val SAMPLE_RATE = 44100
        const val BIT_RATE = 128000
        const val TIMEOUT_US = 10_000L
    }
}
