/*
 * Keeps the screen-capture grant intent and a lazily created MediaProjection behind one lock.
 * resultData must be set before getMediaProjection, which builds the projection from it once and
 * then returns the cached instance. isProjectionValid reports the grant as usable only while it is
 * present and under four minutes old. clearProjection stops the projection and resets all three
 * fields, so the next capture needs a new grant.
 */
package app.capture

import android.app.Activity
import android.content.Intent
import android.media.projection.MediaProjection
import android.media.projection.MediaProjectionManager
import android.os.SystemClock
import app.log.AppLog
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock
import kotlin.time.Duration.Companion.minutes

class ProjectionManager(val projectionManager: MediaProjectionManager) : ProjectionHolder {
    /**
     * Shared by every method so the grant, its start time and the cached projection change
     * together.
     */
    val lock = ReentrantLock()
    var resultData: Intent? = null
    private var mediaProjection: MediaProjection? = null
    /**
     * Compared against SystemClock.uptimeMillis, so it must come from that same clock.
     */
    var projectionStartTime: Long = 0

    public fun clearProjection() {
        lock.withLock {
            AppLog.i(TAG, "Clearing projection...")
            resultData = null
            projectionStartTime = 0
            try {
                // A failure here is logged and swallowed so the reference below is still cleared.
                mediaProjection?.stop()
            } catch (ex: java.lang.Exception) {
                AppLog.i(TAG, "Got an exception when releasing the media projection... " + ex.message)
                ex.printStackTrace()
            }
            mediaProjection = null
        }
    }

    /** Whether a projection result is available and has not timed out. */
    public fun isProjectionValid(): Boolean {
        lock.withLock {
            val projectionTimedOut =
                SystemClock.uptimeMillis() - projectionStartTime > projectionTimeoutMillis
            if (resultData != null && projectionTimedOut) {
                AppLog.i(TAG, "Projection timed out.")
            }
            return resultData != null && !projectionTimedOut
        }
    }

    /** Returns the MediaProjection instance for starting screen capture. */
    public fun getMediaProjection(): MediaProjection {
        lock.withLock {
            val data =
                checkNotNull(resultData) {
                    "ProjectionManager.projection() was called before ProjectionManager.onResult()."
                }
            if (mediaProjection == null) {
                AppLog.i(TAG, "Requesting projection instance...")
                // A projection is requested only once per grant; later calls reuse it until
                // clearProjection runs.
                mediaProjection = projectionManager.getMediaProjection(Activity.RESULT_OK, data)
            }
            return mediaProjection!!
        }
    }

    companion object {
        private const val TAG = "ProjectionManager"
        val projectionTimeoutMillis =
            4.minutes.inWholeMilliseconds
    }
}
