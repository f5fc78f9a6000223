/*
 * Configures a MediaRecorder for screen capture and picks the recording size, frame rate and bit
 * rate from the AVC codec's reported capabilities. prepareRecorder must run before startCapture.
 * prepareRecorder stores the recorder, the output files and an optional internal-audio recorder on
 * the CaptureEngine. startCapture then takes the recorder's input surface, mirrors the display
 * into it through a virtual display and starts recording. Both call getRecordingInfo, which picks
 * an entry from findResolutions by the engine's resolution index; candidates come from
 * filterSupportedSizes, backed by the capabilities that getAvcVideoCapabilities caches in a shared
 * mutable field.
 */
package app.capture

import android.content.Context
import android.content.res.Configuration
import android.hardware.display.DisplayManager
import android.media.MediaCodec
import android.media.MediaCodecInfo
import android.media.MediaFormat
import android.media.MediaRecorder
import android.os.Build
import app.common.ErrorFormatter
import app.compat.RecorderCompat
import app.display.VideoResolution
import app.display.getDisplayInfo
import app.errors.PrepareFailure
import app.log.AppLog
import app.math.roundTo
import app.util.isSdkAtLeast
import java.io.File
import java.io.FileNotFoundException
import java.io.IOException
import java.util.Date
import kotlin.math.min
import kotlin.math.roundToInt

object ScreenRecordingHelper {
    /**
     * Cache filled by getAvcVideoCapabilities; while it is null, each call to that method queries
     * the codec again.
     */
    @JvmField
    var videoCapabilities: MediaCodecInfo.VideoCapabilities? = null

    /**
     * Candidate widths tried first; findResolutions appends the screen width, and
     * filterSupportedSizes drops any width above the reference width.
     */
    @JvmField
    val commonSizes =
        arrayOf<Int>(
            360,
            480,
            540,
            720,
            900,
            1080,
            1440,
            1800,
            2160,
            4320,
            8640,
        )

    /**
     * Extra candidate widths, tried only when the common sizes yield fewer than five supported
     * resolutions; some widths appear in both arrays, so the combined result can hold duplicate
     * entries.
     */
    @JvmField
    val extendedSizes =
        arrayOf<Int>(
            750,
            768,
            800,
            816,
            828,
            864,
            876,
            960,
            1000,
            1024,
            1050,
            1125,
            1152,
            1160,
            1170,
            1176,
            1200,
            1236,
            1242,
            1260,
            1280,
            1284,
            1312,
            1344,
            1350,
            1392,
            1504,
            1536,
            1600,
            1620,
            1644,
            1664,
            1668,
            1728,
            1752,
            1768,
            1800,
            1824,
            1860,
            2000,
            2048,
            2100,
            2400,
            2880,
            3200,
            3240,
            3600,
        )

    private val TAG = "CaptureEngineRecorder"

    @JvmStatic
    @Throws(Exception::class)
    fun prepareRecorder(
        captureEngine: CaptureEngine,
        context: Context,
    ): Boolean {
        // startCapture repeats this calculation, so the recorder and the virtual display get the
        // same size as long as the engine's settings do not change between the two calls.
        val info = getRecordingInfo(captureEngine, context)
        val width = info.width
        val height = info.height
        val fps = info.fps
        val bitRate = info.bitRate

        // The setters follow the order MediaRecorder's state machine requires: sources, then
        // output format, then encoders and sizes, then the output file, with prepare last.
        val recorder =
            MediaRecorder().apply {
                // MediaRecorder records audio only for the mic source. Sources that capture
                // internal audio are written to a separate file through internalAudioRecorder.
                val useMic = captureEngine.audioEnabled && captureEngine.audioSource == AudioSource.MIC
                if (useMic) {
                    // Fall back to the voice communication source if the default one is rejected
                    try {
                        setAudioSource(MediaRecorder.AudioSource.DEFAULT)
                    } catch (ignored: Exception) {
                        setAudioSource(MediaRecorder.AudioSource.VOICE_COMMUNICATION)
                    }
                    AppLog.i(TAG, "Recording audio from the mic")
                }
                setVideoSource(MediaRecorder.VideoSource.SURFACE)
                setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
                setVideoEncoder(MediaRecorder.VideoEncoder.H264)
                if (isSdkAtLeast(Build.VERSION_CODES.O)) {
                    RecorderCompat.setHighProfile(this)
                }
                setVideoSize(width, height)
                AppLog.i(TAG, "Video resolution set to $width x $height")
                setVideoFrameRate(fps)
                AppLog.i(TAG, "Frame rate set to $fps")
                setVideoEncodingBitRate(bitRate)
                AppLog.i(TAG, "Video bit rate set to $bitRate")
                // 12 hours
                setMaxDuration(12 * 60 * 60 * 1000)
                setMaxFileSize(50000000000L)
                if (useMic) {
                    setAudioEncoder(MediaRecorder.AudioEncoder.HE_AAC)
                    setAudioChannels(1)
                    setAudioEncodingBitRate(196000)
                    setAudioSamplingRate(44100)
                }

                // Each recording gets its own directory under files/recordings, named by the
                // current epoch milliseconds. It holds an empty .locked file next to the
                // temp-named video file and the optional audio file.
                val filesDir = context.filesDir
                val recordsDir = File(filesDir, "recordings")
                val currentDateString = Date().time.toString()
                val targetDir = File(recordsDir, currentDateString)
                targetDir.mkdirs()
                File(targetDir, ".locked").createNewFile()

                // The engine keeps this File so later steps can find the video; the recorder
                // receives it as a File on O and later, and as a path string on older versions.
                val outputFile = File.createTempFile("video_", ".mp4", targetDir)
                captureEngine.outputFile = outputFile
                setOutputFile(outputFile.absolutePath)

                if (isSdkAtLeast(Build.VERSION_CODES.O)) {
                    setOutputFile(outputFile)
                } else {
                    setOutputFile(outputFile.absolutePath)
                }
                AppLog.i(TAG, "Recording video to $outputFile")

                AppLog.i(TAG, "Preferred audio source is " + captureEngine.audioSource.name)
                // Internal audio goes to its own .aac file in the same directory. The recorder is
                // only created here and is started later by startCapture. Its boolean argument is
                // true only for the combined mic-and-internal source.
                if (captureEngine.isInternalAudioCaptured) {
                    val audioFile = File.createTempFile("audio_", ".aac", targetDir)
                    captureEngine.audioFile = audioFile
                    val audioFilePath = audioFile.absolutePath

                    // This throws instead of sending on the error signal, so a missing projection
                    // reaches the caller of prepareRecorder as an exception.
                    val projection = captureEngine.mediaProjection ?: throw Exception("Projection unexpectedly null")
                    captureEngine.internalAudioRecorder =
                        InternalAudioRecorder(
                            audioFilePath,
                            projection,
                            captureEngine.audioSource == AudioSource.MIC_AND_INTERNAL,
                            EncoderCallback(captureEngine),
                        )

                    AppLog.i(TAG, "Recording audio to $audioFile")
                }
                // Both handlers release the recorder, clear the engine's reference and return
                // false from prepareRecorder itself, because apply is inline and the return leaves
                // the enclosing function. The engine then never receives this recorder.
                try {
                    AppLog.i(TAG, "Preparing the media recorder...")
                    prepare()
                    AppLog.i(TAG, "Media recorder prepared.")
                } catch (ex: FileNotFoundException) {
                    AppLog.i(TAG, "Failed to prepare the media recorder. ${ex.message}")
                    release()
                    captureEngine.mediaRecorder = null
                    captureEngine.errorSignal.onNext(PrepareFailure(ex))
                    return false
                } catch (t: Throwable) {
                    AppLog.i(TAG, "Failed to prepare the media recorder. ${t.message}")
                    t.printStackTrace()
                    release()
                    captureEngine.mediaRecorder = null

                    captureEngine.errorSignal.onNext(
                        CaptureException(
                            "Screen Recorder was unable to prepare for recording. ${ErrorFormatter.describe(t)}. Try changing resolution",
                            t,
                        ),
                    )
                    return false
                }
            }
        // Reached only when prepare succeeded.
        captureEngine.mediaRecorder = recorder
        return true
    }

    @JvmStatic
    @Throws(Exception::class)
    fun startCapture(
        captureEngine: CaptureEngine,
        context: Context,
    ) {
        val info = getRecordingInfo(captureEngine, context)

        AppLog.i("CaptureVirtualDisplay", "createVirtualDisplay - recorder = ${captureEngine.mediaRecorder}")
        // prepareRecorder must have succeeded first, otherwise this throws before any virtual
        // display exists.
        val mediaRecorder = captureEngine.mediaRecorder ?: throw Exception("Recorder is unexpectedly null, this appears to be a device-specific issue.")
        captureEngine.inputSurface = mediaRecorder.surface ?: throw Exception("Recorder Surface is unexpectedly null.")
        val width = info.width
        val height = info.height
        AppLog.i("CaptureVirtualDisplay", "Virtual display dimensions: $width x $height")

        // The virtual display uses the same width, height and density as the recorder and mirrors
        // the screen into the recorder's surface. Display events go to VirtualDisplayCallback, and
        // a null projection throws.
        val virtualDisplay =
            captureEngine.mediaProjection?.createVirtualDisplay(
                "NSCaptureEngine",
                width,
                height,
                info.dpi,
                DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR,
                captureEngine.inputSurface,
                VirtualDisplayCallback(captureEngine),
                null,
            ) ?: throw Exception("Projection unexpectedly null, this appears to be a device-specific issue.")
        captureEngine.virtualDisplay = virtualDisplay
        // The flag is set before start, so it is already true if start fails; the handler below
        // resets it.
        captureEngine.recording = true

        try {
            AppLog.i("CaptureVirtualDisplay", "createVirtualDisplayAndStart - recorder = ${captureEngine.mediaRecorder}")
            // The null case throws a plain Exception, which the RuntimeException handler does not
            // catch. It propagates, and startAttemptedSignal is not sent.
            captureEngine.mediaRecorder
                ?.start() ?: throw Exception("Recorder is unexpectedly null, this appears to be a device-specific issue.")

            if (captureEngine.isInternalAudioCaptured) {
                captureEngine.internalAudioRecorder?.start()
            }
        } catch (ex: RuntimeException) {
            // A failed start clears both flags and sends the stopped signal before the error, so
            // listeners see the recording end first.
            captureEngine.recording = false
            captureEngine.stopPending = false
            captureEngine.stoppedSignal.onNext(Unit)
            captureEngine.errorSignal.onNext(CaptureException("Screen Recorder was unable to begin recording. ${ErrorFormatter.describe(ex)}", ex))
        }
        // Sent after a successful start and after a handled start failure alike.
        captureEngine.startAttemptedSignal.onNext(Unit)
        AppLog.i("CaptureVirtualDisplay", "Media recorder started")
    }

    @JvmStatic
    fun filterSupportedSizes(
        sizes: Array<Int>,
        resolution: VideoResolution,
    ): List<VideoResolution> {
        // No size can be checked without codec capabilities, so the result is then empty.
        val capabilities = getAvcVideoCapabilities() ?: return emptyList()
        // Height-to-width ratio of the reference size; each candidate width keeps this ratio
        // before alignment.
        val ratio = resolution.height.toFloat() / resolution.width.toFloat()
        val dpi = resolution.dpi
        val maxFps = resolution.fps

        val availableResolutions = mutableListOf<VideoResolution>()
        // Only widths up to the reference width are kept, so no candidate is larger than the
        // screen.
        val narrowEnoughSizes =
            sizes
                .filter { intValue ->
                    intValue <= resolution.width
                }
        narrowEnoughSizes
            .distinct()
            .toIntArray()
            .forEach { width ->
                val height: Int = (width * ratio).roundToInt()
                val resizedWidth: Int = width - (width % capabilities.widthAlignment)
                val resizedHeight: Int = height - (height % capabilities.heightAlignment)
                // The swapped check accepts sizes that the codec supports only in the other
                // orientation.
                if (capabilities.isSizeSupported(resizedWidth, resizedHeight) || capabilities.isSizeSupported(resizedHeight, resizedWidth)) {
                    val fps =
                        try {
                            capabilities
                                .getSupportedFrameRatesFor(resizedWidth, resizedHeight)
                                .upper
                                .toDouble()
                        } catch (ignored: IllegalArgumentException) {
                            capabilities
                                .getSupportedFrameRatesFor(resizedHeight, resizedWidth)
                                .upper
                                .toDouble()
                        }
                    val size =
                        VideoResolution(
                            width = resizedWidth,
                            height = resizedHeight,
                            dpi = dpi,
                            fps = minOf(fps.toInt(), maxFps),
                        )
                    availableResolutions.add(size)
                }
            }
        return availableResolutions
    }

    @JvmStatic
    fun getRecordingInfo(
        captureEngine: CaptureEngine,
        context: Context,
    ): RecordingInfo {
        // getDisplayInfo supplies the display size, density and refresh rate; the refresh rate
        // feeds the bit rate estimate below.
        val windowManager = captureEngine.windowManager
        val size = windowManager.getDisplayInfo(context)
        val screenHeight = size.height
        val screenWidth = size.width
        val landscape = context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
        AppLog.i("CaptureRecordingInfo", "Display: $screenWidth x $screenHeight, landscape: $landscape")

        // The stored index selects an entry, and an out-of-range index falls back to the first
        // one, which findResolutions sets to the width closest to the screen's.
        val resolutions = findResolutions(size)
        val selectedResolution =
            try {
                resolutions[captureEngine.resolutionSupplier.get()]
            } catch (t: IndexOutOfBoundsException) {
                resolutions.first()
            }
        // In landscape, the selected entry's width and height are swapped.
        var width = if (landscape) selectedResolution.height else selectedResolution.width
        var height = if (landscape) selectedResolution.width else selectedResolution.height
        AppLog.i("CaptureRecordingInfo", "Resolution setting: ${selectedResolution.width} x ${selectedResolution.height}")

        val fps = captureEngine.fpsSupplier.get()
        AppLog.i("CaptureRecordingInfo", "Frame rate setting: $fps")

        val bitRateSetting = captureEngine.bitrateSupplier.get()
        // Integer arithmetic runs left to right. For 1080 x 2400 at 60 Hz with a 30 fps setting,
        // 1080*2400*60/30*6 = 31,104,000. The division needs a non-zero frame rate setting.
        val recommendedRate =
            screenWidth *
                screenHeight *
                size.fps / fps * 6
        // A setting of 0 means the estimate is used.
        val bitRate = if (bitRateSetting == 0) recommendedRate else bitRateSetting
        AppLog.i("CaptureRecordingInfo", "Bitrate setting: $bitRate")

        AppLog.i("CaptureRecordingInfo", "Final recording info: $width x $height @ ${fps}FPS")
        // Density comes from the display, not from the chosen resolution.
        return RecordingInfo(width, height, bitRate, fps, size.dpi)
    }

    @JvmStatic
    fun findResolutions(resolution: VideoResolution): ArrayList<VideoResolution> {
        val screenHeight = resolution.height
        val screenFps = resolution.fps
        val screenDpi = resolution.dpi
        val screenWidth = resolution.width

        //region Resolutions from constants
        //Add screen dimensions to common sizes
        val allSizes = (commonSizes + screenWidth)
        //Get all sizes and if they're supported at specific frame rate
        val screenSizes = filterSupportedSizes(allSizes, resolution).toMutableList()
        //If there aren't many resolutions, add some more
        if (screenSizes.size < 5) {
            // Entries from both passes are appended as they are, without removing duplicates.
            screenSizes += filterSupportedSizes(extendedSizes, resolution)
        }
        //If no sizes found, add the screen size, scaled down if the codec can't handle it
        if (screenSizes.isEmpty()) {
            AppLog.i("VideoCapabilities", "Failed to find resolutions using device capabilities.")
            // Runs only when no candidate survived. The screen size, aligned down, is used if the
            // codec supports it; otherwise it is scaled to fit the codec's maximum width and
            // height. With null capabilities nothing is added, and the legacy path below takes
            // over.
            val capabilities = getAvcVideoCapabilities()
            capabilities?.run {
                val maxWidth = supportedWidths.upper
                val maxHeight = supportedHeights.upper
                // Round the screen size down to multiples of the codec's width and height alignment
                val roundedWidth: Int = screenWidth - (screenWidth % capabilities.widthAlignment)
                val roundedHeight: Int = screenHeight - (screenHeight % capabilities.heightAlignment)
                val fps: Int
                when {
                    maxWidth >= roundedWidth && maxHeight >= roundedHeight && isSizeSupported(roundedWidth, roundedHeight) -> {
                        val rate = getSupportedFrameRatesFor(roundedWidth, roundedHeight)
                        fps = minOf(rate.upper.toInt(), screenFps)
                        AppLog.i("VideoCapabilities", "Screen size supported at rate $fps")
                        screenSizes.add(VideoResolution(roundedWidth, roundedHeight, screenDpi, fps))
                    }

                    else -> {
                        // Example: a 1440 x 3200 screen with codec maxima of 1080 x 1920 gives
                        // min(0.75, 0.6) = 0.6, so 864 x 1920 before alignment.
                        val scalingFactor =
                            min(
                                maxWidth.toDouble() / screenWidth.toDouble(),
                                maxHeight.toDouble() / screenHeight.toDouble(),
                            )
                        var scaledWidth = (screenWidth * scalingFactor).toInt()
                        var scaledHeight = (screenHeight * scalingFactor).toInt()
                        if (scaledWidth % capabilities.widthAlignment != 0) {
                            scaledWidth -= scaledWidth % capabilities.widthAlignment
                        }
                        if (scaledHeight % capabilities.heightAlignment != 0) {
                            scaledHeight -= scaledHeight % capabilities.heightAlignment
                        }
                        val rate = getSupportedFrameRatesFor(scaledWidth, scaledHeight)
                        fps = minOf(rate.upper.toInt(), screenFps)
                        AppLog.i("VideoCapabilities", "Resized by $scalingFactor: $scaledWidth, $scaledHeight, $fps")
                        screenSizes.add(
                            VideoResolution(scaledWidth, scaledHeight, screenDpi, fps),
                        )
                    }
                }
            }
        }
        //endregion

        AppLog.i("VideoCapabilities", "Possible resolutions: $screenSizes")
        /* Keep the resolutions whose aspect ratio matches the screen's to 3 decimals, then sort them */
        val screenRatio: Float = (screenHeight.toFloat() / screenWidth.toFloat()).roundTo(3)
        // Example: for 1080 x 2400 the screen ratio is 2.222. 720 x 1600 matches, while 528 x 1200
        // gives 2.273 and is dropped. ResolutionComparator decides the order.
        var filteredSizes: ArrayList<VideoResolution> =
            screenSizes
                .filter {
                    (it.height.toFloat() / it.width.toFloat()).roundTo(3) == screenRatio
                }.sortedWith(ResolutionComparator()).toCollection(ArrayList())

        //Try to find other resolutions using other methods
        if (filteredSizes.isEmpty()) {
            // The legacy list skips all codec checks. Each width up to the screen width keeps the
            // exact screen ratio and the screen frame rate. The list always contains the screen
            // width, so it is never empty.
            AppLog.i("VideoCapabilities", "Using legacy logic to find supported resolutions")
            val ratio = screenHeight.toFloat() / screenWidth.toFloat()
            val mergedSizes = commonSizes + extendedSizes + screenWidth
            val widths: List<Int> = mergedSizes.filter { value -> value <= screenWidth }.distinct().sorted()
            filteredSizes =
                widths
                    .map { sizeW: Int ->
                        val sizeH: Int = (sizeW * ratio).roundToInt()
                        VideoResolution(sizeW, sizeH, screenDpi, screenFps)
                    }.toCollection(ArrayList())
        }
        AppLog.i("VideoCapabilities", "Supported resolutions: $filteredSizes")

        //Put the resolution whose width is closest to the screen width first
        return filteredSizes.apply {
            // The list is non-empty on both paths, so minBy finds an entry. That entry is
            // inserted, not moved, so it also stays at its sorted position and appears twice.
            add(0, minBy { kotlin.math.abs(it.width - screenWidth) })
        }
    }

    @JvmStatic
    fun getAvcVideoCapabilities(): MediaCodecInfo.VideoCapabilities? {
        // A cached value is returned without touching MediaCodec.
        if (videoCapabilities != null) {
            return videoCapabilities
        }
        //Tag used for debugging information
        val TAG = "VideoCapabilities"
        var codec: MediaCodec? = null

        // get the video capabilities
        try {
            val mime = MediaFormat.MIMETYPE_VIDEO_AVC
            // A decoder is created only to read its AVC capabilities and is released afterwards
            // whether or not the lookup worked. Only IOException is caught here.
            codec = MediaCodec.createDecoderByType(mime)
            videoCapabilities =
                codec
                    ?.codecInfo
                    ?.getCapabilitiesForType(mime)
                    ?.videoCapabilities
        } catch (e: IOException) {
            AppLog.e(TAG, "Failed to create decoder: " + e.message, e)
        }

        codec?.release()

        // Null when the decoder could not be created, which leaves the cache empty so the next
        // call tries again.
        return videoCapabilities
    }
}
