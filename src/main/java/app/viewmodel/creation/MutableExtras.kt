package app.viewmodel.creation

import extras.ExtrasKey

/**
 * Mutable implementation of [ViewModelExtras] that starts with a copy of [initialExtras].
 */
class MutableExtras(initialExtras: ViewModelExtras = EmptyExtras) : ViewModelExtras() {

    init {
        // Entries are copied, so later puts here leave the map of initialExtras unchanged.
        extras.putAll(initialExtras.extras)
    }

    override fun get(key: ExtrasKey): Any? {
        return extras[key]
    }
}
