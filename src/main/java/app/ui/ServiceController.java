/*
 * Starts and stops screen recording from the application context. startRecording and startToolbox
 * pick the audio or the plain projection service from the audioEnabled preference, tag the intent
 * with an action, and hand it to startRecordingService. startRecordingService first checks that
 * the projection is valid and then, when audio is on, that audio permission is held. When a check
 * fails it requests that permission through BackgroundPermissionsActivity and does not start the
 * service. stopRecording sends an action broadcast instead of addressing a service.
 */
package app.ui;

import android.app.Application;
import android.content.Intent;

import androidx.core.content.ContextCompat;

import app.capture.ProjectionHolder;
import app.capture.ProjectionManager;
import app.log.AppLog;
import app.permissions.DefaultPermissionChecker;
import app.permissions.PermissionChecker;

import app.permissions.AudioRequest;
import app.permissions.ProjectionRequest;

import com.f2prateek.rx.preferences2.Preference;
import com.quarero.screenrecorder.engine.permission.BackgroundPermissionsActivity;
import com.quarero.screenrecorder.engine.service.MediaProjectionAudioService;
import com.quarero.screenrecorder.engine.service.MediaProjectionService;

public final class ServiceController implements RecordingController {
    public final Application application;
    public final Preference<Boolean> audioEnabled;
    public final ProjectionHolder projectionState;
    public final PermissionChecker permissions;

    /**
     * projectionState must be a ProjectionManager and permissions a DefaultPermissionChecker, because
     * startRecordingService casts them to those types.
     */
    public ServiceController(Application application, Preference<Boolean> audioEnabled, ProjectionHolder projectionState, PermissionChecker permissions) {
        this.application = application;
        this.audioEnabled = audioEnabled;
        this.projectionState = projectionState;
        this.permissions = permissions;
    }

    public final void startRecording(boolean ignoreStorageStats) {
        AppLog.i("ServiceController", "startRecording(ignoreStorageStats: " + ignoreStorageStats + ")");
        // The preference is read on every call, so a change takes effect at the next start.
        Class<?> serviceClass = this.audioEnabled.get() ? MediaProjectionAudioService.class : MediaProjectionService.class;
        Intent intent = new Intent(this.application, serviceClass);
        intent.setAction("com.quarero.screenrecorder.service.START_RECORDING");
        intent.putExtra("ignore_storage_stats", ignoreStorageStats);
        this.startRecordingService(intent);
    }

    public final void startRecordingService(Intent intent) {
        AppLog.i("ServiceController", "startRecordingService()");
        // Projection is checked first, so when both permissions are missing only the projection
        // request is made on this call.
        if (!(((ProjectionManager) this.projectionState).isProjectionValid())) {
            AppLog.i("ServiceController", "startRecordingService() - no projection permission");
            BackgroundPermissionsActivity.requestPermission(this.application, ProjectionRequest.INSTANCE);
            return;
        }
        // Audio permission matters only when audio is enabled; otherwise the plain service starts
        // without it.
        if (this.audioEnabled.get() && !((DefaultPermissionChecker) this.permissions).hasAudioPermission()) {
            AppLog.i("ServiceController", "startRecordingService() - no audio permission");
            BackgroundPermissionsActivity.requestPermission(this.application, new AudioRequest(false));
            return;
        }
        // ContextCompat uses startForegroundService on Android 8.0 and later and startService on
        // older versions.
        ContextCompat.startForegroundService(this.application, intent);
    }

    public final void startToolbox() {
        AppLog.i("ServiceController", "startToolbox()");
        Class<?> serviceClass = this.audioEnabled.get() ? MediaProjectionAudioService.class : MediaProjectionService.class;
        Intent intent = new Intent(this.application, serviceClass);
        intent.setAction("com.quarero.screenrecorder.service.SHOW_TOOLBOX");
        this.startRecordingService(intent);
    }

    public final void stopRecording(boolean stopForeground) {
        AppLog.i("ServiceController", "stopRecording()");
        // The intent names no component, so it reaches whichever receivers are registered for this
        // action.
        Intent intent = new Intent("com.quarero.screenrecorder.service.STOP_RECORDING");
        intent.putExtra("stop_foreground", stopForeground);
        this.application.sendBroadcast(intent);
    }
}
