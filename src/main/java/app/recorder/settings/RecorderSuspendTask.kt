// SuspendLambda is internal to the standard library.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.recorder.settings

import android.app.usage.StorageStatsManager
import android.content.Context
import android.os.storage.StorageManager
import app.capture.ScreenRecordingHelper
import app.components.SettingOption
import app.settings.AudioSource
import app.settings.FrameRate
import app.settings.OptionGroup
import app.settings.OptionGroups
import app.settings.SettingsUiState
import app.settings.SettingsViewModel
import app.settings.ThemeMode
import app.settings.VideoBitrate
import app.storage.StorageInfo
import app.ui.RecordingController
import com.quarero.screenrecorder.R
import com.quarero.screenrecorder.engine.permission.BackgroundPermissionsActivity
import compat.SdkLevel
import credits.CreditsController
import dialogs.SimpleDialog
import display.DisplayInfo
import format.SizeFormatter
import kotlinx.coroutines.CoroutineScope
import logging.AppLog
import tasks.DataCollector
import toolbox.ToolboxViewModel
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda

/**
 * Runs one of several suspend blocks, chosen by [taskIndex], against its [target].
 */
class RecorderSuspendTask(
    val target: Any?,
    completion: Continuation<Any?>?,
    val taskIndex: Int
) : SuspendLambda(2, completion), Function2<CoroutineScope, Continuation<Any?>, Any?> {

    /**
     * Builds a fresh task with the same index and target, casting the target to the type that
     * index's block expects. A mismatched target fails here with ClassCastException rather than
     * inside the block. Any index outside 0 to 5 is treated as 6, the SimpleDialog block, and the
     * scope passed as value is not kept.
     */
    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        @Suppress("UNCHECKED_CAST")
        val continuation = completion as Continuation<Any?>
        return when (taskIndex) {
            0 -> RecorderSuspendTask(target as DonationViewModel, continuation, 0)
            1 -> RecorderSuspendTask(target as BackgroundPermissionsActivity, continuation, 1)
            2 -> RecorderSuspendTask(target as Context, continuation, 2)
            3 -> RecorderSuspendTask(target as ToolboxViewModel, continuation, 3)
            4 -> RecorderSuspendTask(target as StorageInfo, continuation, 4)
            5 -> RecorderSuspendTask(target as SettingsViewModel, continuation, 5)
            else -> RecorderSuspendTask(target as SimpleDialog, continuation, 6)
        }
    }

    /**
     * Each call goes through create, so the same instance can be invoked many times, and each run
     * gets its own task. The block then starts at once with a successful Unit result.
     */
    override fun invoke(scope: CoroutineScope, completion: Continuation<Any?>): Any? {
        val task = create(scope, completion) as RecorderSuspendTask
        return when (taskIndex) {
            // Only these two blocks hand back a result.
            2, 3 -> task.invokeSuspend(Result.success(Unit))
            else -> {
                // For every index other than 2 and 3, the block's return value is discarded and
                // the caller gets Unit.
                task.invokeSuspend(Result.success(Unit))
                Unit
            }
        }
    }

    /**
     * Dispatches on taskIndex. Each branch calls result.getOrThrow before doing its work, so a
     * failed Result is rethrown instead of being acted on.
     */
    override fun invokeSuspend(result: Result<Any?>): Any? {
        return when (taskIndex) {
            0 -> {
                result.getOrThrow()
                val viewModel = target as DonationViewModel
                // Hands a DonationTask built with index 1 to DataCollector.launch for this view
                // model. The DonationTask does not run inline here.
                DataCollector.launch(viewModel, DonationTask(viewModel, null, 1))
                Unit
            }
            1 -> {
                result.getOrThrow()
                val activity = target as BackgroundPermissionsActivity
                // Starts recording with the default settings, using the activity's lazily held
                // permission state as the controller. The activity finishes only after that call
                // returns.
                RecordingController.startRecordingDefault(activity.lazyPermissionState.value as RecordingController)
                activity.finish()
                Unit
            }
            2 -> {
                result.getOrThrow()
                val context = target as Context
                // "storage" is the Android STORAGE_SERVICE name. The StorageManager is used to map
                // each app files directory to its volume.
                val manager = context.getSystemService("storage") as StorageManager
                val externalFilesDirs = context.getExternalFilesDirs(null)
                // The app directory that lives on the primary storage volume.
                val file = externalFilesDirs.firstOrNull { dir ->
                    val storageVolume = manager.getStorageVolume(dir)
                    storageVolume != null && storageVolume.isPrimary
                }
                // The result is null when no app directory lies on a primary volume, for example
                // when getStorageVolume returns null for every entry.
                val storageInfo: StorageInfo? = if (file == null) {
                    null
                } else if (SdkLevel.atLeast(26)) {
                    val uuid = StorageManager.UUID_DEFAULT
                    val statsManager = context.getSystemService("storagestats") as StorageStatsManager
                    val freeBytes = statsManager.getFreeBytes(uuid)
                    val totalBytes = statsManager.getTotalBytes(uuid)
                    StorageInfo(freeBytes, totalBytes)
                } else {
                    // Before API 26, the free and total space come from the file system that holds
                    // the primary app directory.
                    val freeSpace = file.freeSpace
                    val totalSpace = file.totalSpace
                    StorageInfo(freeSpace, totalSpace)
                }
                storageInfo
            }
            3 -> {
                val viewModel = target as ToolboxViewModel
                result.getOrThrow()
                // Only Exception is caught. The error is reported through CreditsController, and
                // an empty list is returned, so callers see "no tools" rather than a failure.
                val tools: List<*> = try {
                    viewModel.monetization.eligibleTools()
                } catch (e: Exception) {
                    CreditsController.reportError(viewModel.toolboxController, e)
                    emptyList<Any>()
                }
                tools
            }
            4 -> {
                result.getOrThrow()
                val storageInfo = target as StorageInfo
                // Both sizes go through formatBytes with the flag true. The percentage is logged
                // as StorageInfo computes it.
                val available = SizeFormatter.formatBytes(storageInfo.availableBytes, true)
                val total = SizeFormatter.formatBytes(storageInfo.totalBytes, true)
                val percent = storageInfo.availablePercent
                AppLog.i(
                    "MaybeShowStorageWarning",
                    "Available storage: $available, Total: $total, Percent: $percent"
                )
                Unit
            }
            5 -> {
                result.getOrThrow()
                val viewModel = target as SettingsViewModel
                val videoBitrate = viewModel.videoBitrate
                val frameRate = viewModel.frameRate
                val premium = viewModel.premium
                // Without premium, frame rate and bitrate are capped.
                if (!(premium.getValue() as Boolean)) {
                    val fps = (frameRate.getValue() as Number).toInt()
                    val cappedFps = Math.min(fps, 30)
                    if (fps != cappedFps) {
                        frameRate.setValue(cappedFps)
                    }
                    val bitrate = (videoBitrate.getValue() as Number).toInt()
                    // A stored bitrate of 0 is never capped. It is also never marked locked below.
                    if (bitrate != 0) {
                        val cappedBitrate = Math.min(bitrate, 10000000)
                        if (bitrate != cappedBitrate) {
                            videoBitrate.setValue(cappedBitrate)
                        }
                    }
                }

                val fpsLock = viewModel.fpsLock.getValue() as Boolean
                val themeModeId = (viewModel.themeMode.getValue() as Number).toInt()
                // An unknown stored theme id falls back to ThemeMode.System. Likewise, an unknown
                // audio source id falls back to MIC further down.
                val themeMode = ThemeMode.entries.firstOrNull { it.id == themeModeId } ?: ThemeMode.System
                val countdown = (viewModel.countdown.getValue() as Number).toInt()
                val showTouches = viewModel.showTouches.getValue() as Boolean
                val floatingControls = viewModel.floatingControls.getValue() as Boolean

                val qualityLabels = ArrayList<String>()
                val windowManager = viewModel.windowManager
                val context = viewModel.context
                val displayInfos = ScreenRecordingHelper.qualityOptions(com.bumptech.glide.c_2.i(windowManager, context))
                for (info in displayInfos) {
                    qualityLabels.add("Quality ${info.height}P" + " (" + info.resolutionText() + ")")
                }
                // The first quality entry is relabelled as the device default. This needs
                // qualityOptions to return at least one entry, or the index 0 access throws.
                qualityLabels[0] = context.getString(R.string.device_default) + " (" + displayInfos[0].resolutionText() + ")"
                val resolutionOptions = qualityLabels.mapIndexed { index, label ->
                    SettingOption(label = label, value = index)
                }

                val premiumUnlocked = premium.getValue() as Boolean
                val maxBitratePref = viewModel.maxBitrate
                var maxBitrate = (maxBitratePref.getValue() as Number).toInt()
                // Look up the encoder's highest bitrate once and remember it.
                if (maxBitrate == 0) {
                    val capabilities = ScreenRecordingHelper.videoCapabilities()
                    maxBitrate = if (capabilities != null) {
                        capabilities.bitrateRange.upper
                    } else {
                        0
                    }
                    maxBitratePref.setValue(maxBitrate)
                }
                // Fall back to an estimate from the display when the encoder reports too little.
                if (maxBitrate <= 2000000) {
                    val displayInfo = d8.l_2.R0(displayInfos) as DisplayInfo
                    maxBitrate = displayInfo.height * displayInfo.width * displayInfo.refreshRate / 60 * 6
                }
                // Only bitrates up to maxBitrate are offered. With a max of 15,552,000, a
                // 20,000,000 entry is dropped. A 12,000,000 entry is kept, but it is locked for
                // non-premium users because it exceeds 10,000,000.
                val bitrateOptions = VideoBitrate.entries
                    .filter { it.bitrate <= maxBitrate }
                    .map {
                        val locked = !premiumUnlocked && it.bitrate != 0 && it.bitrate > 10000000
                        SettingOption(labelRes = it.labelRes, value = it.bitrate, locked = locked)
                    }
                val frameRateOptions = FrameRate.entries.map {
                    // Frame rates are never filtered. Those above 30 are shown locked unless
                    // premium is unlocked.
                    val locked = !premiumUnlocked && it.fps > 30
                    SettingOption(labelRes = it.labelRes, value = it.fps, locked = locked)
                }

                // Each group pairs its options with the entry that SettingsViewModel.select picks
                // for the current stored value.
                val resolutionGroup = OptionGroup(
                    resolutionOptions,
                    SettingsViewModel.select((viewModel.resolution.getValue() as Number).toInt(), resolutionOptions)
                )
                val bitrateGroup = OptionGroup(
                    bitrateOptions,
                    SettingsViewModel.select((videoBitrate.getValue() as Number).toInt(), bitrateOptions)
                )
                val frameRateGroup = OptionGroup(
                    frameRateOptions,
                    SettingsViewModel.select((frameRate.getValue() as Number).toInt(), frameRateOptions)
                )
                val groups = OptionGroups(resolutionGroup, bitrateGroup, frameRateGroup)

                val recordAudio = viewModel.recordAudio.getValue() as Boolean
                val audioSourceId = (viewModel.audioSource.getValue() as Number).toInt()
                val audioSource = AudioSource.entries.firstOrNull { it.id == audioSourceId } ?: AudioSource.MIC
                val premiumState = premium.getValue() as Boolean
                // Premium is read again here. If it changed during this block, the state can carry
                // a different premium flag than the one used for locking.
                val state = SettingsUiState(
                    fpsLock, themeMode, countdown, showTouches, floatingControls, groups,
                    recordAudio, audioSource, premiumState
                )
                val stateFlow = viewModel.displayOptionItems
                // The compareAndSet loop replaces whatever value is current with the new state. It
                // retries until no concurrent write slips in between the read and the set.
                do {
                    val current = stateFlow.value
                } while (!stateFlow.compareAndSet(current, state))
                Unit
            }
            else -> {
                // The dialog is shown only if the incoming result was a success.
                result.getOrThrow()
                (target as SimpleDialog).show()
                Unit
            }
        }
    }
}
