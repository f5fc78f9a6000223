/*
 * Casts the argument to n0.q_2 and returns its N0 result for source.a; mode does not change the
 * call that is made.
 */
package app.callbacks

class NodeLookup(
    @JvmField val source: n0.c_2,
    @JvmField val mode: Int,
) : kotlin.jvm.internal.m_2(1), (Any?) -> Any? {
    override fun invoke(obj: Any?): Any? {
        val nodeCore = obj as n0.q_2
        if (mode != 0) {
            return nodeCore.N0(source.a)
        }
        return nodeCore.N0(source.a)
    }
}
