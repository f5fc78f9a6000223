package app.settings

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Scaffold
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.prompts.InAppReviewLauncher
import app.donation.DonationSheet
import app.util.findActivity
import com.quarero.screenrecorder.R
import kotlinx.coroutines.launch
import org.koin.androidx.compose.koinViewModel
import org.koin.compose.koinInject

/**
 * The settings screen (route "settings"): the settings top bar over the sections in one scrolling
 * column. Locked options and the upgrade lock open the donation sheet.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SettingsScreen(
    viewModel: SettingsViewModel = koinViewModel(),
    openHelpAndFeedback: () -> Unit,
    openLanguageSettings: () -> Unit,
    onBackClick: () -> Unit
) {
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    val showDonation = rememberSaveable { mutableStateOf(false) }
    val scrollBehavior = TopAppBarDefaults.pinnedScrollBehavior()
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val reviewLauncher: InAppReviewLauncher = koinInject()
    Scaffold(
        modifier = Modifier.nestedScroll(scrollBehavior.nestedScrollConnection),
        topBar = {
            SettingsTopBar(
                title = stringResource(R.string.settings),
                scrollBehavior = scrollBehavior,
                onRateThisAppClick = { findActivity(context)?.let { scope.launch { reviewLauncher.showInAppReview(it) } } },
                onHelpAndFeedbackClick = openHelpAndFeedback,
                onBackClick = onBackClick
            )
        }
    ) { paddingValues ->
        // Nothing is shown until the view model has read the settings.
        val state = uiState ?: return@Scaffold
        val openDonation = { showDonation.value = true }
        Column(Modifier.padding(paddingValues)) {
            // A second column inside the first, scrollable and tagged "settings" for UI tests. With
            // fill set to false, the weighted child may take less than its full share of space.
            Column(Modifier.verticalScroll(rememberScrollState()).weight(1f, fill = false).testTag("settings")) {
                generalSection(state.dynamicColor, state.theme, viewModel::updateDynamicColor, { viewModel.updateTheme(it.ordinal) }, openLanguageSettings)
                countdownSection(state.countdown, updateCountdown = viewModel::updateCountdown)
                controlsSection(state.stopRecordingOnScreenOff, state.stopRecordingOnShake, viewModel::updateStopRecordingOnScreenOff, viewModel::updateStopRecordingOnShake)
                // With a null videoQuality, the video section is skipped.
                state.videoQuality?.let { videoSection(it, viewModel::updateVideoQuality, viewModel::updateBitrate, viewModel::updateFrameRate, openDonation) }
                audioSection(state.recordAudio, state.audioSource, viewModel::updateRecordAudio) { viewModel.updateAudioSource(it.ordinal) }
                // A paid user is the subscriber: the upgrade lock is shown to the others.
                aboutSection(state.isPaidUser, viewModel::openPrivacyPolicy, viewModel::openSourceLicenses, openDonation)
            }
        }
    }
    if (showDonation.value) {
        DonationSheet(dismiss = { showDonation.value = false })
    }
}

/** Opens the system's language screen for the app, else its details, else the system settings. */
fun openLanguageSettings(context: Context) {
    try {
        // Tries the per-app language screen first, then app details, then general
        // settings when no activity handles the intent.
        val intent = Intent(Settings.ACTION_APP_LOCALE_SETTINGS).apply {
            data = Uri.fromParts("package", context.packageName, null)
            // NEW_TASK lets the start succeed when context is not an Activity.
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }

        context.startActivity(intent)
    } catch (e: ActivityNotFoundException) {
        try {
            val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
                data = Uri.fromParts("package", context.packageName, null)
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }

            context.startActivity(intent)
        } catch (e1: ActivityNotFoundException) {
            // Last fallback; an ActivityNotFoundException here is not caught.
            val intent = Intent(Settings.ACTION_SETTINGS).apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }

            context.startActivity(intent)
        }
    }
}
