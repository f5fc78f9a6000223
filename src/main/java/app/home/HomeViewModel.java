package app.home;

import E8.d0_2;
import E8.e0_2;
import E8.n0_2;
import E8.q0_2;
import android.app.Application;
import android.provider.Settings;
import app.base.BaseViewModel;
import app.billing.ApiService;
import app.capture.CaptureEngine;
import app.capture.ColorProvider;
import app.capture.ImageLoader;
import app.capture.ProjectionManager;
import app.compat.ApiLevels;
import app.config.SettingsFlows;
import app.events.RecordingEventParser;
import app.files.FileProvider;
import app.files.FileRepository;
import app.fling.FlingContinuation;
import app.flow.DescriptorResolver;
import app.flow.SharingDefaults;
import app.logging.Log2;
import app.notifications.NotificationProvider;
import app.preferences.PreferencesStore;
import app.prefs.PreferenceFlow;
import app.prompts.PromptCoordinator;
import app.recording.DisplayProvider;
import app.recording.RecordingRepository;
import app.resources.StringResources;
import app.toolbox.ToolboxConfig;
import app.toolbox.ToolboxProvider;
import app.ui.RecordingController;
import app.ui.ServiceController;
import capture.AudioRequest;
import capture.NoRequest;
import capture.NotificationRequest;
import capture.OverlayRequest;
import capture.ProjectionRequest;
import capture.RecordingItem;
import capture.StorageRequest;
import disposal.CompositeDisposable;

/**
 * Home screen model. It owns the input flows, combines them into homeStateFlow and adsStateFlow,
 * and walks the permission checks before recording starts.
 */
public final class HomeViewModel extends BaseViewModel {
    public CompositeDisposable pendingAction;
    public boolean toolboxStarting;
    public final PreferencesStore preferences;
    public final ColorProvider recorder;
    public final Application application;
    public final PreferenceFlow permissionState;
    public final B8.x_2 fabClicked;
    public final NotificationProvider currentState;
    public final FileProvider audioState;
    public final ApiService initAds;
    public final ToolboxProvider postEvent;
    public final PreferenceFlow micPermission;
    public final PreferenceFlow notifyPermission;
    public final PreferenceFlow apiKey;
    public final ImageLoader projectionState;
    public final PromptCoordinator settingsRepo;
    public final RecordingRepository monetization;
    public final DisplayProvider billing;
    public final RecordingController toolboxController;
    public final q0_2 recordingStatusFlow;
    public final q0_2 sourceFlow;
    public final q0_2 isSavingFlow;
    public final q0_2 permissionFlow;
    public final q0_2 stateFlow;
    public final q0_2 listFlow;
    public final q0_2 adsFlow;
    public final q0_2 messageFlow;
    public final q0_2 isPaidFlow;
    public final d0_2 eventsFlow;
    public final E8.Z_2 homeStateFlow;
    public final E8.Z_2 adsStateFlow;
    public final d0_2 eventsFlowCopy;

    public HomeViewModel(PreferencesStore preferencesStore, ColorProvider colorProvider, Application application, PreferenceFlow preferenceFlow, B8.x_2 dispatcher, NotificationProvider notificationProvider, FileProvider fileProvider, ApiService apiService, ToolboxProvider toolboxProvider, PreferenceFlow preferenceFlow2, PreferenceFlow preferenceFlow3, PreferenceFlow preferenceFlow4, ImageLoader imageLoader, PromptCoordinator promptCoordinator, PreferenceFlow preferenceFlow5, RecordingRepository recordingRepository, DisplayProvider displayProvider, SettingsFlows settingsFlow, RecordingController recordingController) {
        this.preferences = preferencesStore;
        this.recorder = colorProvider;
        this.application = application;
        this.permissionState = preferenceFlow;
        this.fabClicked = dispatcher;
        this.currentState = notificationProvider;
        this.audioState = fileProvider;
        this.initAds = apiService;
        this.postEvent = toolboxProvider;
        this.micPermission = preferenceFlow2;
        this.notifyPermission = preferenceFlow3;
        this.apiKey = preferenceFlow4;
        this.projectionState = imageLoader;
        this.settingsRepo = promptCoordinator;
        this.monetization = recordingRepository;
        this.billing = displayProvider;
        this.toolboxController = recordingController;
        this.recordingStatusFlow = e0_2.c(null);
        this.sourceFlow = e0_2.c(preferenceFlow.getValue());
        this.isSavingFlow = e0_2.c(Boolean.FALSE);
        NoRequest noRequest = NoRequest.INSTANCE;
        this.permissionFlow = e0_2.c(noRequest);
        // Must run after recorder, audioState and monetization are assigned above, since
        // computeState reads all three.
        this.stateFlow = e0_2.c(computeState());
        this.listFlow = e0_2.c(d8.t_2.a);
        String value = (String) preferenceFlow4.getValue();
        // The initial event is parsed once from the stored preference string at construction.
        this.adsFlow = e0_2.c(RecordingEventParser.parse(value));
        this.messageFlow = e0_2.c(null);
        this.isPaidFlow = e0_2.c(preferenceFlow3.getValue());
        this.eventsFlow = e0_2.b(0, 1, 5);
        // The flow order (list, Boolean flag, event) must match the casts in HomeListCombiner.c.
        HomeListCombiner listCombiner = new HomeListCombiner(4, null);
        E8.i_2[] flowArr = {this.listFlow, this.sourceFlow, this.adsFlow};
        E8.F_2 flowSource = new E8.F_2(flowArr, listCombiner);
        Q1.a_2 scope = androidx.lifecycle.U_2.h(this);
        n0_2 started = SharingDefaults.started;
        // recordingsFlow feeds both homeStateFlow and adsStateFlow, starting from an empty
        // RecordingsState.
        E8.Z_2 recordingsFlow = e0_2.r(flowSource, scope, started, new RecordingsState());
        HomeStateCombiner stateCombiner = new HomeStateCombiner(null);
        // The order must match HomeStateCombiner.invoke: recorder state, permission request,
        // recordings, saving flag, message.
        E8.i_2[] flowArr2 = {this.stateFlow, this.permissionFlow, recordingsFlow, this.isSavingFlow, this.messageFlow};
        // Seed state: flag false, no permission request, Idle, empty recordings.
        this.homeStateFlow = e0_2.r(new E8.F_2(4, flowArr2, stateCombiner), androidx.lifecycle.U_2.h(this), started,
                new HomeUiState(false, noRequest, RecorderState.Idle, new RecordingsState(), null));
        E8.Z_2 appOpenAdsEnabled = settingsFlow.appOpenAdsEnabled;
        E8.Z_2 bannerAdsEnabled = settingsFlow.bannerAdsEnabled;
        MonetizationCombiner monetizationCombiner = new MonetizationCombiner(5, null);
        E8.i_2[] flowArr3 = {this.isPaidFlow, recordingsFlow, appOpenAdsEnabled, bannerAdsEnabled};
        // The seed is derived from the current paid flag and ad settings, so collectors get a
        // value before the combiner first runs.
        this.adsStateFlow = e0_2.r(new E8.F_2(3, flowArr3, monetizationCombiner), androidx.lifecycle.U_2.h(this), started,
                new MonetizationState((Boolean) this.isPaidFlow.getValue(),
                        !(Boolean) this.isPaidFlow.getValue() && (Boolean) appOpenAdsEnabled.a.getValue(),
                        !(Boolean) this.isPaidFlow.getValue() && (Boolean) bannerAdsEnabled.a.getValue(),
                        !(Boolean) this.isPaidFlow.getValue()));
        this.eventsFlowCopy = this.eventsFlow;
        // Launched last, so every flow field is assigned before these tasks receive this instance.
        startFling(this);
        BaseViewModel.launch(this, new HomeViewModelTask(this, null, 0));
        BaseViewModel.launch(this, new HomeViewModelTask(this, null, 1));
        BaseViewModel.launch(this, new HomeViewModelTask(this, null, 2));
    }

    public static void startFling(HomeViewModel homeViewModel) {
        BaseViewModel.launch(homeViewModel, new FlingContinuation(homeViewModel, 0L, null, 2));
    }

    /**
     * Toggles recording. Checks run in a fixed order and stop at the first missing permission, so
     * each click raises at most one request.
     */
    public final void onFabClicked() {
        Log2.i("HomeViewModel", "fabClicked()");
        boolean recording = ((CaptureEngine) this.recorder).isRecording();
        RecordingController controller = this.toolboxController;
        // While recording, a click stops with true. In the Counting state it stops with false.
        if (recording) {
            Log2.i("HomeViewModel", "fabClicked() - stopping recording");
            ((ServiceController) controller).stopRecording(true);
            return;
        }
        if (((FileRepository) this.audioState).shouldResetFlingState) {
            ((ServiceController) controller).stopRecording(false);
            return;
        }
        // Stays true while a permission request is pending. It is cleared only just before the
        // toolbox starts.
        this.toolboxStarting = true;
        Log2.i("HomeViewModel", "fabClicked() - starting recording");
        ToolboxConfig config = (ToolboxConfig) this.postEvent;
        if (!config.hasStoragePermission()) {
            Log2.i("HomeViewModel", "fabClicked() - requesting storage permission");
            setPermissionState(new StorageRequest(false));
            return;
        }
        if (!config.hasAudioPermission()) {
            Log2.i("HomeViewModel", "fabClicked() - requesting audio permission");
            setPermissionState(new AudioRequest(false));
            return;
        }
        // POST_NOTIFICATIONS is a runtime permission only from API 33. A result of 0 means
        // PERMISSION_GRANTED.
        if (ApiLevels.isAtLeast(33)) {
            if (ApiLevels.isAtLeast(33)) {
                if (config.context.checkSelfPermission("android.permission.POST_NOTIFICATIONS") != 0) {
                    Log2.i("HomeViewModel", "fabClicked() - requesting notification permission");
                    setPermissionState(new NotificationRequest(false));
                    return;
                }
            }
        }
        // The overlay check is skipped when isOverlayNotRequired holds for this context.
        if (!StringResources.isOverlayNotRequired(config.context) && !Settings.canDrawOverlays(config.context)) {
            Log2.i("HomeViewModel", "fabClicked() - requesting overlay permission");
            setPermissionState(OverlayRequest.INSTANCE);
            return;
        }
        if (!((ProjectionManager) this.projectionState).isProjectionValid()) {
            Log2.i("HomeViewModel", "fabClicked() - requesting media projection");
            setPermissionState(ProjectionRequest.INSTANCE);
            return;
        }
        // Clears any pending request so the UI stops prompting once every check has passed.
        setPermissionState(NoRequest.INSTANCE);
        Log2.i("HomeViewModel", "fabClicked() - starting toolbox");
        this.toolboxStarting = false;
        ((ServiceController) controller).startToolbox();
    }

    /**
     * Priority is Saving, then Recording, then Counting, then Idle. For example, saving while
     * still recording reports Saving.
     */
    public final RecorderState computeState() {
        if (this.monetization.isSaving()) {
            return RecorderState.Saving;
        }
        if (((CaptureEngine) this.recorder).isRecording()) {
            return RecorderState.Recording;
        }
        if (((FileRepository) this.audioState).shouldResetFlingState) {
            return RecorderState.Counting;
        }
        return RecorderState.Idle;
    }

    /**
     * The saving flag is pushed before the recorder state; both flows feed homeStateFlow.
     */
    public final void refreshState() {
        Boolean saving = this.monetization.isSaving();
        DescriptorResolver.setValue(this.isSavingFlow, saving);
        DescriptorResolver.setValue(this.stateFlow, computeState());
    }

    /**
     * NoRequest means nothing to ask. Any other item makes the UI prompt through homeStateFlow.
     */
    public final void setPermissionState(RecordingItem recordingItem) {
        DescriptorResolver.setValue(this.permissionFlow, recordingItem);
    }
}
