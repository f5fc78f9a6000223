package app.config;

import coroutines.Clock;

import flow.FlowAdapter;
import flow.SharingPolicies;
import flow.StateFlows;

/**
 * Exposes each remote setting as a flow started in the dataStore scope, seeded with the same value
 * as DefaultSettings.
 */
public final class SettingsFlows {
  public final FlowAdapter interstitialCooldownMs;
  public final FlowAdapter enableBannerAds;
  public final FlowAdapter enableAppOpenAds;
  public final FlowAdapter enableAutoUpgradePrompts;
  public final FlowAdapter showUpgradeAfterSaves;
  public final FlowAdapter showUpgradeAfterSessions;
  public final FlowAdapter upgradeCooldownHours;
  public final FlowAdapter enableAutoReviewPrompts;
  public final FlowAdapter showReviewAfterSaves;
  public final FlowAdapter showReviewAfterSessions;
  public final FlowAdapter reviewCooldownHours;
  public final Clock dataStore;
  public final RemoteConfigRepository settings;

  /**
   * settings must already hold its source flows, because each one is read only once here.
   */
  public SettingsFlows(RemoteConfigRepository settings, Clock dataStore) {
    this.settings = settings;
    this.dataStore = dataStore;
    // The last argument matches the DEFAULTS entry for the same key, so a changed default must be
    // changed in both places. Its boxed type follows DEFAULTS: Long for the millisecond cooldown,
    // Integer for counts and hours.
    this.interstitialCooldownMs = StateFlows.createFlow(new FlowAdapter(settings.interstitialCooldownMs), dataStore, SharingPolicies.DEFAULT, 60000L);
    // started in the scope, but the resulting flow is not kept
    StateFlows.createFlow(new FlowAdapter(settings.enableInterstitialAds), dataStore, SharingPolicies.DEFAULT, Boolean.TRUE);
    this.enableBannerAds = StateFlows.createFlow(new FlowAdapter(settings.enableBannerAds), dataStore, SharingPolicies.DEFAULT, Boolean.FALSE);
    this.enableAppOpenAds = StateFlows.createFlow(new FlowAdapter(settings.enableAppOpenAds), dataStore, SharingPolicies.DEFAULT, Boolean.FALSE);
    this.enableAutoUpgradePrompts = StateFlows.createFlow(new FlowAdapter(settings.enableAutoUpgradePrompts), dataStore, SharingPolicies.DEFAULT, Boolean.TRUE);
    this.showUpgradeAfterSaves = StateFlows.createFlow(new FlowAdapter(settings.showUpgradeAfterSaves), dataStore, SharingPolicies.DEFAULT, 5);
    this.showUpgradeAfterSessions = StateFlows.createFlow(new FlowAdapter(settings.showUpgradeAfterSessions), dataStore, SharingPolicies.DEFAULT, 5);
    this.upgradeCooldownHours = StateFlows.createFlow(new FlowAdapter(settings.upgradeCooldownHours), dataStore, SharingPolicies.DEFAULT, 96);
    this.enableAutoReviewPrompts = StateFlows.createFlow(new FlowAdapter(settings.enableAutoReviewPrompts), dataStore, SharingPolicies.DEFAULT, Boolean.TRUE);
    this.showReviewAfterSaves = StateFlows.createFlow(new FlowAdapter(settings.showReviewAfterSaves), dataStore, SharingPolicies.DEFAULT, 3);
    this.showReviewAfterSessions = StateFlows.createFlow(new FlowAdapter(settings.showReviewAfterSessions), dataStore, SharingPolicies.DEFAULT, 3);
    this.reviewCooldownHours = StateFlows.createFlow(new FlowAdapter(settings.reviewCooldownHours), dataStore, SharingPolicies.DEFAULT, 168);
  }
}
