package app.prompts

import androidx.core.os.bundleOf
import app.analytics.AnalyticsLogger
import app.log.AppLog
import com.f2prateek.rx.preferences2.Preference
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlin.time.DurationUnit
import kotlin.time.toDuration

/**
 * Decides, per trigger, whether to emit a review or a purchase prompt opportunity. A single
 * evaluatePrompt call emits at most one of them.
 */
internal class PromptCoordinator(
    private val purchasePromptDeps: PurchasePromptDeps,
    private val reviewPromptDeps: ReviewPromptDeps,
    private val upgradeEligible: Preference<Boolean>,
    private val isPaid: Preference<Boolean>
) {
    // Flow for purchase prompt opportunities (e.g., "after_session", "after_save")
    private val _purchaseOpportunityFlow = MutableSharedFlow<String>(replay = 0, extraBufferCapacity = 1)
    /**
     * With replay 0 and one extra buffer slot, tryEmit returns at once. A value emitted while
     * nothing collects is lost, and while one value is still buffered for a slow collector, a
     * further one is dropped.
     */
    val purchaseOpportunityFlow: Flow<String> = _purchaseOpportunityFlow
    
    /**
     * Flow for review prompt opportunities.
     * Note: Review prompts don't need a trigger string since they work on counters,
     * but we emit Unit to signal an opportunity.
     */
    private val _reviewOpportunityFlow = MutableSharedFlow<Unit>(replay = 0, extraBufferCapacity = 1)
    /** Flow that emits when the core determines a review prompt should be shown. */
    val reviewOpportunityFlow: Flow<Unit> = _reviewOpportunityFlow

    /**
     * Mutex to prevent concurrent execution of critical sections.
     * Ensures thread safety for prompt opportunity evaluation.
     */
    private val mutex = Mutex()
    /**
     * Evaluates whether a prompt opportunity should be emitted for the given trigger source.
     * This is the core business logic that checks all conditions.
     * 
     * Thread-safe: Uses a mutex to ensure only one prompt evaluation happens at a time.
     * 
     * The method:
     * 1. Checks if user is already paid (skips prompts if true)
     * 2. If the user is upgrade-eligible, only checks the purchase prompt
     * 3. Otherwise checks the review prompt first, then the purchase prompt
     * 
     * If a prompt is needed, it emits the appropriate event to notify listeners.
     * 
     * @param trigger The reason for the prompt evaluation:
     *   - "after_save": A recording was saved
     *   - "after_session": A recording session was completed
     * @return true if a prompt opportunity was emitted, false otherwise
     */
    suspend fun evaluatePrompt(trigger: String): Boolean {
        // The lock spans the whole check-then-reset sequence, so two concurrent triggers cannot
        // both see a count at or above threshold and both emit before either resets it.
        return mutex.withLock {
            // Paid is checked before eligibility, so paid users get no prompt of either kind.
            if (isPaid.get()) {
                AppLog.i("PromptCoordinator", "Skipping prompts: user is already paid")
                return@withLock false
            }

            if (upgradeEligible.get()) {
                // Upgrade-eligible users see the purchase prompt instead of review.
                return@withLock tryPurchasePrompt(trigger)
            }

            // Try review prompt first (higher priority)
            val reviewShown = tryReviewPrompt(trigger)
            // If review prompt wasn't shown, try purchase prompt
            if (!reviewShown) {
                // Purchase is tried only when review declined, so one call never emits both
                // opportunities.
                return@withLock tryPurchasePrompt(trigger)
            }
            reviewShown
        }
    }
    
    /**
     * Checks if a review dialog should be shown based on counter thresholds and cooldown.
     * 
     * This method checks all conditions:
     * 1. Remote config allows auto review prompts
     * 2. User has not already reviewed
     * 3. Cooldown period has passed
     * 4. Trigger is supported and counter threshold is met
     * 
     * @param trigger The reason for the prompt evaluation
     * @return true if a prompt opportunity was emitted, false otherwise
     */
    suspend fun tryReviewPrompt(trigger: String): Boolean {
        // 1. Global switch from remote config
        val isReviewEnabled = reviewPromptDeps.remoteConfig.enableAutoReviewPrompts.value
        if (!isReviewEnabled) {
            AppLog.i("ReviewPromptController", "Auto review prompts disabled in remote config")
            return false
        }
        
        // 2. Check if user has already reviewed
        if (reviewPromptDeps.userHasReviewed.get()) {
            AppLog.i("ReviewPromptController", "User has already reviewed, skipping review prompt")
            return false
        }

        // 3. Check cooldown period
        val cooldownHours = reviewPromptDeps.remoteConfig.reviewCooldownHours.value
        // Example: 24 hours gives 86,400,000 ms. A zero or negative value gives cooldownMs of 0 or
        // below, so the check below passes whenever the clock has not moved back past lastShown.
        val cooldownDuration = cooldownHours.toDuration(DurationUnit.HOURS)
        val cooldownMs = cooldownDuration.inWholeMilliseconds
        val currentTime = System.currentTimeMillis()
        val lastShown = reviewPromptDeps.lastReviewShown.get()
        
        // If the wall clock is set back before lastShown, the difference is negative and the
        // prompt stays blocked until the clock reaches lastShown plus the cooldown.
        if (currentTime - lastShown < cooldownMs) {
            AppLog.i("ReviewPromptController", "Review prompt cooldown period not met")
            return false
        }
        
        // 4. Check trigger-specific thresholds (counter-based)
        val threshold = when (trigger) {
            "after_save" -> reviewPromptDeps.remoteConfig.showReviewAfterSaves.value
            "after_session" -> reviewPromptDeps.remoteConfig.showReviewAfterSessions.value
            else -> {
                // Unknown triggers return before any counter or timestamp is touched.
                AppLog.i("ReviewPromptController", "Unknown trigger source: $trigger")
                return false
            }
        }
        
        // A threshold of 0 or below turns this trigger off. Without this check, a count of 0 would
        // already meet a threshold of 0 and prompt on every trigger.
        if (threshold <= 0) {
            AppLog.i("ReviewPromptController", "Review prompt disabled for source: $trigger (threshold: $threshold)")
            return false
        }
        
        // Get the appropriate counter
        val currentCount = when (trigger) {
            "after_save" -> reviewPromptDeps.totalRecordingCount.get()
            "after_session" -> reviewPromptDeps.totalRecordingSessions.get()
            else -> return false
        }
        
        // Check if count meets threshold
        if (currentCount >= threshold) {
            // Reset the counter before showing the dialog
            when (trigger) {
                "after_save" -> reviewPromptDeps.totalRecordingCount.set(0)
                "after_session" -> reviewPromptDeps.totalRecordingSessions.set(0)
            }
            // The counter and timestamp are written before emitting, so the cooldown starts even
            // if no collector receives the event. Only the triggering counter resets. For example,
            // a threshold of 3 reached on the third save sets the save count to 0, while the
            // session count keeps its value.
            reviewPromptDeps.lastReviewShown.set(System.currentTimeMillis())
            
            // Log analytics event: dialog shown
            val bundle = bundleOf("source" to trigger)
            // A missing analytics instance only logs a warning, and logEvent failures are caught,
            // so analytics never stops the emit below.
            AnalyticsLogger.logEvent("review_dialog_shown", bundle)
            
            AppLog.i("ReviewPromptController", "Review dialog should be shown for source: $trigger (count: $currentCount >= threshold: $threshold)")
            // The tryEmit result is not checked, so true means the conditions passed and state was
            // updated, not that a collector got the event.
            _reviewOpportunityFlow.tryEmit(Unit)
            AppLog.i("PromptCoordinator", "Review prompt opportunity emitted for source: $trigger")
            return true
        } else {
            AppLog.i("ReviewPromptController", "Review dialog threshold not met for source: $trigger (current: $currentCount < threshold: $threshold)")
            return false
        }
    }
    
    /**
     * Checks if a purchase prompt opportunity should be emitted based on counter thresholds.
     * 
     * This method checks:
     * 1. Remote config allows upgrade prompts
     * 2. User doesn't already own the premium product
     * 3. Purchase cooldown period has passed
     * 4. Trigger is supported and counter threshold is met
     * 5. The prompt frequency cap allows the prompt
     * 
     * If all conditions are met, the appropriate counter is reset and the purchase opportunity
     * flow is emitted.
     * 
     * @param trigger The reason for the prompt evaluation
     * @return true if a purchase prompt opportunity was emitted, false otherwise
     */
    suspend fun tryPurchasePrompt(trigger: String): Boolean {
        // 1. Global switch from remote config
        val upgradeEnabled = purchasePromptDeps.remoteConfig.enableAutoUpgradePrompts.value
        if (!upgradeEnabled) {
            AppLog.i(
                "PurchasePromptController",
                "Skipping upgrade prompt: either disabled, user is paid, or cooldown not met"
            )
            return false
        }
        
        // 2. Check if user already owns the product
        if (purchasePromptDeps.isUpgrade.get()) {
            AppLog.i(
                "PurchasePromptController",
                "Skipping upgrade prompt: either disabled, user is paid, or cooldown not met"
            )
            return false
        }
        
        // 3. Check cooldown period
        val cooldownHours = purchasePromptDeps.remoteConfig.upgradeCooldownHours.value
        val cooldownDuration = cooldownHours.toDuration(DurationUnit.HOURS)
        val cooldownMs = cooldownDuration.inWholeMilliseconds
        val currentTime = System.currentTimeMillis()
        val lastShown = purchasePromptDeps.lastUpgradeShown.get()
        
        if (currentTime - lastShown < cooldownMs) {
            AppLog.i(
                "PurchasePromptController",
                "Skipping upgrade prompt: either disabled, user is paid, or cooldown not met"
            )
            return false
        }
        
        // 4. Check trigger-specific thresholds and counters
        val threshold = when (trigger) {
            "after_save" -> purchasePromptDeps.remoteConfig.showUpgradeAfterSaves.value
            "after_session" -> purchasePromptDeps.remoteConfig.showUpgradeAfterSessions.value
            else -> {
                AppLog.i("PurchasePromptController", "Unknown trigger source: $trigger")
                return false
            }
        }
        
        if (threshold <= 0) {
            AppLog.i("PurchasePromptController", "Upgrade prompt disabled for source: $trigger (threshold: $threshold)")
            return false
        }
        
        // Get the appropriate counter
        val currentCount = when (trigger) {
            "after_save" -> purchasePromptDeps.totalRecordingCount.get()
            "after_session" -> purchasePromptDeps.totalRecordingSessions.get()
            else -> return false
        }
        
        // Check if count meets threshold
        if (currentCount < threshold) {
            AppLog.i("PurchasePromptController", "Skipping upgrade prompt: threshold not met (threshold: $threshold, count: $currentCount)")
            return false
        }
        
        // Apply the prompt frequency cap
        val allowedByCap = purchasePromptDeps.upgradePromptFrequencyCapUseCase(trigger)
        // The cap is consulted only after the cooldown and threshold pass. When it refuses, the
        // counter and lastUpgradeShown stay unchanged, so the next trigger checks again with the
        // count still at or above threshold.
        if (allowedByCap) {
            // Reset the counter
            when (trigger) {
                "after_save" -> purchasePromptDeps.totalRecordingCount.set(0)
                "after_session" -> purchasePromptDeps.totalRecordingSessions.set(0)
            }
            // As for review, state is written before the emit, so the purchase cooldown restarts
            // even if the event is dropped.
            purchasePromptDeps.lastUpgradeShown.set(System.currentTimeMillis())
            
            // Log analytics event: dialog shown
            val bundle = bundleOf("source" to trigger)
            // As for review, an analytics problem never stops the emit.
            AnalyticsLogger.logEvent("purchase_dialog_shown", bundle)
            
            AppLog.i("PurchasePromptController", "Purchase dialog shown for source: $trigger, counters reset")
            
            // Emit the purchase prompt opportunity
            _purchaseOpportunityFlow.tryEmit(trigger)
            AppLog.i("PromptCoordinator", "Purchase prompt opportunity emitted for source: $trigger")
            return true
        }
        
        return false
    }
}
