package app.prompts

import android.app.Activity
import app.log.AppLog
import com.google.android.play.core.ktx.launchReview
import com.google.android.play.core.ktx.requestReview
import com.google.android.play.core.review.ReviewException
import com.google.android.play.core.review.ReviewManagerFactory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Launches the Google Play in-app review dialog.
 *
 * Wraps Play Core review API calls in a suspending function.
 * This class has zero prompt/eligibility logic — it only handles
 * the mechanics of requesting and showing the review dialog.
 */
class InAppReviewLauncher {

    /**
     * Launch the in-app review dialog.
     *
     * @return true if the flow completed without error (says nothing about
     *         whether the dialog was actually displayed or the user rated).
     */
    suspend fun showInAppReview(activity: Activity): Boolean {
        return try {
            AppLog.i("InAppReviewManager", "Attempting to show Google Play In-App Review dialog")
            // All three Play Core steps run in this block, so a failure at any step reaches the
            // catches below, and the success log only follows a launch call that returned.
            withContext(Dispatchers.IO) {
                val reviewManager = ReviewManagerFactory.create(activity)
                val reviewInfo = reviewManager.requestReview()
                reviewManager.launchReview(activity, reviewInfo)
            }
            AppLog.i("InAppReviewManager", "Review flow completed successfully")
            true
        } catch (e: ReviewException) {
            AppLog.e("InAppReviewManager", "ReviewException while showing in-app review", e)
            false
        } catch (e: Exception) {
            AppLog.e("InAppReviewManager", "Unexpected error while showing in-app review", e)
            false
        }
    }
}
