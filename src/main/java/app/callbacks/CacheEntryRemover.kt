/*
 * When enabled, removes key from registry.d while holding the monitor of registry.c; returns Unit
 * whether or not anything was removed.
 */
package app.callbacks

class CacheEntryRemover(
    @JvmField val enabled: Boolean,
    @JvmField val store: n3.d_2,
    @JvmField val key: String,
) : kotlin.jvm.internal.m_2(0), () -> Any? {
    override fun invoke(): Any? {
        if (enabled) {
            val registry = store.a_5
            synchronized(registry.c) {
                registry.d.remove(key)
            }
        }
        return Unit
    }
}
