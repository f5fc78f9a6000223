/*
 * Gives the UMP consent information for the held context, fetched on first access through a lazy
 * property and reused afterwards.
 */
package ads

import android.content.Context
import com.google.android.ump.ConsentInformation
import com.google.android.ump.UserMessagingPlatform

class ConsentInformationHolder(val context: Context) {
    val consentInfoLazy: ConsentInformation by lazy {
        UserMessagingPlatform.getConsentInformation(context)
    }

    fun getConsentInformation(): ConsentInformation {
        return consentInfoLazy
    }
}
