/*
 * Exercises the recordings repository built by the app's Koin graph against video rows that each
 * test inserts through a content provider registered under the MediaStore authority. Each test
 * first writes rows with addVideo or files under the app's private recordings directory, then
 * resolves the repository from the global Koin context and lists, deletes or syncs, checking
 * results by display name. The sort order comes from the sorting_rule preference, so the list is
 * fetched again after each change to it. Koin is stopped after every test so the next one resolves
 * a new graph.
 */
package app.recording

import android.content.ContentValues
import android.os.Environment
import android.provider.MediaStore
import androidx.test.core.app.ApplicationProvider
import com.f2prateek.rx.preferences2.Preference
import com.quarero.screenrecorder.App
import com.quarero.screenrecorder.R
import com.quarero.screenrecorder.engine.recordings.DeleteRecordingActivity
import devicestubs.MediaStoreProvider
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.koin.core.qualifier.named
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The recordings repository that Koin creates in the started app, over the MediaStore stand-in. */
@RunWith(RobolectricTestRunner::class)
class RecordingManagerTest {
    private val app = ApplicationProvider.getApplicationContext<App>()
    /**
     * The shared Movies directory; the app's own folder sits inside it, and anything elsewhere in
     * it must stay out of the lists.
     */
    private val movies = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES)
    /**
     * Named after the app_name string, so the expected folder follows whatever that resource
     * holds.
     */
    private val folder = File(movies, app.getString(R.string.app_name))

    @Before
    fun registerMediaStore() {
        // Must run before any insert or query, since app.contentResolver only reaches this
        // provider once it is registered for MediaStore.AUTHORITY.
        Robolectric.setupContentProvider(MediaStoreProvider::class.java, MediaStore.AUTHORITY)
    }

    @After
    fun stopApp() = stopKoin()

    /**
     * Resolved at call time from the global context, so it only works between the app's start and
     * the stopKoin in stopApp.
     */
    private fun repository() = GlobalContext.get().get<RecordingRepository>()

    /**
     * dateAddedSeconds is in seconds and durationMillis in milliseconds, the units of those
     * MediaStore columns; owner defaults to the app's own package.
     */
    private fun addVideo(file: File, dateAddedSeconds: Long, durationMillis: Long, owner: String = app.packageName) {
        app.contentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, ContentValues().apply {
            put(MediaStore.Video.Media.OWNER_PACKAGE_NAME, owner)
            put(MediaStore.Video.Media.DATA, file.path)
            put(MediaStore.Video.Media.DISPLAY_NAME, file.name)
            put(MediaStore.Video.Media.DATE_ADDED, dateAddedSeconds)
            put(MediaStore.Video.Media.DURATION, durationMillis)
        })
    }

    @Test
    fun listsTheRecordingsFolderInThePreferredOrder() {
        // Dates and lengths are chosen so the two orders differ: by date a(100), c(200), b(300);
        // by length c(1000), a(2000), b(3000).
        addVideo(File(folder, "a.mp4"), 100, 2000)
        addVideo(File(folder, "b.mp4"), 300, 3000)
        addVideo(File(folder, "c.mp4"), 200, 1000)
        // Newest and longest of all, so it would head two of the lists if files outside the app's
        // folder were listed.
        addVideo(File(movies, "Other/d.mp4"), 400, 4000)
        val sorting = GlobalContext.get().get<Preference<String>>(named("sorting_rule"))
        val expected = mapOf(
            "date_ascending" to listOf("a.mp4", "c.mp4", "b.mp4"),
            "date_descending" to listOf("b.mp4", "c.mp4", "a.mp4"),
            "length_ascending" to listOf("c.mp4", "a.mp4", "b.mp4"),
            "length_descending" to listOf("b.mp4", "a.mp4", "c.mp4"),
        )
        for ((rule, names) in expected) {
            sorting.set(rule)
            // The rule is the assertion message, so a failure names the sort rule that produced
            // the wrong order.
            assertEquals(rule, names, repository().listRecordings().map { it.name })
        }
    }

    /** A video the app doesn't own (one recorded before a reinstall) needs the user's consent through the system. */
    @Test
    fun recordingsOfAnotherOwnerGoToTheSystemDeleteRequest() {
        addVideo(File(folder, "a.mp4"), 100, 2000)
        // Both these rows carry an owner other than the app's package, unlike a.mp4.
        addVideo(File(folder, "b.mp4"), 200, 3000, owner = "com.example.earlier.install")
        addVideo(File(folder, "c.mp4"), 300, 3000, owner = "com.example.earlier.install")
        val repository = repository()
        repository.deleteRecordings(ArrayList(repository.listRecordings()))
        // Only a.mp4 is removed at once; the two others stay listed, newest first (c at 300 before
        // b at 200), until the user confirms.
        assertEquals(listOf("c.mp4", "b.mp4"), repository.listRecordings().map { it.name })

        val started = shadowOf(app).nextStartedActivity
        assertEquals(DeleteRecordingActivity::class.java.name, started.component!!.className)
        val uris = repository.listRecordings().map { it.uri.toString() }
        // The activity gets the unowned rows' URIs as the "recordings" string list, in the order
        // the repository lists them.
        assertEquals(uris, started.getStringArrayListExtra("recordings"))
        // Creating the activity is enough: it starts the system confirmation at once and finishes
        // itself.
        val activity = Robolectric.buildActivity(DeleteRecordingActivity::class.java, started).create().get()
        val confirmation = shadowOf(app).nextStartedActivity
        assertEquals("create_delete_request", confirmation.action)
        // The clip data holds the same URIs in the same order, read item by item.
        assertEquals(uris, List(confirmation.clipData!!.itemCount) { confirmation.clipData!!.getItemAt(it).uri.toString() })
        assertTrue(activity.isFinishing)
    }

    @Test
    fun syncSavesUnlockedUnsavedRecordingsToTheFolder() {
        val unsaved = File(app.filesDir, "recordings")
        File(unsaved, "1").mkdirs()
        File(unsaved, "1/video_1.mp4").writeText("video")
        File(unsaved, "2").mkdirs()
        File(unsaved, "2/video_2.mp4").writeText("video")
        // The .locked marker keeps folder 2 out of the sync, so only folder 1's video is saved.
        File(unsaved, "2/.locked").createNewFile()
        val repository = repository()
        runBlocking { repository.syncRecordings() }
        assertEquals(listOf("video_1.mp4"), repository.listRecordings().map { it.name })
        assertEquals("video", File(folder, "video_1.mp4").readText())
        // Folder 1 is removed once its video is in the shared folder; the locked folder 2 is left
        // as it was.
        assertEquals(listOf("2"), unsaved.list()!!.toList())
        // Each saved recording counts once toward recordings_saved_count, so one sync of one video
        // leaves it at 1.
        assertEquals(1, GlobalContext.get().get<Preference<Int>>(named("recordings_saved_count")).get())
    }
}
