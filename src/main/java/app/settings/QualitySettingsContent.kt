/*
 * Renders video quality settings from one OptionGroups value and routes each user choice to its
 * callback. The two public constructors differ in parameter order and fix the stored kind. That
 * kind picks the branch invoke runs: either three I0_2.b calls, one per option group, or a
 * hand-off of every field to VideoQualitySection.
 */
package app.settings

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.HighQuality
import androidx.compose.material.icons.outlined.ShutterSpeed
import androidx.compose.material.icons.outlined._4k
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import androidx.datastore.preferences.protobuf.I0_2
import com.quarero.screenrecorder.R

// kind 0 draws the quality pickers, kind 1 draws the whole VideoQualitySection again
class QualitySettingsContent private constructor(
    private val kind: Int,
    private val videoQuality: OptionGroups,
    private val onVideoQualityChange: (Any?) -> Unit,
    private val onBitRateChange: (Any?) -> Unit,
    private val onFrameRateChange: (Any?) -> Unit,
    private val onLockedOptionClick: () -> Unit
) {
    /**
     * Takes onLockedOptionClick before onFrameRateChange and reorders them for the primary
     * constructor, so positional callers must follow this order; always yields kind 0.
     */
    constructor(
        videoQuality: OptionGroups,
        onVideoQualityChange: (Any?) -> Unit,
        onBitRateChange: (Any?) -> Unit,
        onLockedOptionClick: () -> Unit,
        onFrameRateChange: (Any?) -> Unit
    ) : this(0, videoQuality, onVideoQualityChange, onBitRateChange, onFrameRateChange, onLockedOptionClick)

    /**
     * Takes the callbacks in the primary constructor's order and always yields kind 1, which
     * reaches the VideoQualitySection branch.
     */
    constructor(
        videoQuality: OptionGroups,
        onVideoQualityChange: (Any?) -> Unit,
        onBitRateChange: (Any?) -> Unit,
        onFrameRateChange: (Any?) -> Unit,
        onLockedOptionClick: () -> Unit,
        variant: Int
    ) : this(1, videoQuality, onVideoQualityChange, onBitRateChange, onFrameRateChange, onLockedOptionClick)

    @Composable
    operator fun invoke() {
        when (kind) {
            0 -> {
                val qualityGroup = videoQuality.quality
                val bitRateGroup = videoQuality.bitRate
                val frameRateGroup = videoQuality.frameRate
                // The quality row shows selected.label as plain text and passes null as its last
                // argument, so only the bit-rate and frame-rate rows receive onLockedOptionClick.
                I0_2.b(
                    stringResource(R.string.video_quality),
                    null,
                    qualityGroup.selected.label,
                    Icons.Outlined._4k,
                    qualityGroup.options,
                    qualityGroup.selected,
                    remember(onVideoQualityChange) { { option -> onVideoQualityChange(option) } },
                    null
                )
                // Bit-rate and frame-rate labels are resolved through stringResource, and
                // labelRes!! throws NullPointerException when the selected option has none, so
                // those groups' selected options must carry a resource id.
                I0_2.b(
                    stringResource(R.string.bit_rate),
                    null,
                    stringResource(bitRateGroup.selected.labelRes!!),
                    Icons.Outlined.HighQuality,
                    bitRateGroup.options,
                    bitRateGroup.selected,
                    remember(onBitRateChange) { { option -> onBitRateChange(option) } },
                    onLockedOptionClick
                )
                // Each change wrapper is remembered keyed on its callback, so the same lambda
                // instance survives recompositions until that callback changes.
                I0_2.b(
                    stringResource(R.string.frame_rate),
                    null,
                    stringResource(frameRateGroup.selected.labelRes!!),
                    Icons.Outlined.ShutterSpeed,
                    frameRateGroup.options,
                    frameRateGroup.selected,
                    remember(onFrameRateChange) { { option -> onFrameRateChange(option) } },
                    onLockedOptionClick
                )
            }
            else -> {
                // Forwards the stored group and callbacks unchanged, in the primary constructor's
                // order.
                VideoQualitySection(
                    videoQuality,
                    onVideoQualityChange,
                    onBitRateChange,
                    onFrameRateChange,
                    onLockedOptionClick
                )
            }
        }
    }
}
