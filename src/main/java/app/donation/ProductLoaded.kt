/*
 * UI state carrying the premium product after its details load.
 */
package app.donation

import com.android.billingclient.api.ProductDetails

data class ProductLoaded(val product: ProductDetails) : DonationUiState
