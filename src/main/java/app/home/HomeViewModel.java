package app.home;

import ads.AdState;
import ads.FailedState;
import ads.InterstitialAdManager;
import android.app.Application;
import android.provider.Settings;
import app.base.BaseViewModel;
import app.billing.BillingService;
import app.capture.CaptureEngine;
import app.capture.CaptureController;
import app.capture.ProjectionHolder;
import app.capture.ProjectionManager;
import app.config.SettingsFlows;
import app.countdown.CountdownOverlay;
import app.countdown.DefaultCountdownOverlay;
import app.log.AppLog;
import app.notifications.NotificationProvider;
import app.notifications.NotificationsImpl;
import app.recording.Recording;
import app.prompts.PromptCoordinator;
import app.recording.DisplayProvider;
import app.recording.RecordingRepository;
import app.util.OverlaySupport;
import app.storage.StorageInfo;
import app.permissions.DefaultPermissionChecker;
import app.permissions.PermissionChecker;
import app.ui.RecordingController;
import app.ui.ServiceController;
import app.permissions.AudioRequest;
import app.permissions.NoRequest;
import app.permissions.NotificationRequest;
import app.permissions.OverlayRequest;
import app.permissions.ProjectionRequest;
import app.permissions.PermissionRequest;
import app.permissions.StorageRequest;
import com.f2prateek.rx.preferences2.Preference;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import java.util.List;
import kotlin.collections.CollectionsKt;
import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.flow.FlowKt;
import kotlinx.coroutines.flow.MutableSharedFlow;
import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.SharedFlowKt;
import kotlinx.coroutines.flow.SharingStarted;
import kotlinx.coroutines.flow.StateFlow;
import kotlinx.coroutines.flow.StateFlowKt;
import androidx.lifecycle.ViewModelKt;

/**
 * Home screen model. It owns the input flows, combines them into homeStateFlow and adsStateFlow,
 * and walks the permission checks before recording starts.
 */
public final class HomeViewModel extends BaseViewModel {
    public CompositeDisposable pendingAction;
    public boolean toolboxStarting;
    public final CaptureController recorder;
    public final Application application;
    public final Preference<Boolean> permissionState;
    public final CoroutineDispatcher fabClicked;
    public final NotificationProvider currentState;
    public final CountdownOverlay audioState;
    public final BillingService initAds;
    public final PermissionChecker postEvent;
    public final Preference<Boolean> micPermission;
    public final Preference<Boolean> notifyPermission;
    public final Preference<String> apiKey;
    public final ProjectionHolder projectionState;
    public final PromptCoordinator settingsRepo;
    public final RecordingRepository monetization;
    public final DisplayProvider billing;
    public final RecordingController toolboxController;
    public final InterstitialAdManager adManager;
    public final MutableStateFlow<Object> recordingStatusFlow;
    public final MutableStateFlow<Boolean> sourceFlow;
    public final MutableStateFlow<Boolean> isSavingFlow;
    public final MutableStateFlow<PermissionRequest> permissionFlow;
    public final MutableStateFlow<RecorderState> stateFlow;
    public final MutableStateFlow<List<Recording>> listFlow;
    public final MutableStateFlow<Sorting> adsFlow;
    public final MutableStateFlow<StorageInfo> messageFlow;
    public final MutableStateFlow<Boolean> isPaidFlow;
    public final MutableSharedFlow<Object> eventsFlow;
    public final StateFlow<HomeUiState> homeStateFlow;
    public final StateFlow<MonetizationState> adsStateFlow;
    public final MutableSharedFlow<Object> eventsFlowCopy;

    public HomeViewModel(CaptureController colorProvider, Application application, Preference<Boolean> preferenceFlow, CoroutineDispatcher dispatcher, NotificationProvider notificationProvider, CountdownOverlay fileProvider, BillingService apiService, PermissionChecker toolboxProvider, Preference<Boolean> preferenceFlow2, Preference<Boolean> preferenceFlow3, Preference<String> preferenceFlow4, ProjectionHolder imageLoader, PromptCoordinator promptCoordinator, Preference<Boolean> preferenceFlow5, RecordingRepository recordingRepository, DisplayProvider displayProvider, SettingsFlows settingsFlow, RecordingController recordingController, InterstitialAdManager adManager) {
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
        this.adManager = adManager;
        this.recordingStatusFlow = StateFlowKt.MutableStateFlow(null);
        this.sourceFlow = StateFlowKt.MutableStateFlow(preferenceFlow.get());
        this.isSavingFlow = StateFlowKt.MutableStateFlow(Boolean.FALSE);
        NoRequest noRequest = NoRequest.INSTANCE;
        this.permissionFlow = StateFlowKt.MutableStateFlow(noRequest);
        // Must run after recorder, audioState and monetization are assigned above, since
        // computeState reads all three.
        this.stateFlow = StateFlowKt.MutableStateFlow(computeState());
        this.listFlow = StateFlowKt.MutableStateFlow(CollectionsKt.emptyList());
        String value = preferenceFlow4.get();
        // The initial event is parsed once from the stored preference string at construction.
        this.adsFlow = StateFlowKt.MutableStateFlow(Sorting.fromValue(value));
        this.messageFlow = StateFlowKt.MutableStateFlow(null);
        this.isPaidFlow = StateFlowKt.MutableStateFlow(preferenceFlow3.get());
        this.eventsFlow = SharedFlowKt.MutableSharedFlow(0, 1, kotlinx.coroutines.channels.BufferOverflow.SUSPEND);
        // The flow order (list, Boolean flag, event) must match the casts in HomeListCombiner.c.
        HomeListCombiner listCombiner = new HomeListCombiner(4, null);
        kotlinx.coroutines.flow.Flow<RecordingsState> flowSource = FlowKt.combine(this.listFlow, this.sourceFlow, this.adsFlow, listCombiner);
        kotlinx.coroutines.CoroutineScope scope = ViewModelKt.getViewModelScope(this);
        SharingStarted started = SharingStarted.Companion.getEagerly();
        // recordingsFlow feeds both homeStateFlow and adsStateFlow, starting from an empty
        // RecordingsState.
        StateFlow<RecordingsState> recordingsFlow = FlowKt.stateIn(flowSource, scope, started, new RecordingsState());
        HomeStateCombiner stateCombiner = new HomeStateCombiner(null);
        // The order must match HomeStateCombiner.invoke: recorder state, permission request,
        // recordings, saving flag, message.

        // Seed state: flag false, no permission request, Idle, empty recordings.
        this.homeStateFlow = FlowKt.stateIn(FlowKt.combine(this.stateFlow, this.permissionFlow, recordingsFlow, this.isSavingFlow, this.messageFlow, stateCombiner), scope, started,
                new HomeUiState(false, noRequest, RecorderState.Idle, new RecordingsState(), null));
        StateFlow<Boolean> appOpenAdsEnabled = settingsFlow.appOpenAdsEnabled;
        StateFlow<Boolean> bannerAdsEnabled = settingsFlow.bannerAdsEnabled;
        MonetizationCombiner monetizationCombiner = new MonetizationCombiner(5, null);

        // The seed is derived from the current paid flag and ad settings, so collectors get a
        // value before the combiner first runs.
        this.adsStateFlow = FlowKt.stateIn(FlowKt.combine(this.isPaidFlow, recordingsFlow, appOpenAdsEnabled, bannerAdsEnabled, monetizationCombiner), scope, started,
                new MonetizationState((Boolean) this.isPaidFlow.getValue(),
                        !(Boolean) this.isPaidFlow.getValue() && (Boolean) appOpenAdsEnabled.getValue(),
                        !(Boolean) this.isPaidFlow.getValue() && (Boolean) bannerAdsEnabled.getValue(),
                        !(Boolean) this.isPaidFlow.getValue()));
        this.eventsFlowCopy = this.eventsFlow;
        // Launched last, so every flow field is assigned before these tasks receive this instance.
        startFling(this);
        BaseViewModel.launch(this, new HomeViewModelTask(this, 0));
        BaseViewModel.launch(this, new HomeViewModelTask(this, 1));
        BaseViewModel.launch(this, new HomeViewModelTask(this, 2));
        BaseViewModel.launch(this, new HomeViewModelTask(this, 10));
    }

    public static void startFling(HomeViewModel homeViewModel) {
        BaseViewModel.launch(homeViewModel, new RefreshRecordingsTask(homeViewModel, 0L));
    }

    /**
     * Toggles recording. Checks run in a fixed order and stop at the first missing permission, so
     * each click raises at most one request.
     */
    public final void onFabClicked() {
        AppLog.i("HomeViewModel", "fabClicked()");
        boolean recording = ((CaptureEngine) this.recorder).isRecording();
        RecordingController controller = this.toolboxController;
        // While recording, a click stops with true. In the Counting state it stops with false.
        if (recording) {
            AppLog.i("HomeViewModel", "fabClicked() - stopping recording");
            ((ServiceController) controller).stopRecording(true);
            return;
        }
        if (((DefaultCountdownOverlay) this.audioState).isCounting) {
            ((ServiceController) controller).stopRecording(false);
            return;
        }
        // Stays true while a permission request is pending. It is cleared only just before the
        // toolbox starts.
        this.toolboxStarting = true;
        AppLog.i("HomeViewModel", "fabClicked() - starting recording");
        DefaultPermissionChecker config = (DefaultPermissionChecker) this.postEvent;
        if (!config.hasStoragePermission()) {
            AppLog.i("HomeViewModel", "fabClicked() - requesting storage permission");
            setPermissionState(new StorageRequest(false));
            return;
        }
        if (!config.hasAudioPermission()) {
            AppLog.i("HomeViewModel", "fabClicked() - requesting audio permission");
            setPermissionState(new AudioRequest(false));
            return;
        }
        // POST_NOTIFICATIONS is a runtime permission only from API 33. A result of 0 means
        // PERMISSION_GRANTED.
        if (app.util.SdkLevelKt.isSdkAtLeast(33)) {
            if (app.util.SdkLevelKt.isSdkAtLeast(33)) {
                if (config.context.checkSelfPermission("android.permission.POST_NOTIFICATIONS") != 0) {
                    AppLog.i("HomeViewModel", "fabClicked() - requesting notification permission");
                    setPermissionState(new NotificationRequest(false));
                    return;
                }
            }
        }
        // The overlay check is skipped when isOverlayNotRequired holds for this context.
        if (!OverlaySupport.isOverlayNotRequired(config.context) && !Settings.canDrawOverlays(config.context)) {
            AppLog.i("HomeViewModel", "fabClicked() - requesting overlay permission");
            setPermissionState(OverlayRequest.INSTANCE);
            return;
        }
        if (!((ProjectionManager) this.projectionState).isProjectionValid()) {
            AppLog.i("HomeViewModel", "fabClicked() - requesting media projection");
            setPermissionState(ProjectionRequest.INSTANCE);
            return;
        }
        // Clears any pending request so the UI stops prompting once every check has passed.
        setPermissionState(NoRequest.INSTANCE);
        AppLog.i("HomeViewModel", "fabClicked() - starting toolbox");
        this.toolboxStarting = false;
        ((ServiceController) controller).startToolbox();
    }

    /**
     * Priority is Saving, then Recording, then Counting, then Idle. For example, saving while
     * still recording reports Saving.
     */
    public final RecorderState computeState() {
        if (this.monetization.isBusy()) {
            return RecorderState.Saving;
        }
        if (((CaptureEngine) this.recorder).isRecording()) {
            return RecorderState.Recording;
        }
        if (((DefaultCountdownOverlay) this.audioState).isCounting) {
            return RecorderState.Counting;
        }
        return RecorderState.Idle;
    }

    /**
     * The saving flag is pushed before the recorder state; both flows feed homeStateFlow.
     */
    public final void refreshState() {
        Boolean saving = this.monetization.isBusy();
        this.isSavingFlow.setValue(saving);
        this.stateFlow.setValue(computeState());
    }

    /**
     * NoRequest means nothing to ask. Any other item makes the UI prompt through homeStateFlow.
     */
    public final void setPermissionState(PermissionRequest recordingItem) {
        this.permissionFlow.setValue(recordingItem);
    }

    /**
     * The screen is shown: marks the app open, refreshes the recorder state and prompts, and
     * follows the recorder and the saved recordings until pause.
     */
    public final void resume() {
        AppLog.i("HomeViewModel", "onResume()");
        // Every run creates a new collector, so the subscriptions below go into a fresh one.
        // pause() later empties it.
        this.pendingAction = new CompositeDisposable();
        AppLog.i("Notifications", "Is app open? true");
        ((NotificationsImpl) this.currentState).setAppOpen(true);
        refreshState();
        // Recordings saved while the screen was away (the save events below reach it only while
        // it is shown) are listed on return.
        startFling(this);
        // Paid users never trigger an interstitial load.
        if (this.isPaidFlow.getValue()) {
            AppLog.i("HomeViewModel", "loadInterstitialAd() - user is paid, skipping ad load");
        } else {
            AdState adState = this.adManager.getAdLoadState().getValue();
            // A load starts only when nothing is loaded or the last attempt failed. An ad
            // that is loading or already loaded is not requested again.
            if (adState == AdState.Idle.INSTANCE || adState instanceof FailedState) {
                this.adManager.loadInterstitial(false);
            }
        }
        BaseViewModel.launch(this, new HomeViewModelTask(this, 5));
        CaptureEngine engine = (CaptureEngine) this.recorder;
        // The recorder starting, stopping or failing changes what the record button shows.
        this.pendingAction.add(Observable.merge(engine.getStartRequestedSignal(), engine.getStartAttemptedSignal(), engine.getStoppedSignal(), engine.getErrorSignal())
                .subscribe(event -> refreshState()));
        // A save that starts reloads the list; a save that ends also counts for the prompts.
        this.pendingAction.add(this.monetization.observeSaveStarted().subscribe(changed -> {
            refreshState();
            startFling(this);
        }));
        this.pendingAction.add(this.monetization.observeRecordingsSaved().subscribe(recordings -> {
            refreshState();
            startFling(this);
            BaseViewModel.launch(this, new HomeViewModelTask(this, 8, "after_save"));
        }));
        // Old purchases are looked for, and consumed, while the consume_purchase flag is set.
        if (this.micPermission.get()) {
            BaseViewModel.launch(this, new HomeViewModelTask(this, 3));
        }
    }

    public final void pause() {
        AppLog.i("HomeViewModel", "onPause()");
        // Clears the collected subscriptions; the collector stays usable for the next resume.
        if (this.pendingAction != null) {
            this.pendingAction.clear();
        }
    }

    public final void stop() {
        AppLog.i("HomeViewModel", "onStop()");
        AppLog.i("Notifications", "Is app open? false");
        ((NotificationsImpl) this.currentState).setAppOpen(false);
    }

    /** Switches between list and grid, and keeps the choice in the grid_view preference. */
    public final void toggleDisplayInGrid() {
        // The task receives the same toggled value, so both agree even if the flag changes before
        // the task runs.
        boolean enabled = !this.sourceFlow.getValue();
        this.sourceFlow.setValue(enabled);
        BaseViewModel.launch(this, new DeferredFlagUpdate(this, enabled));
    }

    public final void sortBy(Sorting sorting) {
        BaseViewModel.launch(this, new HomeViewModelTask(this, 6, sorting));
    }

    public final void deleteRecordings(List<Recording> recordings) {
        BaseViewModel.launch(this, new HomeViewModelTask(this, 7, recordings));
    }

    /** Back from the player. */
    public final void onActivityResult() {
        BaseViewModel.launch(this, new HomeViewModelTask(this, 4));
    }
}
