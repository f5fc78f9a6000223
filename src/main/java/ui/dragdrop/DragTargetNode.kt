/*
 * A node in a drag target tree that forwards drag events along its parentTarget and childTarget
 * links. childTarget is the descendant currently under the drag; dispatchDragMoved recomputes it
 * on each move and sends matching entered, moved and exited events. Detaching clears both links.
 */
package ui.dragdrop

import kotlin.jvm.internal.Ref
import ui.core.DragEventData
import ui.modifier.Node
import ui.node.DescendantVisitor
import ui.node.DragTarget
import ui.node.NodeUtils
import ui.node.TraversableNode
import ui.util.contains

class DragTargetNode() : Node(), TraversableNode, DragTarget {

    var nodeKey: Long = 0L

    override val traverseKey: Any
        get() = DragTargetKey

    var parentTarget: DragTargetNode? = null
    var childTarget: DragTargetNode? = null

    override fun onDetach() {
        parentTarget = null
        childTarget = null
    }

    fun dispatchDragEnded(dragEvent: DragEventData): Boolean {
        // The child answers if there is one, otherwise the parent, and the result is false when
        // there is neither; a child's Boolean result is never passed on to the parent.
        return childTarget?.dispatchDragEnded(dragEvent) ?: parentTarget?.dispatchDragEnded(dragEvent) ?: false
    }

    fun dispatchDragEntered(dragEvent: DragEventData) {
        // The parent's call returns Unit, so the child is used only when there is no parent.
        parentTarget?.dispatchDragEntered(dragEvent) ?: childTarget?.dispatchDragEntered(dragEvent)
    }

    fun dispatchDragExited(dragEvent: DragEventData) {
        parentTarget?.dispatchDragExited(dragEvent)
        childTarget?.dispatchDragExited(dragEvent)
        // Clearing childTarget after exit makes the next move search for a target afresh.
        childTarget = null
    }

    fun dispatchDragMoved(dragEvent: DragEventData) {
        val previousTarget = childTarget

        val newTarget = if (previousTarget != null &&
            contains(previousTarget, android.support.v4.media.session.b_2.n(dragEvent))
        ) {
            // If the user has not moved outside the previous target, it is very likely that
            // this is still the target.
            previousTarget
        } else {
            // User has moved outside the existing target or an eligible target hasn't been found
            val found: TraversableNode? = if (!node.isAttached) {
                null
            } else {
                val match = Ref.ObjectRef<TraversableNode?>()
                NodeUtils.traverseDescendants(this, DescendantVisitor(match, this, dragEvent, 6))
                match.element
            }
            // A found node that is not a DragTargetNode makes this cast throw.
            found as DragTargetNode?
        }

        when {
            // Case order matters. The first two cases catch a target appearing or vanishing, and
            // the third catches two different non-null targets; moving from A straight to B enters
            // B, moves B and exits A. The fourth repeats the move on the same target, and the
            // last, with no target at all, hands the move to the parent.
            newTarget != null && previousTarget == null -> {
                newTarget.dispatchDragEntered(dragEvent)
                newTarget.dispatchDragMoved(dragEvent)
                parentTarget?.dispatchDragExited(dragEvent)
            }

            newTarget == null && previousTarget != null -> {
                parentTarget?.dispatchDragEntered(dragEvent)
                parentTarget?.dispatchDragMoved(dragEvent)
                previousTarget.dispatchDragExited(dragEvent)
            }

            newTarget != previousTarget -> {
                newTarget?.dispatchDragEntered(dragEvent)
                newTarget?.dispatchDragMoved(dragEvent)
                previousTarget?.dispatchDragExited(dragEvent)
            }

            newTarget != null -> {
                newTarget.dispatchDragMoved(dragEvent)
            }

            else -> {
                parentTarget?.dispatchDragMoved(dragEvent)
            }
        }
        childTarget = newTarget
    }

    fun dispatchDragDrop(dragEvent: DragEventData) {
        parentTarget?.dispatchDragDrop(dragEvent) ?: childTarget?.dispatchDragDrop(dragEvent)
    }

    override fun onRemeasured(size: Long) {
        nodeKey = size
    }
}
