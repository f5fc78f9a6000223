/*
 * Joins two query steps into one step that folds over and filters their nodes in order, first then
 * second.
 */
package app.chain

class SequencePair(val first: QueryStep, val second: QueryStep): QueryStep {

    override fun equals(other: Any?): Boolean =
        other is SequencePair && first==other.first && second==other.second

    override fun hashCode(): Int = first.hashCode()+31*second.hashCode()

    override fun toString() = fold("", { a,b -> if (a.isEmpty()) b.toString() else "$a, $b"}).let { "[$it]" }

    override fun <T> fold(initial: T, op: (T, QueryNode) -> T): T {
        // Folds first, then folds second starting from that result, so nodes arrive left to right.
        return second.fold(first.fold(initial, op), op)
    }

    override fun accepts(f: (QueryNode) -> Boolean): Boolean =
        first.accepts(f) && second.accepts(f)
}
