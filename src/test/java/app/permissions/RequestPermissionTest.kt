/*
 * Drives RequestPermission for a StorageRequest and collects every result its callback reports.
 * The outer rule adds the host activity to Robolectric's package manager before the compose rule
 * starts, because outer rules run first. One test sets storage_denied, so the prompt shows and
 * Cancel reports false. The other grants READ_MEDIA_VIDEO, so true comes back with no prompt.
 */
package app.permissions

import android.app.Application
import android.content.ComponentName
import androidx.activity.ComponentActivity
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import app.permissions.StorageRequest
import com.f2prateek.rx.preferences2.Preference
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.koin.core.qualifier.named
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The permission walk's prompts in the started app (its Koin preferences), on Robolectric's permission shadow. */
@RunWith(RobolectricTestRunner::class)
class RequestPermissionTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()

    // The compose rule hosts its content in a ComponentActivity, which the app's manifest lacks.
    private val rule = createComposeRule()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule { base, _ ->
        shadowOf(app.packageManager).addActivityIfNotPresent(ComponentName(app, ComponentActivity::class.java))
        base
    }.around(rule)

    /**
     * Keeps each reported value in order. The granted test checks only the last one.
     */
    private val results = mutableListOf<Boolean>()

    @After
    fun stopApp() = stopKoin()

    private fun showStorageRequest() = rule.setContent {
        RequestPermission(StorageRequest(false)) { results += it }
    }

    @Test
    fun storageDeniedBeforeShowsThePromptAndItsDismissalReportsFalse() {
        // The preference is set before setContent so that the request starts from the prompt.
        GlobalContext.get().get<Preference<Boolean>>(named("storage_denied")).set(true)
        showStorageRequest()
        rule.onNodeWithText("Storage permission").assertExists()
        rule.onNodeWithText("Cancel").performClick()
        assertEquals(listOf(false), results)
    }

    @Test
    fun grantedStorageReportsTrueWithoutAPrompt() {
        // The media permission is granted before the content exists, so the first check already
        // finds it.
        shadowOf(app).grantPermissions("android.permission.READ_MEDIA_VIDEO")
        showStorageRequest()
        rule.onNodeWithText("Storage permission").assertDoesNotExist()
        assertEquals(true, results.last())
    }
}
