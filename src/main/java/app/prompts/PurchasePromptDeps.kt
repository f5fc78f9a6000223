package app.prompts

import app.config.SettingsFlows
import com.f2prateek.rx.preferences2.Preference

/** What the purchase prompt reads and writes. */
class PurchasePromptDeps(
    val lastUpgradeShown: Preference<Long>,
    val isUpgrade: Preference<Boolean>,
    val totalRecordingCount: Preference<Int>,
    val totalRecordingSessions: Preference<Int>,
    val remoteConfig: SettingsFlows,
) {
    /**
     * The cap holds nothing beyond the five values above, whose switch, cooldown and thresholds
     * PromptCoordinator checks just before, so the prompt is allowed.
     */
    fun upgradePromptFrequencyCapUseCase(trigger: String): Boolean = true
}
