/*
 * Checks, through the app's own Koin graph, that InterstitialAdManager sends no ad request while
 * the paid_user preference is true and makes one request once it turns false. The main looper is
 * idled after each call so that posted load work and its callbacks finish before sessionLoadCount
 * and adLoadState are read. The steps must run in order, because the count builds up across both
 * phases.
 */
package ads

import android.app.Activity
import android.os.Looper
import com.f2prateek.rx.preferences2.Preference
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.koin.core.qualifier.named
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class InterstitialAdManagerTest {
    @After
    fun stopApp() = stopKoin()

    @Test
    fun paidUserNeverRequestsAnInterstitial() {
        val koin = GlobalContext.get()
        val manager = koin.get<InterstitialAdManager>()
        val activity = Robolectric.buildActivity(Activity::class.java).create().get()
        // The flag is set before initializeAds, so even the first load attempt sees a paid user.
        koin.get<Preference<Boolean>>(named("paid_user")).set(true)

        // Initialization and a show opportunity both try to load; a paid user gets no request.
        manager.initializeAds()
        // Idling runs the main-thread work queued by the load attempt before anything is asserted.
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(manager.showInterstitial(activity))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(0, manager.sessionLoadCount)
        assertEquals(AdState.Idle, manager.adLoadState.value)

        // Unpaid, the same opportunity requests an ad, which the stand-in does not fill.
        koin.get<Preference<Boolean>>(named("paid_user")).set(false)
        assertFalse(manager.showInterstitial(activity))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, manager.sessionLoadCount)
        assertEquals(FailedState("No fill."), manager.adLoadState.value)
    }
}
