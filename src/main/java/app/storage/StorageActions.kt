/*
 * Wraps one of several settings or activity actions as a no-argument callable, with the action
 * picked by the index given at construction. Each call runs the chosen branch against the held
 * context. Branches that only act return Unit, while index 2 returns whatever the provider gives
 * for the context.
 */
package app.storage

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.quarero.screenrecorder.R
import provider.ContextProvider
import util.findActivity
import util.openStorageSettings
import util.showMessage
import util.showMessageRes

class StorageActions(
    val context: Context,
    val _index: Int,
) : () -> Any? {
    override fun invoke(): Any? {
        return when (_index) {
            0 -> {
                openStorageSettings(context)
                Unit
            }

            1 -> {
                try {
                    // Tries the per-app language screen first. If no activity handles it, this
                    // falls back to the app details screen and then to the main settings screen.
                    // The last fallback is not caught, so an ActivityNotFoundException there
                    // reaches the caller.
                    val intent = Intent("android.settings.APP_LOCALE_SETTINGS").apply {
                        data = Uri.fromParts("package", context.packageName, null)
                        // FLAG_ACTIVITY_NEW_TASK lets the screen start even when the context is
                        // not an Activity.
                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    }

                    context.startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                    try {
                        val intent = Intent("android.settings.APPLICATION_DETAILS_SETTINGS").apply {
                            data = Uri.fromParts("package", context.packageName, null)
                            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        }

                        context.startActivity(intent)
                    } catch (e1: ActivityNotFoundException) {
                        val intent = Intent("android.settings.SETTINGS").apply {
                            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        }

                        context.startActivity(intent)
                    }
                }
                Unit
            }

            2 -> {
                ContextProvider.provide(context)
            }

            3 -> {
                // findActivity may return null, and then nothing is finished; index 4 does exactly
                // the same.
                findActivity(context)?.finish()
                Unit
            }

            4 -> {
                findActivity(context)?.finish()
                Unit
            }

            else -> {
                // The message is shown before the launch is attempted, so it appears even if the
                // launch then fails.
                showMessage(context, "Opening system settings...")

                try {
                    val intent = Intent("android.settings.APPLICATION_DETAILS_SETTINGS").apply {
                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        data = Uri.fromParts("package", context.packageName, null)
                    }

                    context.startActivity(intent)
                } catch (e: Exception) {
                    showMessageRes(context, R.string.unknown_error)
                }
                Unit
            }
        }
    }
}
