/*
 * Predicate that accepts every query node except those of type Named.Kind.
 */
package app.chain

object NotKindFilter: (QueryNode) -> Boolean {
    override fun invoke(node: QueryNode): Boolean {
        return node !is Named.Kind
    }
}
