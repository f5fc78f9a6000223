/*
 * Exposes one SharedPreferences key both as a stream of its values and as a sink that stores
 * incoming values. Reads and writes both go through the serializer and lock on this instance, so a
 * read never overlaps a write made through the same object.
 */
package app.prefs

import android.content.SharedPreferences
import U7.d_2
import U7.i_2
import U7.n_2
import U7.q_2
import U7.r_2
import U7.u_2
import java.util.concurrent.atomic.AtomicReference

internal class PreferenceFlow(
    private val prefs: SharedPreferences,
    private val key: String,
    private val defaultValue: Any?,
    onKeyChange: u_2<String>,
    private val serializer: PreferenceSerializer
) : P7.a_2<Any?> {

    val flow: u_2<Any?>

    init {
        // Starts with "" to load the current value, then re-reads on each change of this key;
        // the result is shared between all subscribers.
        val keyChanges = i_2(onKeyChange, { changedKey -> changedKey == key }, 0)
        val triggers = d_2(M7.b_2.e(n_2(""), keyChanges), M7.a_2.a)
        val values = i_2(triggers, { getValue() }, 1)
        val reference = AtomicReference<Any?>()
        flow = u_2(r_2(q_2(reference), values, reference))
    }

    @Synchronized
    fun getValue(): Any? =
        if (prefs.contains(key)) serializer.read(prefs, key) else defaultValue


    override fun accept(t: Any?) {
        setValue(t)
    }

    @Synchronized
    fun setValue(value: Any?) {
        val editor = prefs.edit()
        serializer.write(key, value, editor)
        // apply updates the in-memory preferences at once and saves to disk in the background.
        editor.apply()
    }
}
