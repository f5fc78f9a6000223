/*
 * Builds the settings screen's sections as stateless composables that render values passed in by
 * the caller and report every change back through callbacks, so the caller owns all persisted
 * settings. Each section wraps its rows in settingsSection and uses the shared Expressive row
 * components, and each dropdown keeps only its own open/closed flag locally. The video rows read
 * their labels and choices from an OptionGroups value and send the chosen value back as an Int.
 * SettingsTopBar and overflowMenu give a top bar with a back button and an overflow menu, and
 * helpScreen puts that bar in a Scaffold above a scrolling list of support cards whose
 * availability comes from a view model's flow.
 */
package app.settings

import android.os.Build

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.TopAppBarScrollBehavior
import androidx.compose.material3.surfaceColorAtElevation
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import com.quarero.screenrecorder.BuildConfig
import com.quarero.screenrecorder.R

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined._4k
import androidx.compose.ui.graphics.vector.rememberVectorPainter
import app.capture.AudioSource
import app.components.Elevations
import app.components.settingsDialog
import app.components.settingsSection
import app.util.OverlaySupport
import org.koin.androidx.compose.koinViewModel
import org.koin.compose.koinInject
import app.permissions.DefaultPermissionChecker
import app.permissions.PermissionChecker

/**
 * Shows the version, privacy policy and licences rows; only the licences row varies with
 * subscription, gaining a lock indicator for non-subscribers.
 */
@Composable
fun aboutSection(
    isSubscriber: Boolean,
    openPrivacyPolicy: () -> Unit,
    openSourceLicenses: () -> Unit,
    openUpgradeToPro: () -> Unit
) {
    settingsSection(stringResource(R.string.about)) {
        Column {
            // No onClick is passed, so the version row only displays BuildConfig.VERSION_NAME.
            ExpressiveItem(
                icon = painterResource(R.drawable.ic_version_code),
                headline = stringResource(R.string.app_version),
                supportingText = BuildConfig.VERSION_NAME,
                trailingContent = null
            )

            ExpressiveItem(
                icon = painterResource(R.drawable.ic_policy),
                headline = stringResource(R.string.privacy_policy),
                supportingText = stringResource(R.string.view_privacy_policy),
                trailingContent = null,
                onClick = openPrivacyPolicy
            )

            ExpressiveItem(
                icon = painterResource(R.drawable.ic_open_source_licenses),
                headline = stringResource(R.string.open_source_licenses),
                supportingText = stringResource(R.string.view_open_source_licenses),
                trailingContent =
                if (!isSubscriber) {
                    {
                        LockedIndicator(openUpgradeToPro)
                    }
                } else {
                    null
                },
                onClick = openSourceLicenses
            )
        }
    }
}

/**
 * Shows the record-audio switch and, while it is on, a menu for choosing between device audio and
 * the microphone.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
@Suppress("UNUSED_PARAMETER")
fun audioSection(
    recordAudio: Boolean,
    audioSource: AudioSource,
    updateRecordAudio: (Boolean) -> Unit,
    updateAudioSource: (AudioSource) -> Unit
) {
    settingsSection(stringResource(R.string.audio)) {
        Column {
            ExpressiveSwitchItem(
                icon = painterResource(R.drawable.ic_audio),
                headline = stringResource(R.string.record_audio_from),
                supportingText = stringResource(R.string.record_audio_from_description),
                checked = recordAudio,
                onCheckedChange = updateRecordAudio
            )

            // Held with remember, not rememberSaveable, so an open menu comes back closed after
            // the activity is recreated.
            var expanded by remember { mutableStateOf(value = false) }
            // Any source other than MIC is labelled as device audio.
            val selectedText = if (audioSource == AudioSource.MIC) {
                stringResource(R.string.microphone)
            } else {
                stringResource(R.string.device_audio)
            }
            // visible is tied to recordAudio, so turning the switch off hides the source picker
            // while the stored source is kept.
            ExpressiveListTile(
                visible = recordAudio,
                label = stringResource(R.string.audio_source),
                headline = selectedText,
                icon = painterResource(R.drawable.ic_audio_source),
                expanded = expanded,
                onExpandedChange = { expanded = it },
                onExpandClick = { expanded = !expanded }
            ) {
                DropdownMenu(
                    modifier = Modifier.padding(horizontal = 12.dp),
                    expanded = expanded,
                    onDismissRequest = { expanded = false }
                ) {
                    // Selecting an item sends the new source to the caller and closes the menu.
                    // The label only changes once the caller recomposes with the updated
                    // audioSource.
                    DropdownMenuItem(
                        onClick = {
                            updateAudioSource(AudioSource.INTERNAL)
                            expanded = false
                        },
                        text = {
                            Text(text = stringResource(R.string.device_audio))
                        },
                        contentPadding = ExposedDropdownMenuDefaults.ItemContentPadding,
                        leadingIcon = {
                            val deviceAudioIcon = if (audioSource == AudioSource.INTERNAL) {
                                R.drawable.round_ephesis_24
                            } else {
                                R.drawable.ic_audio_source
                            }
                            Icon(
                                modifier = Modifier.size(24.dp),
                                painter = painterResource(deviceAudioIcon),
                                contentDescription = stringResource(R.string.device_audio)
                            )
                        }
                    )

                    DropdownMenuItem(
                        onClick = {
                            updateAudioSource(AudioSource.MIC)
                            expanded = false
                        },
                        text = {
                            Text(text = stringResource(R.string.microphone))
                        },
                        contentPadding = ExposedDropdownMenuDefaults.ItemContentPadding,
                        leadingIcon = {
                            val microphoneIcon = if (audioSource == AudioSource.MIC) {
                                R.drawable.round_ephesis_24
                            } else {
                                R.drawable.ic_audio_source
                            }
                            Icon(
                                modifier = Modifier.size(24.dp),
                                painter = painterResource(microphoneIcon),
                                contentDescription = stringResource(R.string.microphone)
                            )
                        }
                    )
                }
            }
        }
    }
}

/**
 * Two switches that pass their new checked state straight to the caller; this section keeps no
 * state of its own.
 */
@Composable
@Suppress("UNUSED_PARAMETER")
fun controlsSection(
    stopOnScreenOff: Boolean,
    stopOnShake: Boolean,
    updateStopRecordingOnScreenOff: (Boolean) -> Unit,
    updateStopRecordingOnShake: (Boolean) -> Unit
) {
    settingsSection(stringResource(R.string.controls)) {
        Column {
            ExpressiveSwitchItem(
                icon = painterResource(R.drawable.ic_record_mode),
                headline = stringResource(R.string.stop_recording_on_screen_off),
                supportingText = stringResource(R.string.stop_recording_on_screen_off_description),
                checked = stopOnScreenOff,
                onCheckedChange = updateStopRecordingOnScreenOff
            )

            ExpressiveSwitchItem(
                icon = painterResource(R.drawable.ic_stop_recording),
                headline = stringResource(R.string.stop_recording_on_shake),
                supportingText = stringResource(R.string.stop_recording_on_shake_description),
                checked = stopOnShake,
                onCheckedChange = updateStopRecordingOnShake
            )
        }
    }
}

/**
 * Shows the countdown slider only when OverlaySupport reports that an overlay is needed on this
 * device.
 */
@Composable
@Suppress("UNUSED_PARAMETER")
fun countdownSection(
    startCountdownValue: Int,
    permissionChecker: PermissionChecker = koinInject(),
    updateCountdown: (Int) -> Unit
) {
    // Evaluated once: the countdown is an overlay window, which devices that cannot draw over other
    // apps do not show, so the section stays hidden there for the lifetime of this composition.
    val countdownAvailable by remember { mutableStateOf(!OverlaySupport.isOverlayNotRequired((permissionChecker as DefaultPermissionChecker).context)) }
    if (countdownAvailable) {
        settingsSection(stringResource(R.string.recorder)) {
            // With valueRange 3 to 10 and steps = 6 there are six stops between the ends, so the
            // slider snaps to the eight whole values 3 through 10. A drag that lands on 5 gives
            // 5.0f, which toInt turns into updateCountdown(5).
            ExpressiveSliderItem(
                icon = painterResource(R.drawable.ic_timer),
                headline = stringResource(R.string.start_countdown_duration),
                supportingText = stringResource(R.string.start_countdown_duration_description),
                value = startCountdownValue.toFloat(),
                onValueChange = { updateCountdown(it.toInt()) },
                valueRange = 3f..10f,
                steps = 6
            )
        }
    }
}

/**
 * Builds three dropdown rows (quality, bitrate, frame rate), each reading its selected value and
 * options from one group in videoQuality. Locked presets call onLockedSelection.
 */
@Composable
@Suppress("UNUSED_PARAMETER")
fun videoSection(
    videoQuality: OptionGroups,
    updateVideoQuality: (Int) -> Unit,
    updateBitrate: (Int) -> Unit,
    updateFrameRate: (Int) -> Unit,
    onLockedSelection: () -> Unit
) {
    settingsSection(stringResource(R.string.video)) {
        Column {
            // The resolution shows its own label, and none of its options is locked.
            var isQualityExpanded by remember { mutableStateOf(value = false) }
            // The painter is remembered once and shared by the tile and its menu, so both show the
            // same 4K vector icon.
            val qualityIcon = rememberVectorPainter(Icons.Outlined._4k)
            // Unlike bitrate and frame rate, the quality label comes from a plain string (label)
            // and not a string resource. It is forced non-null, so a selected quality option must
            // carry a label.
            ExpressiveListTile(
                visible = true,
                label = videoQuality.quality.selected.label!!,
                headline = stringResource(R.string.video_quality),
                icon = qualityIcon,
                expanded = isQualityExpanded,
                onExpandedChange = { isQualityExpanded = it },
                onExpandClick = { isQualityExpanded = !isQualityExpanded }
            ) {
                // A pick reports the option's Int value through updateVideoQuality and closes the
                // menu; the caller maps that value back to a quality.
                PresetSelectionMenu(
                    expanded = isQualityExpanded,
                    onDismissRequest = { isQualityExpanded = false },
                    selectedValue = videoQuality.quality.selected.value,
                    presets = videoQuality.quality.options,
                    onValueChange = {
                        updateVideoQuality(it)
                        isQualityExpanded = false
                    },
                    icon = qualityIcon,
                    contentDescription = stringResource(R.string.video_quality),
                    onLockedSelection = onLockedSelection
                )
            }
            // Each row has its own expanded flag, so opening one menu leaves the others unchanged.
            var expanded by remember { mutableStateOf(value = false) }
            ExpressiveListTile(
                visible = true,
                label = stringResource(videoQuality.bitRate.selected.labelRes!!),
                headline = stringResource(R.string.bitrate),
                icon = painterResource(R.drawable.ic_speed),
                expanded = expanded,
                onExpandedChange = { expanded = it },
                onExpandClick = { expanded = !expanded }
            ) {
                // Choices come from the bitrate options; the locked ones offer the upgrade instead.
                PresetSelectionMenu(
                    expanded = expanded,
                    onDismissRequest = { expanded = false },
                    selectedValue = videoQuality.bitRate.selected.value,
                    presets = videoQuality.bitRate.options,
                    onValueChange = {
                        updateBitrate(it)
                        expanded = false
                    },
                    icon = painterResource(R.drawable.ic_speed),
                    contentDescription = stringResource(R.string.bitrate),
                    onLockedSelection = onLockedSelection
                )
            }
            // Like the other flags, this is lost on recreation because it uses remember.
            var isFrameRateExpanded by remember { mutableStateOf(value = false) }
            // The frame rate row reuses the ic_speed drawable that the bitrate row also uses.
            ExpressiveListTile(
                visible = true,
                label = stringResource(videoQuality.frameRate.selected.labelRes!!),
                headline = stringResource(R.string.frame_rate),
                icon = painterResource(R.drawable.ic_speed),
                expanded = isFrameRateExpanded,
                onExpandedChange = { isFrameRateExpanded = it },
                onExpandClick = { isFrameRateExpanded = !isFrameRateExpanded }
            ) {
                // Same pattern as bitrate: presets and label from the frame rate options.
                PresetSelectionMenu(
                    expanded = isFrameRateExpanded,
                    onDismissRequest = { isFrameRateExpanded = false },
                    selectedValue = videoQuality.frameRate.selected.value,
                    presets = videoQuality.frameRate.options,
                    onValueChange = {
                        updateFrameRate(it)
                        isFrameRateExpanded = false
                    },
                    icon = painterResource(R.drawable.ic_speed),
                    contentDescription = stringResource(R.string.frame_rate),
                    onLockedSelection = onLockedSelection
                )
            }
        }
    }
}

/**
 * Holds the theme picker, the dynamic colour switch on Android 12 and later, and a row that opens
 * the language settings. The section is always drawn with isSubscriber = false.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
@Suppress("UNUSED_PARAMETER")
fun generalSection(
    dynamicColor: Boolean,
    theme: Theme,
    updateDynamicColor: (Boolean) -> Unit,
    updateTheme: (Theme) -> Unit,
    onLanguageSettingsClick: () -> Unit
) {
    settingsSection(stringResource(R.string.general), isSubscriber = false) {
        Column {
            var isThemeExpanded by remember { mutableStateOf(value = false) }
            // Used as an expression, the when must cover every Theme value to compile, so a new
            // theme constant also needs a label here and an item in the menu below.
            val selectedThemeText =
                when (theme) {
                    Theme.LIGHT -> stringResource(R.string.light)
                    Theme.DARK -> stringResource(R.string.dark)
                    Theme.SYSTEM -> stringResource(R.string.system_default)
                }
            ExpressiveListTile(
                visible = true,
                label = selectedThemeText,
                headline = stringResource(R.string.theme),
                icon = painterResource(R.drawable.ic_theme),
                expanded = isThemeExpanded,
                onExpandedChange = { isThemeExpanded = it },
                onExpandClick = { isThemeExpanded = !isThemeExpanded }
            ) {
                // Each item sends its Theme to updateTheme and closes the menu, and the chosen
                // theme's icon is replaced by round_ephesis_24 as a selection mark.
                DropdownMenu(
                    modifier = Modifier.padding(horizontal = 12.dp),
                    expanded = isThemeExpanded,
                    onDismissRequest = { isThemeExpanded = false }
                ) {
                    DropdownMenuItem(
                        onClick = {
                            updateTheme(Theme.LIGHT)
                            isThemeExpanded = false
                        },
                        text = {
                            Text(text = stringResource(R.string.light))
                        },
                        contentPadding = ExposedDropdownMenuDefaults.ItemContentPadding,
                        leadingIcon = {
                            val lightIcon = if (theme == Theme.LIGHT) {
                                // The current theme gets the selection mark; the other items keep
                                // their own theme icons.
                                R.drawable.round_ephesis_24
                            } else {
                                R.drawable.ic_light_mode
                            }
                            Icon(
                                modifier = Modifier.size(24.dp),
                                painter = painterResource(lightIcon),
                                contentDescription = stringResource(R.string.light)
                            )
                        }
                    )

                    DropdownMenuItem(
                        onClick = {
                            updateTheme(Theme.DARK)
                            isThemeExpanded = false
                        },
                        text = {
                            Text(text = stringResource(R.string.dark))
                        },
                        contentPadding = ExposedDropdownMenuDefaults.ItemContentPadding,
                        leadingIcon = {
                            val darkIcon = if (theme == Theme.DARK) {
                                // Same rule as the light item: the dark icon is replaced only
                                // while DARK is the active theme.
                                R.drawable.round_ephesis_24
                            } else {
                                R.drawable.ic_dark_mode
                            }
                            Icon(
                                modifier = Modifier.size(24.dp),
                                painter = painterResource(darkIcon),
                                contentDescription = stringResource(R.string.dark)
                            )
                        }
                    )

                    DropdownMenuItem(
                        onClick = {
                            updateTheme(Theme.SYSTEM)
                            isThemeExpanded = false
                        },
                        text = {
                            Text(text = stringResource(R.string.system_default))
                        },
                        contentPadding = ExposedDropdownMenuDefaults.ItemContentPadding,
                        leadingIcon = {
                            val systemIcon = if (theme == Theme.SYSTEM) {
                                // The system default item shows ic_auto_mode_24 unless SYSTEM is
                                // already the active theme.
                                R.drawable.round_ephesis_24
                            } else {
                                R.drawable.ic_auto_mode_24
                            }
                            Icon(
                                modifier = Modifier.size(24.dp),
                                painter = painterResource(systemIcon),
                                contentDescription = stringResource(R.string.system_default)
                            )
                        }
                    )
                }
            }

            // Dynamic Color Switch Item
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                // Only shown from API 31 (Build.VERSION_CODES.S) up, so on older devices the
                // stored dynamicColor value has no control on this screen.
                ExpressiveSwitchItem(
                    icon = painterResource(R.drawable.ic_dynamic_color),
                    headline = stringResource(R.string.use_dynamic_colors),
                    supportingText = stringResource(R.string.use_dynamic_colors_description),
                    checked = dynamicColor,
                    onCheckedChange = updateDynamicColor
                )
            }

            // Language Selection Item
            ExpressiveItem(
                icon = painterResource(R.drawable.ic_language_selection),
                headline = stringResource(R.string.language),
                supportingText = stringResource(R.string.language_description),
                trailingContent = null,
                onClick = onLanguageSettingsClick
            )
        }
    }
}

/**
 * The open state lives with the caller, so this menu only shows when told to and asks the caller
 * to close it.
 */
@Composable
fun overflowMenu(
    expanded: Boolean,
    onDismissRequest: () -> Unit,
    onRateThisAppClick: () -> Unit,
    onHelpAndFeedbackClick: () -> Unit
) {
    // Outside taps and back presses go through onDismissRequest, which lets the caller clear its
    // flag.
    DropdownMenu(
        expanded = expanded,
        onDismissRequest = { onDismissRequest() }
    ) {
        // A choice closes the menu before its click handler runs.
        DropdownMenuItem(
            text = {
                Text(text = stringResource(R.string.rate_this_app))
            },
            leadingIcon = {
                Icon(
                    painter = painterResource(R.drawable.rate_this_app),
                    contentDescription = stringResource(R.string.rate_this_app),
                    modifier = Modifier.size(24.dp)
                )
            },
            onClick = { onDismissRequest(); onRateThisAppClick() }
        )

        // Follows the rate item: the menu closes, then the help handler runs.
        DropdownMenuItem(
            text = {
                Text(text = stringResource(R.string.help_and_feedback))
            },
            leadingIcon = {
                Icon(
                    painter = painterResource(R.drawable.ic_help),
                    contentDescription = stringResource(R.string.help_and_feedback),
                    modifier = Modifier.size(24.dp)
                )
            },
            onClick = { onDismissRequest(); onHelpAndFeedbackClick() }
        )
    }
}

/**
 * A top app bar with a back icon and a more-options icon that opens overflowMenu. The bar colour
 * changes with scroll state only when a scrollBehavior is supplied.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SettingsTopBar(
    title: String,
    scrollBehavior: TopAppBarScrollBehavior?,
    onRateThisAppClick: () -> Unit,
    onHelpAndFeedbackClick: () -> Unit,
    onBackClick: () -> Unit
) {
    // rememberSaveable keeps the overflow menu open across recreation, unlike the dropdown flags
    // in the sections above.
    var isMenuExpanded by rememberSaveable { mutableStateOf(value = false) }
    // containerColor and scrolledContainerColor use two elevation tints, and the scroll behavior
    // switches from the first to the second once content scrolls under the bar.
    TopAppBar(
        title = {
            Text(text = title)
        },
        navigationIcon = {
            Icon(
                painter = painterResource(R.drawable.ic_back_navigation),
                contentDescription = stringResource(R.string.navigate_back),
                modifier =
                Modifier
                    .clip(CircleShape)
                    .clickable(onClick = onBackClick)
                    .padding(8.dp)
            )
        },
        actions = {
            Box { // Box to anchor the DropdownMenu
                // The clip comes before clickable so the ripple stays inside the circle, and the
                // padding after it enlarges the touch area around the 24dp icon.
                Icon(
                    painter = painterResource(R.drawable.ic_more_vert_24px),
                    contentDescription = stringResource(R.string.more_options),
                    modifier =
                    Modifier
                        .clip(CircleShape)
                        .clickable { isMenuExpanded = true }
                        .padding(8.dp)
                )

                // Placed in the same Box as the icon so the menu opens next to it. Closing the
                // menu just clears the local flag.
                overflowMenu(
                    expanded = isMenuExpanded,
                    onDismissRequest = { isMenuExpanded = false },
                    onRateThisAppClick = onRateThisAppClick,
                    onHelpAndFeedbackClick = onHelpAndFeedbackClick
                )
            }
        },
        colors =
        TopAppBarDefaults.topAppBarColors(
            containerColor = MaterialTheme.colorScheme.surfaceColorAtElevation(Elevations.Container),
            scrolledContainerColor = MaterialTheme.colorScheme.surfaceColorAtElevation(Elevations.ScrolledContainer)
        ),
        scrollBehavior = scrollBehavior
    )
}

/**
 * Help screen: a Scaffold with the shared top bar over a lazy list of support cards. The view
 * model's helpAndFeedbackAvailable flow decides whether the card shows as available.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
@Suppress("UNUSED_PARAMETER")
fun helpScreen(
    viewModel: HelpViewModel = koinViewModel(),
    openHelpAndFeedback: () -> Unit,
    openLanguageSettings: () -> Unit,
    onBackClick: () -> Unit
) {
    // collectAsStateWithLifecycle only collects while the lifecycle is at least STARTED, so
    // updates are not collected while the screen is stopped.
    val showHelpAndFeedbackAvailable by viewModel.helpAndFeedbackAvailable.collectAsStateWithLifecycle()
    // A pinned behaviour keeps the bar in place. It still reports scroll so the bar can switch to
    // its scrolled colour.
    val scrollBehavior = TopAppBarDefaults.pinnedScrollBehavior()
    var showDialog by rememberSaveable { mutableStateOf(value = false) }

    // nestedScroll passes the LazyColumn's scroll events to the bar's scroll behaviour. Without it
    // the bar would never show its scrolled colour.
    Scaffold(
        modifier = Modifier.nestedScroll(scrollBehavior.nestedScrollConnection),
        topBar = {
            SettingsTopBar(
                title = stringResource(R.string.help_centre_title),
                scrollBehavior = scrollBehavior,
                onRateThisAppClick = {},
                onHelpAndFeedbackClick = openHelpAndFeedback,
                onBackClick = onBackClick
            )
        }
    ) { innerPadding ->
        LazyColumn(
            modifier =
            Modifier
                .fillMaxSize()
                .padding(innerPadding)
        ) {
            // innerPadding from the Scaffold keeps this card from being drawn under the top bar.
            item {
                SupportCard(
                    icon = R.drawable.ic_language_selection,
                    stringResId = R.string.help_centre_language_support,
                    supportingTextResId =
                    R.string.help_centre_language_support_description,
                    onClick = openLanguageSettings,
                    showAvailable = showHelpAndFeedbackAvailable
                )
            }
        }
    }

    // Dismissing the dialog clears the saved flag, and because the flag uses rememberSaveable the
    // dialog stays closed after recreation.
    if (showDialog) {
        settingsDialog({ showDialog = false }, null)
    }
}
