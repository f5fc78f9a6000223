package app.prompts

import app.config.SettingsFlows
import com.f2prateek.rx.preferences2.Preference

/** What the review prompt reads and writes: its counters, timestamp, reviewed flag and switches. */
class ReviewPromptDeps(
    val lastReviewShown: Preference<Long>,
    val userHasReviewed: Preference<Boolean>,
    val totalRecordingCount: Preference<Int>,
    val totalRecordingSessions: Preference<Int>,
    val remoteConfig: SettingsFlows,
)
