package app.settings

import app.components.SettingOption
import com.quarero.screenrecorder.R

/** The app's theme, by its index in the theme_preference setting; an unknown index is [SYSTEM]. */
enum class Theme {
    SYSTEM, LIGHT, DARK;

    companion object {
        fun of(index: Int): Theme = entries.getOrElse(index) { SYSTEM }
    }
}

/** The choices of one video picker and the one that the setting holds. */
data class OptionGroup(val options: List<SettingOption>, val selected: SettingOption)

/** The video section's pickers: resolution (by its index in the recorder's list), bitrate, frame rate. */
data class OptionGroups(val quality: OptionGroup, val bitRate: OptionGroup, val frameRate: OptionGroup)

/** The video bitrates offered, in bits per second; 0 lets the recorder work it out from the screen. */
enum class VideoBitrate(val bitrate: Int, val labelRes: Int) {
    AUTO(0, R.string.bitrate_auto),
    MBPS_1(1_000_000, R.string.bitrate_1_mbps),
    MBPS_2(2_000_000, R.string.bitrate_2_mbps),
    MBPS_4(4_000_000, R.string.bitrate_4_mbps),
    MBPS_8(8_000_000, R.string.bitrate_8_mbps),
    MBPS_10(10_000_000, R.string.bitrate_10_mbps),
    MBPS_16(16_000_000, R.string.bitrate_16_mbps),
    MBPS_24(24_000_000, R.string.bitrate_24_mbps),
    MBPS_32(32_000_000, R.string.bitrate_32_mbps)
}

/** The frame rates offered. */
enum class FrameRate(val fps: Int, val labelRes: Int) {
    FPS_15(15, R.string.fps_15),
    FPS_24(24, R.string.fps_24),
    FPS_30(30, R.string.fps_30),
    FPS_60(60, R.string.fps_60)
}
