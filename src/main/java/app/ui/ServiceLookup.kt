/*
 * Returns the result of a_2.q(service).a with null first, the qualifier given at construction and
 * a type picked by kind: Preference for kinds 0 to 2, and Class for 3 and above. Kinds 0, 1 and 2
 * make identical calls, as do all kinds from 3 up, so only the qualifier tells two lookups of one
 * type apart.
 */
package app.ui

import C9.b_2
import app.prefs.Preference
import r8.a_2

class ServiceLookup(
    @JvmField val service: RecorderService,
    @JvmField val qualifier: b_2,
    @JvmField val kind: Int
) : Function0<Any?> {
    override fun invoke(): Any? {
        return when (kind) {
            0 -> {
                val scope = a_2.q(service)
                val type = Preference::class
                scope.a(null, qualifier, type)
            }
            1 -> {
                val scope = a_2.q(service)
                val type = Preference::class
                scope.a(null, qualifier, type)
            }
            2 -> {
                val scope = a_2.q(service)
                val type = Preference::class
                scope.a(null, qualifier, type)
            }
            3 -> {
                val scope = a_2.q(service)
                val type = Class::class
                scope.a(null, qualifier, type)
            }
            else -> {
                val scope = a_2.q(service)
                val type = Class::class
                scope.a(null, qualifier, type)
            }
        }
    }
}
