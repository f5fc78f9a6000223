/*
 * Resolves a dependency from the app's Koin scope on each invoke: number 0 yields the
 * NotificationProvider and any other value the SettingsFlows.
 */
package di.factories

import com.quarero.screenrecorder.App
import common.Utils
import notifications.NotificationProvider
import app.config.SettingsFlows

class ServiceProvider(val app: App, val number: Int) : Function0<Any> {
    override fun invoke(): Any {
        return when (number) {
            0 -> {
                Utils.koinScope(app).resolve(null, null, NotificationProvider::class)
            }
            else -> {
                Utils.koinScope(app).resolve(null, null, SettingsFlows::class)
            }
        }
    }
}
