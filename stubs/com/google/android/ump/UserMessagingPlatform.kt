// Stand-in for the User Messaging Platform (com.google.android.ump:user-messaging-platform), which
// Maven Central does not serve: only the members the app calls. Consent is not required: ads may
// be requested, the status is NOT_REQUIRED and an update succeeds at once.
package com.google.android.ump

import android.app.Activity
import android.content.Context

object UserMessagingPlatform {
    private val consentInformation = NotRequiredConsent()

    @JvmStatic
    fun getConsentInformation(context: Context): ConsentInformation = consentInformation
}

interface ConsentInformation {
    fun canRequestAds(): Boolean
    fun getConsentStatus(): Int
    fun requestConsentInfoUpdate(
        activity: Activity,
        params: ConsentRequestParameters,
        onSuccess: OnConsentInfoUpdateSuccessListener,
        onFailure: OnConsentInfoUpdateFailureListener,
    )

    fun interface OnConsentInfoUpdateSuccessListener {
        fun onConsentInfoUpdateSuccess()
    }

    fun interface OnConsentInfoUpdateFailureListener {
        fun onConsentInfoUpdateFailure(error: FormError)
    }

    object ConsentStatus {
        const val NOT_REQUIRED = 1
    }
}

private class NotRequiredConsent : ConsentInformation {
    override fun canRequestAds() = true
    override fun getConsentStatus() = ConsentInformation.ConsentStatus.NOT_REQUIRED
    override fun requestConsentInfoUpdate(
        activity: Activity,
        params: ConsentRequestParameters,
        onSuccess: ConsentInformation.OnConsentInfoUpdateSuccessListener,
        onFailure: ConsentInformation.OnConsentInfoUpdateFailureListener,
    ) = onSuccess.onConsentInfoUpdateSuccess()
}

class ConsentRequestParameters private constructor() {
    class Builder {
        fun build() = ConsentRequestParameters()
    }
}

class FormError(val errorCode: Int, val message: String)
