package app.donation

import com.android.billingclient.api.ProductDetails

/**
 * This is the ready state, holding the premium product that queryProducts found.
 */
data class Products(val product: ProductDetails) : DonationUiState
