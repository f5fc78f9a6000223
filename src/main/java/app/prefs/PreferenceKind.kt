/*
 * Reads and writes one SharedPreferences key as the type picked by kind: 0 is boolean, 1 is int, 2
 * is long and any other value is string. The companion holds one shared instance for each of the
 * four kinds.
 */
package app.prefs

import android.content.SharedPreferences

class PreferenceKind(@JvmField val kind: Int) : PreferenceAccessor {

    /**
     * A missing key reads as false, 0, 0L or an empty string, and orEmpty also turns a stored null
     * string into an empty one.
     */
    override fun readValue(preferences: SharedPreferences, key: String): Any =
        when (kind) {
            0 -> preferences.getBoolean(key, false)
            1 -> preferences.getInt(key, 0)
            2 -> preferences.getLong(key, 0L)
            else -> preferences.getString(key, "").orEmpty()
        }

    override fun writeValue(key: String, value: Any, editor: SharedPreferences.Editor) {
        when (kind) {
            0 -> editor.putBoolean(key, value as Boolean)
            // Any Number is accepted and narrowed, so a Long of 5000000000 written through INT is
            // stored as 705032704. A value of the wrong type throws ClassCastException.
            1 -> editor.putInt(key, (value as Number).toInt())
            2 -> editor.putLong(key, (value as Number).toLong())
            else -> editor.putString(key, value as String)
        }
    }

    companion object {
        @JvmField
        val BOOLEAN = PreferenceKind(0)

        @JvmField
        val INT = PreferenceKind(1)

        @JvmField
        val LONG = PreferenceKind(2)

        @JvmField
        val STRING = PreferenceKind(3)
    }
}
