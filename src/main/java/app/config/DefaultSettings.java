/*
 * Fixed fallback values for remote-config keys, covering three ad toggles, an interstitial
 * cooldown in milliseconds, and save and session thresholds plus hour cooldowns for upgrade and
 * review prompts.
 */
package app.config;

import java.util.Map;

import kotlin.Pair;

import kotlin.collections.MapsKt;

public abstract class DefaultSettings {
  public static final Map<String, Object> DEFAULTS;

  static {
    // Boxed types differ: the millisecond cooldown is a Long, while the counts and hour cooldowns
    // are Integers.
    DEFAULTS = MapsKt.mapOf(
        new Pair("enable_interstitial_ads", true),
        new Pair("enable_banner_ads", false),
        new Pair("enable_app_open_ads", false),
        new Pair("interstitial_cooldown_ms", 60000L),
        new Pair("enable_auto_upgrade_prompts", true),
        new Pair("show_upgrade_after_n_saves", 5),
        new Pair("show_upgrade_after_n_sessions", 5),
        new Pair("upgrade_prompts_cooldown_hours", 96),
        new Pair("enable_auto_review_prompts", true),
        new Pair("show_review_after_n_saves", 3),
        new Pair("show_review_after_n_sessions", 3),
        new Pair("review_prompts_cooldown_hours", 168));
  }
}
