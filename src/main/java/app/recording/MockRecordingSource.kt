/*
 * Implements RecordingRepository with generated sample data rather than stored files.
 * buildRecordings makes a fixed-size list from random picks of the image list and random
 * timestamps. The status methods give fixed answers: freshly constructed holders and a not-busy
 * flag.
 */
package app.recording

import a8.b_2
import android.net.Uri
import androidx.datastore.preferences.protobuf.I0_2
import java.io.File
import kotlin.random.Random

/**
 * Fake recordings repository that generates sample recordings.
 */
class MockRecordingSource : RecordingRepository {

    /**
     * Each generated recording takes one of these addresses at random, so the same image repeats
     * many times across a 1000-item list.
     */
    private val imageUrls =
        listOf(
            "https://heathfieldvets.co.uk/wp-content/uploads/2019/05/Rabbit-advice-centre.jpg",
            "https://wildaboutbunnies.co.uk/cdn/shop/collections/2e64eaa1eb89144a083da249a1cb1f3b.jpg?v=1608999015",
            "https://us.123rf.com/450wm/stockcontributor/stockcontributor2307/stockcontributor230701736/209177419-front-view-of-white-cute-baby-holland-lop-rabbit-standing-on-pink-background-lovely-action-of-young.jpg?ver=6",
            "https://img.freepik.com/premium-photo/cute-white-baby-rabbit-sitting-cloth-friendship-with-cute-easter-bunny_7186-3504.jpg",
            "https://encrypted-tbn0.gstatic.com/images?q=tbn:ANd9GcS7WEuwBMxbDMwSHL25chtl8Wia2XEmm0fQ9CPAh0fXN4rsamArAVgmi5ongSOTQ25HpcI&usqp=CAU",
            "https://encrypted-tbn0.gstatic.com/images?q=tbn:ANd9GcQnNRRuDXwnMqkkMeAPyteLPlQta549oMo5vzwWFinmJIfxhfubiDdGS-gpOw9DWfMhtkQ&usqp=CAU",
            "https://wallpaperset.com/w/full/f/0/b/191699.jpg",
            "https://encrypted-tbn0.gstatic.com/images?q=tbn:ANd9GcQieYL79zEU9GdgZ1WRtx2KGSy7m2wTynSYwCoYCorsyfZulxP6MlefiP4IsK__Q_DnCR0&usqp=CAU"
        )

    override fun getPendingChanges(): b_2<Boolean> =
        b_2()

    override fun getResultFlow(): b_2<RecordingLists?> =
        b_2()

    override fun isBusy(): Boolean = false

    override suspend fun syncRecordings() {
        TODO("Not yet implemented")
    }

    /**
     * Builds exactly 1000 recordings with ids 0 to 999 in order. Everything else is random, so two
     * calls return different lists.
     */
    override fun buildRecordings(): List<Recording> =
        (0 until 1000).map { index ->
            val random = Random.Default
            val url = imageUrls.random(random)
            // The title time and insertDate each subtract their own random long from the current
            // time. nextLong spans the whole Long range, so these values can fall before or after
            // now and usually differ from each other.
            val title = "Recording at ${I0_2.k(System.currentTimeMillis() - random.nextLong())}"
            val insertDate = System.currentTimeMillis() - random.nextLong()
            // Start and end are drawn independently of each other and of insertDate, so no
            // ordering between them holds.
            val startMillis = random.nextLong()
            val endMillis = random.nextLong()
            Recording(1080, url, title, 1920, index.toLong(), insertDate, endMillis, startMillis)
        }

    override fun getRecording(uri: Uri): Recording {
        TODO("Not yet implemented")
    }

    override suspend fun importRecording(file: File): Recording {
        TODO("Not yet implemented")
    }

    override fun deleteRecordings(recordings: ArrayList<Recording>) {
        TODO("Not yet implemented")
    }

    override suspend fun moveRecording(from: File, to: File): Boolean {
        TODO("Not yet implemented")
    }

    override suspend fun moveToTrash(): Boolean {
        TODO("Not yet implemented")
    }

    override suspend fun purge() {
        TODO("Not yet implemented")
    }
}
