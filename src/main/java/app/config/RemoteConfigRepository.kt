package app.config

import app.log.AppLog
import com.google.firebase.remoteconfig.ConfigUpdate
import com.google.firebase.remoteconfig.ConfigUpdateListener
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigException
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.tasks.await
import kotlinx.coroutines.withContext

/**
 * Repository for fetching and managing Firebase Remote Config values
 */
class RemoteConfigRepository {
    /**
     * This is the shared default instance, so settings and listeners added here apply to every
     * user of it.
     */
    val config: FirebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
    
    // StateFlow to hold the interstitial cooldown value
    private val _cooldownMs = MutableStateFlow(config.getLong("interstitial_cooldown_ms"))
    val cooldownMs: StateFlow<Long> get() = _cooldownMs
    
    // StateFlow to hold the interstitial ads enabled value
    private val _interstitialAdsEnabled = MutableStateFlow(config.getBoolean("enable_interstitial_ads"))
    val interstitialAdsEnabled: StateFlow<Boolean> get() = _interstitialAdsEnabled
    
    // StateFlow to hold the banner ads enabled value
    private val _bannerAdsEnabled = MutableStateFlow(config.getBoolean("enable_banner_ads"))
    val bannerAdsEnabled: StateFlow<Boolean> get() = _bannerAdsEnabled
    
    // StateFlow to hold the app open ads enabled value
    private val _appOpenAdsEnabled = MutableStateFlow(config.getBoolean("enable_app_open_ads"))
    val appOpenAdsEnabled: StateFlow<Boolean> get() = _appOpenAdsEnabled
    
    // StateFlow to hold the auto upgrade prompts enabled value
    private val _autoUpgradePromptsEnabled = MutableStateFlow(config.getBoolean("enable_auto_upgrade_prompts"))
    val autoUpgradePromptsEnabled: StateFlow<Boolean> get() = _autoUpgradePromptsEnabled
    
    // StateFlow to hold the show upgrade after n saves value
    private val _showUpgradeAfterSaves = MutableStateFlow(config.getLong("show_upgrade_after_n_saves").toInt())
    val showUpgradeAfterSaves: StateFlow<Int> get() = _showUpgradeAfterSaves
    
    // StateFlow to hold the show upgrade after n sessions value
    private val _showUpgradeAfterSessions = MutableStateFlow(config.getLong("show_upgrade_after_n_sessions").toInt())
    val showUpgradeAfterSessions: StateFlow<Int> get() = _showUpgradeAfterSessions
    
    // StateFlow to hold the upgrade prompts cooldown hours value
    private val _upgradePromptsCooldownHours = MutableStateFlow(config.getLong("upgrade_prompts_cooldown_hours").toInt())
    val upgradePromptsCooldownHours: StateFlow<Int> get() = _upgradePromptsCooldownHours
    
    // StateFlow to hold the auto review prompts enabled value
    private val _autoReviewPromptsEnabled = MutableStateFlow(config.getBoolean("enable_auto_review_prompts"))
    val autoReviewPromptsEnabled: StateFlow<Boolean> get() = _autoReviewPromptsEnabled
    
    // StateFlow to hold the show review after n saves value
    private val _showReviewAfterSaves = MutableStateFlow(config.getLong("show_review_after_n_saves").toInt())
    val showReviewAfterSaves: StateFlow<Int> get() = _showReviewAfterSaves
    
    // StateFlow to hold the show review after n sessions value
    private val _showReviewAfterSessions = MutableStateFlow(config.getLong("show_review_after_n_sessions").toInt())
    val showReviewAfterSessions: StateFlow<Int> get() = _showReviewAfterSessions
    
    // StateFlow to hold the review prompts cooldown hours value
    private val _reviewPromptsCooldownHours = MutableStateFlow(config.getLong("review_prompts_cooldown_hours").toInt())
    val reviewPromptsCooldownHours: StateFlow<Int> get() = _reviewPromptsCooldownHours
    
    init {
        // Defaults are applied asynchronously; the flows take them once they are set.
        config.setDefaultsAsync(DefaultSettings.DEFAULTS).addOnCompleteListener { refreshValues(this) }
        
        // Add a listener to update the StateFlow when values change
        config.addOnConfigUpdateListener(object : ConfigUpdateListener {
            override fun onUpdate(update: ConfigUpdate) {
                val updatedKeys = update.updatedKeys
                AppLog.i("RemoteConfigRepository", "Remote config updated with keys: $updatedKeys")
                // An empty key set skips activation entirely.
                if (updatedKeys.isNotEmpty()) {
                    val interesting = listOf(
                        "interstitial_cooldown_ms",
                        "enable_interstitial_ads",
                        "enable_banner_ads",
                        "enable_app_open_ads",
                        "enable_auto_upgrade_prompts",
                        "show_upgrade_after_n_saves",
                        "show_upgrade_after_n_sessions",
                        "upgrade_prompts_cooldown_hours",
                        "enable_auto_review_prompts",
                        "show_review_after_n_saves",
                        "show_review_after_n_sessions",
                        "review_prompts_cooldown_hours",
                    )
                    // Updates that touch none of these keys are never activated by this listener.
                    // The listed keys match the ones RemoteConfigRepository mirrors into
                    // StateFlows.
                    if (updatedKeys.any { it in interesting }) {
                        // Activate a newer config and refresh local value flows when this update arrives.
                        config.activate().addOnCompleteListener { task ->
                            // On failure the error is only logged and refreshValues is not called.
                            if (task.isSuccessful) {
                                refreshValues(this@RemoteConfigRepository)
                                AppLog.i("RemoteConfigRepository", "Remote config values activated in real-time")
                            } else {
                                AppLog.e("RemoteConfigRepository", "Failed to activate remote config values in real-time", null)
                            }
                        }
                    }
                }
            }

            override fun onError(e: FirebaseRemoteConfigException) {
                AppLog.e("RemoteConfigRepository", "Error in remote config update listener: ${e.message}", null)
            }
        })
    }

    /**
     * This is true only when newly fetched values were activated. A failure is thrown from await.
     */
    suspend fun fetchAndActivate(): Boolean = withContext(Dispatchers.IO) {
        config.fetchAndActivate().await()
    }

    /**
     * Fetches the latest config values from Firebase with a specified cache expiration.
     *
     * @param minimumFetchIntervalInSeconds The minimum interval in seconds between fetch requests
     */
    suspend fun fetchConfig(minimumFetchIntervalInSeconds: Long) {
        // Any failure, whether from applying settings or from fetching, is logged and swallowed,
        // so callers cannot tell success from failure.
        try {
            // Creating fetch settings with the provided interval
            val settings = FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(minimumFetchIntervalInSeconds)
                .build()
            
            // The settings are awaited first so the new minimum interval governs this fetch.
            config.setConfigSettingsAsync(settings).await()
            
            // Values that were activated reach the StateFlows.
            if (fetchAndActivate()) refreshValues(this)
        } catch (e: Exception) {
            AppLog.e("RemoteConfigRepository", "Failed to initialize remote config", e)
        }
    }
    
    /**
     * Values are published even when nothing changed. Any failure in fetch, await or publish is
     * logged and reported as false, the same as no update.
     */
    suspend fun refreshRemoteConfig(): Boolean {
        try {
            val updated: Boolean = fetchAndActivate()
            if (updated) {
                AppLog.i("RemoteConfigRepository", "Remote config parameters updated")
            } else {
                AppLog.i("RemoteConfigRepository", "No updates to remote config parameters")
            }
            refreshValues(this)
            return updated
        } catch (e: Exception) {
            AppLog.e("RemoteConfigRepository", "Failed to fetch remote config", e)
            return false
        }
    }

    companion object {
        /**
         * Updates the local StateFlow values with the latest values from Firebase.
         * This is called automatically when The Remote Config update is received.
         */
        fun refreshValues(repository: RemoteConfigRepository) {
            // A StateFlow emits only when the new value differs from the current one, so unchanged
            // keys cause no emissions.
            with(repository) {
                _cooldownMs.value = config.getLong("interstitial_cooldown_ms")
                _interstitialAdsEnabled.value = config.getBoolean("enable_interstitial_ads")
                _bannerAdsEnabled.value = config.getBoolean("enable_banner_ads")
                _appOpenAdsEnabled.value = config.getBoolean("enable_app_open_ads")
                _autoUpgradePromptsEnabled.value = config.getBoolean("enable_auto_upgrade_prompts")
                _showUpgradeAfterSaves.value = config.getLong("show_upgrade_after_n_saves").toInt()
                _showUpgradeAfterSessions.value = config.getLong("show_upgrade_after_n_sessions").toInt()
                _upgradePromptsCooldownHours.value = config.getLong("upgrade_prompts_cooldown_hours").toInt()
                _autoReviewPromptsEnabled.value = config.getBoolean("enable_auto_review_prompts")
                _showReviewAfterSaves.value = config.getLong("show_review_after_n_saves").toInt()
                _showReviewAfterSessions.value = config.getLong("show_review_after_n_sessions").toInt()
                _reviewPromptsCooldownHours.value = config.getLong("review_prompts_cooldown_hours").toInt()
            }
            
            // The values are read back after all writes, so this log shows the final state.
            // Collectors may already have observed earlier fields changing one at a time.
            AppLog.i("RemoteConfigRepository", "Updated remote config values - interstitial cooldown: ${repository._cooldownMs.value}ms, interstitial ads enabled: ${repository._interstitialAdsEnabled.value}, banner ads enabled: ${repository._bannerAdsEnabled.value}, app open ads enabled: ${repository._appOpenAdsEnabled.value}, auto upgrade prompts enabled: ${repository._autoUpgradePromptsEnabled.value}, show upgrade after saves: ${repository._showUpgradeAfterSaves.value}, show upgrade after sessions: ${repository._showUpgradeAfterSessions.value}, upgrade prompts cooldown hours: ${repository._upgradePromptsCooldownHours.value}, auto review prompts enabled: ${repository._autoReviewPromptsEnabled.value}, show review after saves: ${repository._showReviewAfterSaves.value}, show review after sessions: ${repository._showReviewAfterSessions.value}, review prompts cooldown hours: ${repository._reviewPromptsCooldownHours.value}")
        }
    }
}
