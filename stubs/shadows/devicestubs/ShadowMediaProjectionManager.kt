// Stand-in for the device's screen capture (the system's MediaProjectionManager service and the
// MediaProjection it grants), which Robolectric lacks: a Robolectric shadow, compiled with the tests
// only and switched on in src/test/resources/robolectric.properties for the tests and the start
// command. An allowed screen capture gives a projection whose virtual displays Robolectric's display
// manager creates; stopping it tells its callbacks, as the system does.
package devicestubs

import android.app.Activity
import android.app.ActivityOptions
import android.content.Intent
import android.media.projection.IMediaProjection
import android.media.projection.IMediaProjectionCallback
import android.media.projection.MediaProjection
import android.media.projection.MediaProjectionManager
import android.os.Binder
import android.os.IBinder
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

@Implements(MediaProjectionManager::class)
class ShadowMediaProjectionManager {
    @Implementation
    fun getMediaProjection(resultCode: Int, resultData: Intent): MediaProjection? =
        if (resultCode == Activity.RESULT_OK) MediaProjection(RuntimeEnvironment.getApplication(), ProjectionSession()) else null

    /** One granted screen capture: it can show the screen and its sound until it is stopped. */
    class ProjectionSession : IMediaProjection {
        private val callbacks = mutableSetOf<IMediaProjectionCallback>()
        private var valid = true

        override fun start(callback: IMediaProjectionCallback) {
            callbacks += callback
        }

        override fun stop() {
            if (!valid) return
            valid = false
            callbacks.toList().forEach { it.onStop() }
        }

        override fun canProjectAudio() = valid

        override fun canProjectVideo() = valid

        override fun canProjectSecureVideo() = false

        override fun applyVirtualDisplayFlags(flags: Int) = flags

        override fun registerCallback(callback: IMediaProjectionCallback) {
            callbacks += callback
        }

        override fun unregisterCallback(callback: IMediaProjectionCallback) {
            callbacks -= callback
        }

        override fun getLaunchCookie(): ActivityOptions.LaunchCookie? = null

        override fun getTaskId() = -1

        override fun setLaunchCookie(cookie: ActivityOptions.LaunchCookie?) = Unit

        override fun setTaskId(taskId: Int) = Unit

        override fun isValid() = valid

        override fun notifyVirtualDisplayCreated(displayId: Int) = Unit

        override fun asBinder(): IBinder = Binder()
    }
}
