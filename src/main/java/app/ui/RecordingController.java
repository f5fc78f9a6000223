/*
 * The default start passes ignoreStorageStats as false, and the controller must be a
 * ServiceController or the cast fails.
 */
package app.ui;

public interface RecordingController {
    public static void startRecordingDefault(RecordingController controller) {
        ((ServiceController)controller).startRecording(false);
    }
}
