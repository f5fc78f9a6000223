/*
 * Resolves a PreferenceFlow from the app's Koin scope with the given qualifier on each invoke;
 * every value of number runs the same lookup.
 */
package di.factories

import com.quarero.screenrecorder.App
import common.Utils
import di.qualifier.Qualifier
import app.prefs.PreferenceFlow

class ServiceFactory(val app: App, val qualifier: Qualifier?, val number: Int) : Function0<Any> {
    override fun invoke(): Any {
        return when (number) {
            0 -> {
                Utils.koinScope(app).resolve(null, qualifier, PreferenceFlow::class)
            }
            else -> {
                Utils.koinScope(app).resolve(null, qualifier, PreferenceFlow::class)
            }
        }
    }
}
