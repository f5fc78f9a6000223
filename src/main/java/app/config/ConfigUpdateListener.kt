/*
 * Bridges Firebase Remote Config update callbacks to one of two targets chosen by kind. With kind
 * 0 the target is a RemoteConfigRepository: errors are logged, and an update naming a relevant key
 * activates the fetched config and then refreshes the repository's flows. With any other kind,
 * errors are handed to a T5.k object and updates are ignored.
 */
package app.config

import app.logging.AppLog
import com.google.firebase.remoteconfig.ConfigUpdate
import com.google.firebase.remoteconfig.FirebaseRemoteConfigException

/**
 * The target's type must match kind: kind 0 needs a RemoteConfigRepository and any other value
 * needs a T5.k, or the casts throw ClassCastException when they run.
 */
internal class ConfigUpdateListener(
    private val target: Any,
    private val kind: Int,
) : com.google.firebase.remoteconfig.ConfigUpdateListener {
    override fun onError(e: FirebaseRemoteConfigException) {
        when (kind) {
            0 -> {
                AppLog.e("RemoteConfigRepository", "Error in remote config update listener: ${e.message}", null)
            }
            else -> {
                val holder = target as T5.k
                // d is written while holding holder's lock, before g receives the exception.
                synchronized(holder) { holder.d = true }
                holder.g(e)
            }
        }
    }

    override fun onUpdate(update: ConfigUpdate) {
        when (kind) {
            0 -> {
                val repo = target as RemoteConfigRepository
                val updatedKeys = update.updatedKeys
                AppLog.i("RemoteConfigRepository", "Remote config updated with keys: $updatedKeys")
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
                    // Updates touching only other keys do nothing: keys {"foo"} are skipped, while
                    // {"foo", "enable_banner_ads"} activate. refreshValues runs on completion
                    // whether activation succeeded or failed.
                    if (updatedKeys.any { it in interesting }) {
                        // Activate a newer config and refresh local value flows when this update arrives.
                        repo.config.activate()
                            .addOnCompleteListener { RemoteConfigRepository.refreshValues(repo) }
                    }
                }
            }
            else -> Unit
        }
    }

    private fun notifyUpdate(update: ConfigUpdate) {
    }
}
