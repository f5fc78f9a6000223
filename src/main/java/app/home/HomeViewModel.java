/*
 * Keeps the home screen's inputs in mutable state flows, seeded from preferences and the recorder.
 * A shared recordings flow feeds both UI state flows through HomeStateCombiner and
 * MonetizationCombiner, all started eagerly in the view-model scope. One-shot UI events leave
 * through eventsFlow. The screen lifecycle drives it: resume sets up Rx subscriptions that call
 * refreshState and reload recordings on recorder and save events, pause clears them, and stop
 * marks the app closed for notifications. Background work runs as HomeViewModelTask instances
 * selected by an int kind and started with BaseViewModel.launch.
 */
package app.home;

import ads.AdState;
import ads.FailedState;
import ads.InterstitialAdManager;
import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Build;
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
 * Home screen model. It owns the input flows, combines them into homeStateFlow and monetizationStateFlow,
 * and walks the permission checks before recording starts.
 */
public final class HomeViewModel extends BaseViewModel {
    /**
     * Null until the first resume, replaced on each resume and cleared on pause, so pause before
     * any resume does nothing.
     */
    public CompositeDisposable subscriptions;
    /**
     * Becomes true when onFabClicked begins a start attempt. It is reset only on the path that
     * starts the toolbox, so it stays true while a permission request is pending.
     */
    public boolean pendingStart;
    public final CaptureController recorder;
    public final Application application;
    public final Preference<Boolean> gridView;
    public final CoroutineDispatcher ioDispatcher;
    public final NotificationProvider notifications;
    public final CountdownOverlay countdownOverlay;
    public final BillingService initAds;
    public final PermissionChecker permissionChecker;
    /**
     * Read in resume to decide whether task kind 3 is launched.
     */
    public final Preference<Boolean> micPermission;
    public final Preference<Boolean> notifyPermission;
    public final Preference<String> sortingRule;
    public final ProjectionHolder projectionHolder;
    public final PromptCoordinator promptCoordinator;
    public final RecordingRepository recordingRepository;
    public final DisplayProvider displayProvider;
    public final RecordingController recordingController;
    public final InterstitialAdManager adManager;
    public final MutableStateFlow<Object> recordingStatusFlow;
    public final MutableStateFlow<Boolean> displayInGridFlow;
    public final MutableStateFlow<Boolean> loadingFlow;
    public final MutableStateFlow<PermissionRequest> permissionRequestFlow;
    public final MutableStateFlow<RecorderState> recorderStateFlow;
    public final MutableStateFlow<List<Recording>> listFlow;
    public final MutableStateFlow<Sorting> sortingFlow;
    public final MutableStateFlow<StorageInfo> storageInfoFlow;
    public final MutableStateFlow<Boolean> isPaidFlow;
    public final MutableSharedFlow<Object> eventsFlow;
    public final StateFlow<HomeUiState> homeStateFlow;
    public final StateFlow<MonetizationState> monetizationStateFlow;
    public final MutableSharedFlow<Object> eventsFlowCopy;

    public HomeViewModel(CaptureController recorder, Application application, Preference<Boolean> gridView, CoroutineDispatcher ioDispatcher, NotificationProvider notifications, CountdownOverlay countdownOverlay, BillingService apiService, PermissionChecker permissionChecker, Preference<Boolean> preferenceFlow2, Preference<Boolean> preferenceFlow3, Preference<String> sortingRule, ProjectionHolder projectionHolder, PromptCoordinator promptCoordinator, Preference<Boolean> recordAudio, RecordingRepository recordingRepository, DisplayProvider displayProvider, SettingsFlows settingsFlows, RecordingController recordingController, InterstitialAdManager adManager) {
        this.recorder = recorder;
        this.application = application;
        this.gridView = gridView;
        this.ioDispatcher = ioDispatcher;
        this.notifications = notifications;
        this.countdownOverlay = countdownOverlay;
        this.initAds = apiService;
        this.permissionChecker = permissionChecker;
        this.micPermission = preferenceFlow2;
        this.notifyPermission = preferenceFlow3;
        this.sortingRule = sortingRule;
        this.projectionHolder = projectionHolder;
        this.promptCoordinator = promptCoordinator;
        this.recordingRepository = recordingRepository;
        this.displayProvider = displayProvider;
        this.recordingController = recordingController;
        this.adManager = adManager;
        this.recordingStatusFlow = StateFlowKt.MutableStateFlow(null);
        // The grid flag starts from the stored preference value read synchronously during
        // construction.
        this.displayInGridFlow = StateFlowKt.MutableStateFlow(gridView.get());
        this.loadingFlow = StateFlowKt.MutableStateFlow(Boolean.FALSE);
        NoRequest noRequest = NoRequest.INSTANCE;
        this.permissionRequestFlow = StateFlowKt.MutableStateFlow(noRequest);
        // Must run after recorder, countdownOverlay and recordingRepository are assigned above,
        // since computeState reads all three.
        this.recorderStateFlow = StateFlowKt.MutableStateFlow(computeState());
        this.listFlow = StateFlowKt.MutableStateFlow(CollectionsKt.emptyList());
        // The initial sorting is parsed once from the stored preference string at construction.
        this.sortingFlow = StateFlowKt.MutableStateFlow(Sorting.fromValue(sortingRule.get()));
        this.storageInfoFlow = StateFlowKt.MutableStateFlow(null);
        // The initial paid flag is read from the preference passed as preferenceFlow3.
        this.isPaidFlow = StateFlowKt.MutableStateFlow(preferenceFlow3.get());
        // No replay and one buffer slot with SUSPEND overflow. A suspending emit waits while the
        // slot is held, and tryEmit returns false instead of waiting.
        this.eventsFlow = SharedFlowKt.MutableSharedFlow(0, 1, kotlinx.coroutines.channels.BufferOverflow.SUSPEND);
        // The flow order (list, grid flag, sorting) must match the casts in HomeListCombiner.invoke.
        HomeListCombiner listCombiner = new HomeListCombiner(4, null);
        // combine emits only once each source has a value. All three are state flows, so the first
        // RecordingsState is produced immediately.
        kotlinx.coroutines.flow.Flow<RecordingsState> flowSource = FlowKt.combine(this.listFlow, this.displayInGridFlow, this.sortingFlow, listCombiner);
        kotlinx.coroutines.CoroutineScope scope = ViewModelKt.getViewModelScope(this);
        // Eager sharing starts collecting right away, so the derived StateFlows update even before
        // any UI collects them.
        SharingStarted started = SharingStarted.Companion.getEagerly();
        // recordingsFlow feeds both homeStateFlow and monetizationStateFlow, starting from an empty
        // RecordingsState.
        StateFlow<RecordingsState> recordingsFlow = FlowKt.stateIn(flowSource, scope, started, new RecordingsState());
        // This null-continuation instance is only the template. combine calls invoke, which builds
        // a new bound instance for every emission; the same holds for the other two combiners.
        HomeStateCombiner stateCombiner = new HomeStateCombiner(null);
        // The order must match HomeStateCombiner.invoke: recorder state, permission request,
        // recordings, loading flag, storage info.

        this.homeStateFlow = FlowKt.stateIn(FlowKt.combine(this.recorderStateFlow, this.permissionRequestFlow, recordingsFlow, this.loadingFlow, this.storageInfoFlow, stateCombiner), scope, started,
                new HomeUiState(false, noRequest, RecorderState.Idle, new RecordingsState(), null));
        StateFlow<Boolean> appOpenAdsEnabled = settingsFlows.appOpenAdsEnabled;
        StateFlow<Boolean> bannerAdsEnabled = settingsFlows.bannerAdsEnabled;
        MonetizationCombiner monetizationCombiner = new MonetizationCombiner(5, null);

        // The seed mirrors MonetizationCombiner but ignores the recordings. For example, for an
        // unpaid user with app-open ads enabled it seeds showAppOpenAds true, and the first
        // combine with an empty list turns it false.
        this.monetizationStateFlow = FlowKt.stateIn(FlowKt.combine(this.isPaidFlow, recordingsFlow, appOpenAdsEnabled, bannerAdsEnabled, monetizationCombiner), scope, started,
                new MonetizationState((Boolean) this.isPaidFlow.getValue(),
                        !(Boolean) this.isPaidFlow.getValue() && (Boolean) appOpenAdsEnabled.getValue(),
                        !(Boolean) this.isPaidFlow.getValue() && (Boolean) bannerAdsEnabled.getValue(),
                        !(Boolean) this.isPaidFlow.getValue()));
        this.eventsFlowCopy = this.eventsFlow;
        // Starts the first recordings load, then launches the standing tasks of kinds 0, 1, 2 and
        // 10.
        launchRefresh(this);
        BaseViewModel.launch(this, new HomeViewModelTask(this, 0));
        BaseViewModel.launch(this, new HomeViewModelTask(this, 1));
        BaseViewModel.launch(this, new HomeViewModelTask(this, 2));
        BaseViewModel.launch(this, new HomeViewModelTask(this, 10));
    }

    /**
     * Starts a RefreshRecordingsTask for this model with argument 0L. It is called at
     * construction, on resume, and on each save event below.
     */
    public static void launchRefresh(HomeViewModel homeViewModel) {
        BaseViewModel.launch(homeViewModel, new RefreshRecordingsTask(homeViewModel, 0L));
    }

    /**
     * Acts as a toggle. A running recording is stopped with true, and a running countdown is ended
     * with stopRecording(false). Otherwise the start checks run in this order: storage, audio,
     * notifications, overlay, projection. The first check that fails publishes its request through
     * permissionRequestFlow and returns. Only when all pass is the request reset, pendingStart
     * cleared and the toolbox started.
     */
    public final void onFabClicked() {
        AppLog.i("HomeViewModel", "fabClicked()");
        boolean recording = ((CaptureEngine) this.recorder).isRecording();
        RecordingController controller = this.recordingController;
        if (recording) {
            AppLog.i("HomeViewModel", "fabClicked() - stopping recording");
            ((ServiceController) controller).stopRecording(true);
            return;
        }
        if (((DefaultCountdownOverlay) this.countdownOverlay).isCounting) {
            ((ServiceController) controller).stopRecording(false);
            return;
        }
        // Set before any check, so every return below on a permission request leaves it true.
        this.pendingStart = true;
        AppLog.i("HomeViewModel", "fabClicked() - starting recording");
        DefaultPermissionChecker permissionChecker = (DefaultPermissionChecker) this.permissionChecker;
        if (!permissionChecker.hasStoragePermission()) {
            AppLog.i("HomeViewModel", "fabClicked() - requesting storage permission");
            setPermissionRequest(new StorageRequest(false));
            return;
        }
        if (!permissionChecker.hasAudioPermission()) {
            AppLog.i("HomeViewModel", "fabClicked() - requesting audio permission");
            setPermissionRequest(new AudioRequest(false));
            return;
        }
        // POST_NOTIFICATIONS is a runtime permission only from API 33.
        if (app.util.SdkLevelKt.isSdkAtLeast(Build.VERSION_CODES.TIRAMISU)) {
            if (permissionChecker.context.checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                AppLog.i("HomeViewModel", "fabClicked() - requesting notification permission");
                setPermissionRequest(new NotificationRequest(false));
                return;
            }
        }
        // The overlay request is made only when OverlaySupport says an overlay is needed and the
        // system reports that drawing overlays is not yet allowed.
        if (!OverlaySupport.isOverlayNotRequired(permissionChecker.context) && !Settings.canDrawOverlays(permissionChecker.context)) {
            AppLog.i("HomeViewModel", "fabClicked() - requesting overlay permission");
            setPermissionRequest(OverlayRequest.INSTANCE);
            return;
        }
        if (!((ProjectionManager) this.projectionHolder).isProjectionValid()) {
            AppLog.i("HomeViewModel", "fabClicked() - requesting media projection");
            setPermissionRequest(ProjectionRequest.INSTANCE);
            return;
        }
        // Clears any request left over from an earlier attempt before recording starts.
        setPermissionRequest(NoRequest.INSTANCE);
        AppLog.i("HomeViewModel", "fabClicked() - starting toolbox");
        this.pendingStart = false;
        ((ServiceController) controller).startToolbox();
    }

    /**
     * Checks run in priority order, so a busy repository reports Saving even while the engine
     * records or a countdown runs. For example, busy and recording gives Saving, while a free
     * repository with a countdown running gives Counting.
     */
    public final RecorderState computeState() {
        if (this.recordingRepository.isBusy()) {
            return RecorderState.Saving;
        }
        if (((CaptureEngine) this.recorder).isRecording()) {
            return RecorderState.Recording;
        }
        if (((DefaultCountdownOverlay) this.countdownOverlay).isCounting) {
            return RecorderState.Counting;
        }
        return RecorderState.Idle;
    }

    /**
     * The loading flag mirrors isBusy, and the recorder state is recomputed. MutableStateFlow
     * skips values equal to the current one, so an unchanged state emits nothing.
     */
    public final void refreshState() {
        Boolean saving = this.recordingRepository.isBusy();
        this.loadingFlow.setValue(saving);
        this.recorderStateFlow.setValue(computeState());
    }

    /**
     * Collectors see the new request through homeStateFlow, via HomeStateCombiner.
     */
    public final void setPermissionRequest(PermissionRequest permissionRequest) {
        this.permissionRequestFlow.setValue(permissionRequest);
    }

    /**
     * The screen is shown: marks the app open, refreshes the recorder state and prompts, and
     * follows the recorder and the saved recordings until pause.
     */
    public final void resume() {
        AppLog.i("HomeViewModel", "onResume()");
        // Every run creates a new collector, so the subscriptions below go into a fresh one.
        // pause() later empties it.
        this.subscriptions = new CompositeDisposable();
        AppLog.i("Notifications", "Is app open? true");
        ((NotificationsImpl) this.notifications).setAppOpen(true);
        refreshState();
        // Recordings saved while the screen was away (the save events below reach it only while
        // it is shown) are listed on return.
        launchRefresh(this);
        // Paid users never start an interstitial load. Otherwise a load starts only from Idle or a
        // failed state, so an ad that is loading or already loaded is left alone.
        if (this.isPaidFlow.getValue()) {
            AppLog.i("HomeViewModel", "loadInterstitialAd() - user is paid, skipping ad load");
        } else {
            AdState adState = this.adManager.getAdLoadState().getValue();
            if (adState == AdState.Idle.INSTANCE || adState instanceof FailedState) {
                this.adManager.loadInterstitial(false);
            }
        }
        // Task kind 5 is launched on every resume, including the first.
        BaseViewModel.launch(this, new HomeViewModelTask(this, 5));
        CaptureEngine engine = (CaptureEngine) this.recorder;
        // The recorder starting, stopping or failing changes what the record button shows.
        this.subscriptions.add(Observable.merge(engine.getStartRequestedSignal(), engine.getStartAttemptedSignal(), engine.getStoppedSignal(), engine.getErrorSignal())
                .subscribe(event -> refreshState()));
        // A save that starts reloads the list; a save that ends also counts for the prompts.
        this.subscriptions.add(this.recordingRepository.observeSaveStarted().subscribe(changed -> {
            refreshState();
            launchRefresh(this);
        }));
        this.subscriptions.add(this.recordingRepository.observeRecordingsSaved().subscribe(recordings -> {
            refreshState();
            launchRefresh(this);
            BaseViewModel.launch(this, new HomeViewModelTask(this, 8, "after_save"));
        }));
        // Old purchases are looked for, and consumed, while the consume_purchase flag is set.
        if (this.micPermission.get()) {
            BaseViewModel.launch(this, new HomeViewModelTask(this, 3));
        }
    }

    /**
     * Stops only the Rx subscriptions made in resume. The flows, the app-open flag and any
     * launched tasks are left as they are.
     */
    public final void pause() {
        AppLog.i("HomeViewModel", "onPause()");
        // Clears the collected subscriptions; the collector stays usable for the next resume.
        if (this.subscriptions != null) {
            this.subscriptions.clear();
        }
    }

    /**
     * Marks the app closed for notifications, pairing with setAppOpen(true) in resume.
     */
    public final void stop() {
        AppLog.i("HomeViewModel", "onStop()");
        AppLog.i("Notifications", "Is app open? false");
        ((NotificationsImpl) this.notifications).setAppOpen(false);
    }

    /** Switches between list and grid, and keeps the choice in the grid_view preference. */
    public final void toggleDisplayInGrid() {
        // The task receives the same toggled value, so both agree even if the flag changes before
        // the task runs.
        boolean enabled = !this.displayInGridFlow.getValue();
        // Updating the flow first switches the layout at once through HomeListCombiner;
        // DeferredFlagUpdate handles the rest.
        this.displayInGridFlow.setValue(enabled);
        BaseViewModel.launch(this, new DeferredFlagUpdate(this, enabled));
    }

    /**
     * Only launches task kind 6 with the chosen sorting; sortingFlow is not set here.
     */
    public final void sortBy(Sorting sorting) {
        BaseViewModel.launch(this, new HomeViewModelTask(this, 6, sorting));
    }

    /**
     * Task kind 7 receives the list as given; nothing here checks it for emptiness.
     */
    public final void deleteRecordings(List<Recording> recordings) {
        BaseViewModel.launch(this, new HomeViewModelTask(this, 7, recordings));
    }

    /** Back from the player. */
    public final void onActivityResult() {
        BaseViewModel.launch(this, new HomeViewModelTask(this, 4));
    }
}
