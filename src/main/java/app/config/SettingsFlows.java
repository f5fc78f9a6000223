/*
 * Turns the repository's per-setting flows into StateFlows whose current value can be read at any
 * time, all inside the constructor. Each stateIn uses the Eagerly policy, so the upstream flows
 * are collected from construction onward for as long as the given scope lives, not just while
 * someone observes them. Until an upstream emits, each StateFlow holds the literal initial value
 * passed here.
 */
package app.config;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.flow.FlowKt;
import kotlinx.coroutines.flow.SharingStarted;
import kotlinx.coroutines.flow.StateFlow;

/**
 * Exposes each remote setting as a flow started in the app scope, seeded with the same value
 * as DefaultSettings.
 */
public final class SettingsFlows {
  /**
   * Reading value gives the latest emitted setting, or the initial value before the first
   * emission.
   */
  public final StateFlow<Long> interstitialCooldownMs;
  public final StateFlow<Boolean> bannerAdsEnabled;
  public final StateFlow<Boolean> appOpenAdsEnabled;
  public final StateFlow<Boolean> enableAutoUpgradePrompts;
  public final StateFlow<Integer> showUpgradeAfterSaves;
  public final StateFlow<Integer> showUpgradeAfterSessions;
  public final StateFlow<Integer> upgradeCooldownHours;
  public final StateFlow<Boolean> enableAutoReviewPrompts;
  public final StateFlow<Integer> showReviewAfterSaves;
  public final StateFlow<Integer> showReviewAfterSessions;
  public final StateFlow<Integer> reviewCooldownHours;
  public final CoroutineScope scope;
  public final RemoteConfigRepository settings;

  public SettingsFlows(RemoteConfigRepository settings, CoroutineScope scope) {
    this.settings = settings;
    this.scope = scope;
    // 60000 ms is 60 seconds; these initial literals must be kept in step with DefaultSettings by
    // hand, since nothing here reads that map.
    this.interstitialCooldownMs = FlowKt.stateIn(settings.getCooldownMs(), scope, SharingStarted.Companion.getEagerly(), 60000L);
    // started in the scope, but the resulting flow is not kept
    FlowKt.stateIn(settings.getInterstitialAdsEnabled(), scope, SharingStarted.Companion.getEagerly(), Boolean.TRUE);
    this.bannerAdsEnabled = FlowKt.stateIn(settings.getBannerAdsEnabled(), scope, SharingStarted.Companion.getEagerly(), Boolean.FALSE);
    this.appOpenAdsEnabled = FlowKt.stateIn(settings.getAppOpenAdsEnabled(), scope, SharingStarted.Companion.getEagerly(), Boolean.FALSE);
    this.enableAutoUpgradePrompts = FlowKt.stateIn(settings.getAutoUpgradePromptsEnabled(), scope, SharingStarted.Companion.getEagerly(), Boolean.TRUE);
    this.showUpgradeAfterSaves = FlowKt.stateIn(settings.getShowUpgradeAfterSaves(), scope, SharingStarted.Companion.getEagerly(), 5);
    this.showUpgradeAfterSessions = FlowKt.stateIn(settings.getShowUpgradeAfterSessions(), scope, SharingStarted.Companion.getEagerly(), 5);
    // 96 hours is four days; the review cooldown below, 168 hours, is one week.
    this.upgradeCooldownHours = FlowKt.stateIn(settings.getUpgradePromptsCooldownHours(), scope, SharingStarted.Companion.getEagerly(), 96);
    this.enableAutoReviewPrompts = FlowKt.stateIn(settings.getAutoReviewPromptsEnabled(), scope, SharingStarted.Companion.getEagerly(), Boolean.TRUE);
    this.showReviewAfterSaves = FlowKt.stateIn(settings.getShowReviewAfterSaves(), scope, SharingStarted.Companion.getEagerly(), 3);
    this.showReviewAfterSessions = FlowKt.stateIn(settings.getShowReviewAfterSessions(), scope, SharingStarted.Companion.getEagerly(), 3);
    this.reviewCooldownHours = FlowKt.stateIn(settings.getReviewPromptsCooldownHours(), scope, SharingStarted.Companion.getEagerly(), 168);
  }
}
