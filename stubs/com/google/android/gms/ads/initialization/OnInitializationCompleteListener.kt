// Stand-in for Google Mobile Ads' initialization listener (com.google.android.gms:play-services-ads),
// which Maven Central does not serve: only the members the app calls.
package com.google.android.gms.ads.initialization

class InitializationStatus

fun interface OnInitializationCompleteListener {
    fun onInitializationComplete(status: InitializationStatus)
}
