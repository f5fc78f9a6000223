/*
 * Registers billing, remote config, settings flows and both prompt dependency sets as singles;
 * BillingRepository also answers for BillingService.
 */
package app.di

import app.billing.BillingService
import app.billing.BillingRepository
import app.config.RemoteConfigRepository
import app.config.SettingsFlows
import app.prompts.InAppReviewLauncher
import app.prompts.PromptCoordinator
import app.prompts.ReviewPromptDeps
import app.prompts.PurchasePromptDeps
import org.koin.android.ext.koin.androidContext
import org.koin.core.qualifier.named
import org.koin.dsl.bind
import org.koin.dsl.module

/** Billing, remote config and the prompts. */
val monetizationModule = module {
    single { BillingRepository(androidContext()) } bind BillingService::class
    single { RemoteConfigRepository() }
    single { SettingsFlows(get(), get()) }
    single {
        // Both prompt dependency sets read the same recordings_saved_count and app_run_count
        // entries, and each has its own last-dialog-time entry.
        PurchasePromptDeps(
            get(named("last_upgrade_dialog_time")),
            get(named("paid_user")),
            get(named("recordings_saved_count")),
            get(named("app_run_count")),
            get()
        )
    }
    single {
        ReviewPromptDeps(
            get(named("last_review_dialog_time")),
            get(named("has_user_reviewed")),
            get(named("recordings_saved_count")),
            get(named("app_run_count")),
            get()
        )
    }
    // The paid_user entry that the purchase prompt reads is passed here as well.
    single { PromptCoordinator(get(), get(), get(named("consume_purchase")), get(named("paid_user"))) }
    single { InAppReviewLauncher() }
}
