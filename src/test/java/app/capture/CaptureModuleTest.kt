/*
 * Checks that the PermissionChecker in the app's Koin graph judges storage access by
 * READ_MEDIA_VIDEO alone. Robolectric grants permissions to the application cumulatively. The
 * first assertion shows that the legacy read and write pair is not enough, and the second that
 * adding the media permission is.
 */
package app.capture

import android.Manifest
import androidx.test.core.app.ApplicationProvider
import app.permissions.DefaultPermissionChecker
import app.permissions.PermissionChecker
import com.quarero.screenrecorder.App
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CaptureModuleTest {
    private val app = ApplicationProvider.getApplicationContext<App>()

    @After
    fun stopApp() = stopKoin()

    @Test
    fun permissionCheckerWantsWhatTheHomeScreenAsksFor() {
        // The cast gives the test DefaultPermissionChecker's hasStoragePermission.
        val checker = GlobalContext.get().get<PermissionChecker>() as DefaultPermissionChecker
        // On API 35 the home screen asks for READ_MEDIA_VIDEO; the older storage permissions do not
        // count.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        assertFalse(checker.hasStoragePermission())
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_VIDEO)
        assertTrue(checker.hasStoragePermission())
    }
}
