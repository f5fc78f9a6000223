package app.viewmodel.creation

import extras.ExtrasKey

/**
 * Extras passed to a view model factory, kept as key/value pairs.
 */
abstract class ViewModelExtras {

    /**
     * A key/value map that provides access to objects.
     */
    val extras: LinkedHashMap<ExtrasKey, Any?> = LinkedHashMap()

    /**
     * Returns the value stored for [key], or null if there is none.
     */
    abstract operator fun get(key: ExtrasKey): Any?

    final override fun equals(other: Any?): Boolean {
        // Equality and hash depend only on the stored pairs, so two extras with equal maps compare
        // equal whatever their subclass.
        if (other !is ViewModelExtras) {
            return false
        }
        return extras == other.extras
    }

    final override fun hashCode(): Int {
        return extras.hashCode()
    }

    final override fun toString(): String {
        return "CreationExtras(extras=$extras)"
    }
}
