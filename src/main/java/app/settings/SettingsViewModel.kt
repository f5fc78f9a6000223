package app.settings

import android.app.Application
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.view.WindowManager
import androidx.browser.customtabs.CustomTabsIntent
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.capture.AudioSource
import app.capture.ScreenRecordingHelper
import app.components.SettingOption
import app.display.VideoResolution
import app.display.getDisplayInfo
import com.f2prateek.rx.preferences2.Preference
import com.google.android.gms.oss.licenses.OssLicensesMenuActivity
import com.quarero.screenrecorder.R
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

/**
 * The settings screen's view model.
 * It builds [SettingsUiState] from the preferences that the theme and the recorder read, and each
 * update writes one of them and builds the state again, one at a time on the IO dispatcher.
 */
class SettingsViewModel(
    val context: Application,
    ioDispatcher: CoroutineDispatcher,
    val dynamicColor: Preference<Boolean>,
    val themeMode: Preference<Int>,
    val countdown: Preference<Int>,
    val stopOnScreenOff: Preference<Boolean>,
    val stopOnShake: Preference<Boolean>,
    val resolution: Preference<Int>,
    val videoBitrate: Preference<Int>,
    val maxBitrate: Preference<Int>,
    val frameRate: Preference<Int>,
    val recordAudio: Preference<Boolean>,
    val audioSource: Preference<Int>,
    val premium: Preference<Boolean>,
    val windowManager: WindowManager
) : ViewModel() {
    /** Null until the preferences have been read. */
    val uiState = MutableStateFlow<SettingsUiState?>(null)

    private val writer = ioDispatcher.limitedParallelism(1)

    init {
        update {}
    }

    fun updateDynamicColor(enabled: Boolean): Job = update { dynamicColor.set(enabled) }

    fun updateTheme(index: Int): Job = update { themeMode.set(index) }

    fun updateCountdown(seconds: Int): Job = update { countdown.set(seconds) }

    fun updateStopRecordingOnScreenOff(enabled: Boolean): Job = update { stopOnScreenOff.set(enabled) }

    fun updateStopRecordingOnShake(enabled: Boolean): Job = update { stopOnShake.set(enabled) }

    fun updateVideoQuality(index: Int): Job = update { resolution.set(index) }

    fun updateBitrate(bitrate: Int): Job = update { videoBitrate.set(bitrate) }

    fun updateFrameRate(fps: Int): Job = update { frameRate.set(fps) }

    fun updateRecordAudio(enabled: Boolean): Job = update { recordAudio.set(enabled) }

    fun updateAudioSource(index: Int): Job = update { audioSource.set(index) }

    private fun update(write: () -> Unit): Job = viewModelScope.launch(writer) {
        write()
        loadState()
    }

    /** Opens the open-source licences screen. */
    fun openSourceLicenses() {
        context.startActivity(Intent(context, OssLicensesMenuActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    /** Opens the privacy policy in a Custom Tab, or through a chooser where nothing shows one. */
    fun openPrivacyPolicy() {
        val uri = Uri.parse("https://policy.example/app")
        val customTabs = CustomTabsIntent.Builder().build()
        customTabs.intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            customTabs.launchUrl(context, uri)
        } catch (e: ActivityNotFoundException) {
            // No custom tabs handler: fall back to a chooser for a plain view intent
            val intent = Intent(Intent.ACTION_VIEW).setData(uri)
            val chooser = Intent.createChooser(intent, context.getString(R.string.view_url))
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(chooser)
        }
    }

    private fun loadState() {
        // Without premium, frame rate and bitrate are capped.
        if (!premium.get()) {
            // For example, a stored 60 becomes 30. The value is written only when it actually
            // changes.
            val fps = frameRate.get()
            if (fps > 30) frameRate.set(30)
            // A stored bitrate of 0 is exempt from the cap and left as is.
            if (videoBitrate.get() > 10_000_000) videoBitrate.set(10_000_000)
        }
        // The recorder's resolutions for this screen, by index, the first relabelled as the
        // device default; findResolutions never returns an empty list.
        val resolutions = ScreenRecordingHelper.findResolutions(windowManager.getDisplayInfo(context))
        val qualityLabels = resolutions.map { "Quality ${it.height}P (${it.resolutionText()})" }.toMutableList()
        qualityLabels[0] = context.getString(R.string.device_default) + " (" + resolutions[0].resolutionText() + ")"
        val resolutionOptions = qualityLabels.mapIndexed { index, label -> SettingOption(label = label, value = index) }

        val premiumUnlocked = premium.get()
        var highestBitrate = maxBitrate.get()
        // Look up the encoder's highest bitrate once and remember it.
        if (highestBitrate == 0) {
            highestBitrate = ScreenRecordingHelper.getAvcVideoCapabilities()?.bitrateRange?.upper ?: 0
            // A 0 is also stored when no capabilities are found, so the lookup runs again next
            // time.
            maxBitrate.set(highestBitrate)
        }
        // Fall back to an estimate from the display when the encoder reports too little.
        if (highestBitrate <= 2_000_000) {
            val display = resolutions.first()
            // Integer arithmetic, multiplying before dividing by 60. For example, 1920 x 1080 at
            // 60 Hz gives 1920*1080*60/60*6 = 12,441,600.
            highestBitrate = display.height * display.width * display.fps / 60 * 6
        }
        val bitrateOptions = VideoBitrate.entries.filter { it.bitrate <= highestBitrate }.map {
            // Without premium, anything over 10,000,000 stays listed but locked, matching the cap
            // above; the 0 entry is never locked.
            SettingOption(labelRes = it.labelRes, value = it.bitrate, locked = !premiumUnlocked && it.bitrate > 10_000_000)
        }
        // Rates above 30 are locked without premium, matching the fps cap above.
        val frameRateOptions = FrameRate.entries.map {
            SettingOption(labelRes = it.labelRes, value = it.fps, locked = !premiumUnlocked && it.fps > 30)
        }
        val groups = OptionGroups(
            OptionGroup(resolutionOptions, select(resolution.get(), resolutionOptions)),
            OptionGroup(bitrateOptions, select(videoBitrate.get(), bitrateOptions)),
            OptionGroup(frameRateOptions, select(frameRate.get(), frameRateOptions))
        )
        uiState.value = SettingsUiState(
            dynamicColor.get(), Theme.of(themeMode.get()), countdown.get(), stopOnScreenOff.get(), stopOnShake.get(),
            groups, recordAudio.get(),
            // An unknown stored index falls back to MIC.
            AudioSource.entries.getOrElse(audioSource.get()) { AudioSource.MIC },
            premiumUnlocked
        )
    }

    private fun VideoResolution.resolutionText() = "${width}x$height"

    companion object {
        /** The option that holds [value], else the first one. */
        fun select(value: Int, options: List<SettingOption>): SettingOption =
            options.firstOrNull { it.value == value } ?: options.first()
    }
}
