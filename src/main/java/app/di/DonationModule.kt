/*
 * Registers the donation view model with the consume_purchase and paid_user preferences.
 */
package app.di

import app.donation.DonationViewModel
import org.koin.core.module.dsl.viewModel
import org.koin.core.qualifier.named
import org.koin.dsl.module

/** The donation sheet's view model. */
val donationModule = module {
    viewModel { DonationViewModel(get(), get(named("consume_purchase")), get(named("paid_user"))) }
}
