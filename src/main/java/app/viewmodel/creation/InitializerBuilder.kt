package app.viewmodel.creation

import androidx.lifecycle.ViewModel
import elements.Element
import elements.ElementMap
import kotlin.reflect.KClass

/**
 * Builder for [InitializerFactory] initializers; it can also collect [Element]s by key.
 * [kind] selects the use, both kinds start with an empty map.
 */
public class InitializerBuilder(kind: Int) {
    /**
     * Holds either KClass keys with Initializer values, for build, or String keys with Element
     * values, for put and toExtras. The unchecked casts below assume only one of these was
     * written.
     */
    public val initializers: LinkedHashMap<Any, Any>

    init {
        // Both kinds start with the same empty map.
        initializers = when (kind) {
            1 -> LinkedHashMap()
            else -> LinkedHashMap()
        }
    }

    /**
     * Adds `initializer` lambda with match to the given [clazz].
     *
     * Only one initializer with the same [clazz] can be added. Otherwise an exception is thrown.
     */
    public fun <T : ViewModel> addInitializer(clazz: KClass<T>, initializer: (MutableExtras) -> T) {
        // A duplicate class throws IllegalArgumentException and keeps the initializer added first.
        require(clazz !in initializers) {
            "A `initializer` with the same `clazz` has already " +
                "been added: ${clazz.simpleName}."
        }
        // Insertion order is kept, so build passes initializers in the order they were added.
        initializers[clazz] = Initializer(clazz, initializer)
    }

    /** Builds an instance of [InitializerFactory] with given initializers. */
    @Suppress("BuilderFactory")
    public fun build(): InitializerFactory {
        // Values are assumed to be Initializers, which holds only when addInitializer was the only
        // writer.
        @Suppress("UNCHECKED_CAST")
        return InitializerFactory(*(initializers.values as Collection<Initializer>).toTypedArray())
    }

    public fun toExtras(): ElementMap {
        @Suppress("UNCHECKED_CAST")
        return ElementMap(initializers as Map<String, Element>)
    }

    /** Stores [element] under [key] and returns the element stored there before, if any. */
    public fun put(element: Element, key: String): Element? {
        // Returns null when nothing was stored under key before.
        return initializers.put(key, element) as Element?
    }
}
