/*
 * Runs the screen recorder as an Android Service that is also a LifecycleOwner, with
 * lifecycleRegistry following the service's create and destroy callbacks. Each collaborator comes
 * from one of the Lazy suppliers wrapped by k9.l_2.o and read through getValue(). Commands arrive
 * in two ways: intents handled in onStartCommand, and broadcast actions registered through
 * IntentReceiver in onCreate, each routed to a receiver object that holds this service. Recorder
 * and setting streams are subscribed in onCreate with RecorderEventConsumer and handed to
 * Compat.disposeOnDestroy. startForegroundNotification is shared by onStartCommand and
 * startRecording.
 */
package com.quarero.screenrecorder.engine.service;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.hardware.SensorManager;
import android.os.IBinder;
import android.os.Parcelable;
import android.os.Vibrator;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import com.quarero.screenrecorder.common.intent.IntentReceiver;
import com.quarero.screenrecorder.engine.permission.OverlayPermActivity;
import com.quarero.screenrecorder.engine.permission.StoragePermActivity;

import events.RecorderEventConsumer;

import gb.i_2;

import lifecycle.ServiceLifecycleRegistry;

import notification.NotificationController;

import permissions.Permissions;

import receiver.ReceiverScope;

import recorder.Recorder;

import recording.Recording;
import recording.RecordingStore;

import settings.BaseSetting;

import shake.ShakeDetector;

import toast.Toasts;

import toolbox.Toolbox;

import util.Compat;
import util.IntentUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Objects;

import wa.f_2;
import wa.n_2;

/**
 * Foreground service that drives the recorder and reacts to the control intents sent from
 * other parts of the application.
 */
public final class RecorderService extends Service implements LifecycleOwner {
    public static final int DEFAULT_STATE;
    /**
     * Returned by getLifecycle. onCreate moves it through CREATE, START and RESUME, and onDestroy
     * moves it through PAUSE, STOP and DESTROY, so observers see the service as resumed for its
     * whole life.
     */
    public final ServiceLifecycleRegistry lifecycleRegistry = new ServiceLifecycleRegistry(this);
    /**
     * Each wa.e_2 field below wraps one Lazy supplier through k9.l_2.o. The typed getters further
     * down cast the result of getValue().
     */
    public final wa.e_2 toolbox;
    public final wa.e_2 notificationController;
    public final wa.e_2 recorder;
    public final wa.e_2 recordingRepository;
    public final wa.e_2 recordingStore;
    public final wa.e_2 mainActivityClass;
    public final wa.e_2 sensorManager;
    public final wa.e_2 vibrator;
    public final wa.e_2 permissions;
    public final wa.e_2 stopOnScreenOffSetting;
    public final wa.e_2 alwaysShowControlsSetting;
    public final wa.e_2 stopOnShakeSetting;
    /**
     * Built at the end of the constructor from the sensorManager and vibrator values, and released
     * first in onDestroy.
     */
    public final ShakeDetector shakeDetector;

    static {
        DEFAULT_STATE = 0;
    }

    /**
     * Every supplier receives this service as its ComponentCallbacks. The four with a qualifier
     * (main activity class and the three settings) get one built by qa.d_2.l from a string; the
     * others get null.
     */
    public RecorderService() {
        f_2 mode = f_2.SYNCHRONIZED;
        toolbox = k9.l_2.o(mode, new ToolboxLazy(this, null, null));
        notificationController = k9.l_2.o(mode, new NotificationControllerLazy(this, null, null));
        recorder = k9.l_2.o(mode, new RecorderLazy(this, null, null));
        recordingRepository = k9.l_2.o(mode, new RecordingRepositoryLazy(this, null, null));
        recordingStore = k9.l_2.o(mode, new RecordingStoreLazy(this, null, null));
        kc.b_2 mainActivityClassKey = qa.d_2.l("main_activity_class");
        mainActivityClass = k9.l_2.o(mode, new MainActivityClassLazy(this, mainActivityClassKey, null));
        sensorManager = k9.l_2.o(mode, new SensorManagerLazy(this, null, null));
        vibrator = k9.l_2.o(mode, new VibratorLazy(this, null, null));
        permissions = k9.l_2.o(mode, new PermissionsLazy(this, null, null));
        kc.b_2 stopOnScreenOffKey = qa.d_2.l("stop_recording_on_screen_off");
        stopOnScreenOffSetting = k9.l_2.o(mode, new ScreenOffSettingLazy(this, stopOnScreenOffKey, null));
        kc.b_2 alwaysShowControlsKey = qa.d_2.l("always_show_controls_notification");
        alwaysShowControlsSetting = k9.l_2.o(mode, new AlwaysControlsSettingLazy(this, alwaysShowControlsKey, null));
        kc.b_2 stopOnShakeKey = qa.d_2.l("stop_on_shake");
        stopOnShakeSetting = k9.l_2.o(mode, new ShakeSettingLazy(this, stopOnShakeKey, null));
        // Passed to ShakeDetector. It stops the Recorder only when the Toolbox, not the Recorder,
        // reports recording, and it always returns n_2.a.
        final class ShakeCallback extends i_2 implements fb.a_2 {
            @Override
            public Object b() {
                RecorderService service = RecorderService.this;
                if (service.getToolbox().isRecording()) {
                    service.getRecorder().stop();
                }
                return n_2.a;
            }

            public ShakeCallback() {
                super(0);
            }
        }
        // The getValue results are cast to SensorManager and Vibrator here, so a supplier
        // returning another type fails during construction with ClassCastException.
        shakeDetector = new ShakeDetector((SensorManager) sensorManager.getValue(), (Vibrator) vibrator.getValue(), new ShakeCallback());
    }

    @Override
    public Lifecycle getLifecycle() {
        return lifecycleRegistry;
    }

    /**
     * The argument selects the action given to the notification. true gives STOP_RECORDING and
     * false gives EXIT_FOREGROUND, and onCreate also registers receivers for both actions. The
     * Recorder's current error state is passed along as well.
     */
    public final void startForegroundNotification(boolean isRecording) {
        String actionName = isRecording ? "com.example.screenrecorder.service.STOP_RECORDING"
                : "com.example.screenrecorder.service.EXIT_FOREGROUND";
        // The main activity Class is cast from its supplier as a raw Class.
        Notification notification = getNotificationController().provide((Class) mainActivityClass.getValue(), RecorderService.class, actionName, isRecording, getRecorder().getCurrentErrorState());
        // Both branches use notification id 77, so a later call replaces the earlier foreground
        // notification. With the API 29 branch the type is 32 on API 29, and from API 30 it is
        // 160, which is 32 combined with 128.
        if (Compat.hasApi(29)) {
            // Media projection type, plus microphone from API 30 on
            startForeground(77, notification, Compat.hasApi(30) ? 160 : 32);
        } else {
            startForeground(77, notification);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        oc.a_2.a.a("onCreate()");
        // IntentReceiver calls this with a ReceiverScope. It registers one receiver for each of
        // five actions: permission denied, screen off, start, stop and exit foreground. Each
        // receiver is built with this service.
        final class ReceiverSetup extends i_2 implements fb.l_2 {
            @Override
            public Object e(Object o1) {
                ReceiverScope scope = (ReceiverScope) o1;
                scope.receiver("com.example.screenrecorder.service.PERMISSION_DENIED", new PermissionDeniedReceiver(RecorderService.this));
                scope.receiver("android.intent.action.SCREEN_OFF", new ScreenOffReceiver(RecorderService.this));
                scope.receiver("com.example.screenrecorder.service.START_RECORDING", new StartRecordingReceiver(RecorderService.this));
                scope.receiver("com.example.screenrecorder.service.STOP_RECORDING", new StopRecordingReceiver(RecorderService.this));
                scope.receiver("com.example.screenrecorder.service.EXIT_FOREGROUND", new ExitForegroundReceiver(RecorderService.this));
                return n_2.a;
            }

            public ReceiverSetup() {
                super(1);
            }
        }
        new IntentReceiver<>(this, new ReceiverSetup());
        // The events go out in CREATE, START, RESUME order, so observers pass through each state
        // before the subscriptions below are made.
        LifecycleRegistry registry = this.lifecycleRegistry;
        registry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
        registry.handleLifecycleEvent(Lifecycle.Event.ON_START);
        registry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
        // Merges the shake setting with the recorder's state changes
        ea.b_2 shakeSettingState = ((BaseSetting) stopOnShakeSetting.getValue()).getSettingState();
        ea.b_2<n_2> stateChanges = getRecorder().getStateChanges();
        // Both null checks run before the merge, so a null stream fails here with the message
        // source1 is null or source2 is null.
        Objects.requireNonNull(shakeSettingState, "source1 is null");
        Objects.requireNonNull(stateChanges, "source2 is null");
        // ea.b_2.f receives both sources in an array, then e(ka.a_2.a, false, 2) is applied and
        // consumer 0 subscribes through j. The returned handle goes to Compat.disposeOnDestroy
        // together with this service.
        Compat.disposeOnDestroy(ea.b_2.f(new ea.e_2[]{shakeSettingState, stateChanges}).e(ka.a_2.a, false, 2).j(new RecorderEventConsumer(this, 0)), this);
        // Each Recorder stream gets its own RecorderEventConsumer, built with this service and an
        // index: 1 for recording state, 2 for error state, 3 for status and 4 for result. Index 0
        // is the merged stream above.
        Compat.disposeOnDestroy(getRecorder().getRecordingState().j(new RecorderEventConsumer(this, 1)), this);
        Compat.disposeOnDestroy(getRecorder().getErrorState().j(new RecorderEventConsumer(this, 2)), this);
        Compat.disposeOnDestroy(getRecorder().getStatusChanges().j(new RecorderEventConsumer(this, 3)), this);
        Compat.disposeOnDestroy(getRecorder().getResultChanges().j(new RecorderEventConsumer(this, 4)), this);
    }

    @Override
    public void onDestroy() {
        oc.a_2.a.a("onDestroy()");
        // The detector is released and the Recorder stopped before the lifecycle moves to DESTROY.
        // Observers get PAUSE, STOP and DESTROY in that order, before Service.onDestroy runs.
        shakeDetector.release();
        getRecorder().stop();
        LifecycleRegistry registry = this.lifecycleRegistry;
        registry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
        registry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        registry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        oc.a_2.a_3 logger = oc.a_2.a;
        StringBuilder builder = new StringBuilder("onStartCommand(");
        String action = null;
        // StringBuilder appends a null String as the text null, so a null intent logs
        // onStartCommand(null).
        logger.a(builder.append(intent == null ? null : intent.getAction()).append(')').toString());
        if (intent != null) {
            action = intent.getAction();
        }
        if (action != null) {
            if (action.equals("com.example.screenrecorder.service.DELETE_RECORDING")) {
                // DELETE_RECORDING needs a Parcelable under the key recording. If it is missing,
                // requireNonNull throws NullPointerException; if it is not a Recording, the cast
                // throws ClassCastException.
                Parcelable parcelableExtra = intent.getParcelableExtra("recording");
                Objects.requireNonNull(parcelableExtra);
                Recording recording = (Recording) parcelableExtra;
                logger.a("Delete: " + recording);
                RecordingStore store = (RecordingStore) recordingStore.getValue();
                Recording[] recordings = {recording};
                // The single recording is wrapped in a mutable ArrayList for deleteRecording. The
                // notification controller is then destroyed, stopForeground(true) removes the
                // notification, and the service stops itself.
                store.deleteRecording(new ArrayList<>(Arrays.asList(recordings)));
                getNotificationController().destroy();
                stopForeground(true);
                stopSelf();
                return START_STICKY;
            } else if (action.equals("com.example.screenrecorder.service.SHOW_TOOLBOX")) {
                // Without overlay permission this action does nothing and shows no message. With
                // permission, an exception from show is passed as text to z7.f_2.a().b and a toast
                // with the overlay prompt string is shown instead.
                if (getPermissions().hasOverlayPerm()) {
                    try {
                        getToolbox().show();
                        return START_STICKY;
                    } catch (Exception e) {
                        z7.f_2.a().b("Unable to show Toolbox. Some kinda Exception: " + e);
                        String description = getString(com.quarero.screenrecorder.R.string.overlay_permission_prompt_desc);
                        Toasts.showToast(this, description);
                        return START_STICKY;
                    }
                }
                return START_STICKY;
            } else if (action.equals("com.example.screenrecorder.service.START_RECORDING")) {
                startRecording();
                return START_STICKY;
            }
        }
        if (!getRecorder().isRecording()) {
            startForegroundNotification(false);
        }
        return START_STICKY;
    }

    /**
     * These getters cast getValue on each call, so a supplier of the wrong type fails only at
     * first use.
     */
    public final Recorder getRecorder() {
        return (Recorder) recorder.getValue();
    }

    public final NotificationController getNotificationController() {
        return (NotificationController) notificationController.getValue();
    }

    public final Toolbox getToolbox() {
        return (Toolbox) toolbox.getValue();
    }

    public final Permissions getPermissions() {
        return (Permissions) permissions.getValue();
    }

    /**
     * Returns at once if either the Recorder or the Toolbox reports recording. Storage permission
     * is checked before overlay permission, and overlay permission matters only when the Toolbox
     * shouldShow. A missing permission launches its activity and returns without recording.
     */
    public final void startRecording() {
        try {
            oc.a_2.a.a("startRecording!");
            if (!getRecorder().isRecording() && !getToolbox().isRecording()) {
                if (!getPermissions().hasStoragePerm()) {
                    Intent intent = new Intent(this, StoragePermActivity.class);
                    // Only the NEW_TASK config is passed with true. Android requires that flag
                    // when an activity is started from a service context.
                    IntentUtils.applyIf(intent, true, StoragePermFlagConfig.INSTANCE);
                    IntentUtils.applyIf(intent, false, new StoragePermFlagExtrasConfig(null));
                    IntentUtils.applyIf(intent, false, new StoragePermBundleConfig(null));
                    startActivity(intent);
                    return;
                }
                if (!getPermissions().hasOverlayPerm() && getToolbox().shouldShow()) {
                    Intent intent = new Intent(this, OverlayPermActivity.class);
                    IntentUtils.applyIf(intent, true, OverlayPermFlagConfig.INSTANCE);
                    IntentUtils.applyIf(intent, false, new OverlayPermFlagExtrasConfig(null));
                    IntentUtils.applyIf(intent, false, new OverlayPermBundleConfig(null));
                    startActivity(intent);
                    return;
                }
                // The service enters the foreground with the recording notification before the 200
                // ms pause and before Recorder.startRecording receives this service. An
                // InterruptedException from sleep leaves the method unchanged through sneakyThrow.
                startForegroundNotification(true);
                Thread.sleep(200L);
                getRecorder().startRecording(this);
            }
        } catch (Throwable thrown) {
            // sneakyThrow never returns normally, so this throw is never reached. Any Throwable,
            // checked or not, leaves startRecording as itself.
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means binding yields no interface, so other code reaches this service
        // only through intents and broadcasts.
        return null;
    }

    // Rethrows checked exceptions (such as from Thread.sleep) without wrapping them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so no cast check happens and the original Throwable
        // is thrown as is.
        throw (T) thrown;
    }
}
