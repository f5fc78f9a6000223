/*
 * Adapts Android view drag events to a tree of DragTargetNode objects rooted at rootNode. Start
 * and end events walk the whole tree with visitors, while enter, exit, move and drop go through
 * the root's dispatch methods. The Boolean returned tells Android whether this view takes the drag
 * or the drop.
 */
package ui.dragdrop

import android.view.DragEvent
import android.view.View
import androidx.compose.ui.draganddrop.`AndroidDragAndDropManager$modifier$1`
import kotlin.jvm.internal.Ref
import ui.core.DragEndVisitor
import ui.core.DragEventData
import ui.core.DragVisitor
import ui.node.NodeUtils
import ui.node.TraversalResult

class DragAndDropListener : View.OnDragListener, DragAndDropManager {
    val rootNode = DragTargetNode().apply {
        nodeKey = 0L
    }
    val interestedNodes: MutableSet<DragTargetNode> = mutableSetOf()
    val dragModifierNode = `AndroidDragAndDropManager$modifier$1`(this)

    override fun onDrag(
        view: View,
        event: DragEvent
    ): Boolean {
        val dragEvent = DragEventData(event, 27)
        // Each branch that uses return leaves onDrag directly; only ACTION_DROP and unknown
        // actions give their value through the when.
        return when (event.action) {
            DragEvent.ACTION_DRAG_ENTERED -> {
                rootNode.dispatchDragEntered(dragEvent)
                return false
            }

            DragEvent.ACTION_DRAG_EXITED -> {
                rootNode.dispatchDragExited(dragEvent)
                return false
            }

            DragEvent.ACTION_DRAG_STARTED -> {
                val result = Ref.BooleanRef()
                val visitor = DragVisitor(dragEvent, rootNode, result)
                // The root is visited first, and its descendants only if the visitor asks to
                // continue; whatever the visitors wrote to result becomes the return value.
                if (visitor.invoke(rootNode) == TraversalResult.ContinueTraversal) {
                    NodeUtils.traverseDescendants(rootNode, visitor)
                }
                val consumed = result.element
                interestedNodes.forEach { it.dispatchDragDrop(dragEvent) }

                return consumed
            }

            DragEvent.ACTION_DROP -> rootNode.dispatchDragEnded(dragEvent)

            DragEvent.ACTION_DRAG_ENDED -> {
                val endVisitor = DragEndVisitor(dragEvent, 19)
                if (endVisitor.invoke(rootNode) == TraversalResult.ContinueTraversal) {
                    NodeUtils.traverseDescendants(rootNode, endVisitor)
                }
                // The interested set is emptied once the drag ends, so the next drag starts
                // without stale entries.
                interestedNodes.clear()
                return false
            }

            DragEvent.ACTION_DRAG_LOCATION -> {
                rootNode.dispatchDragMoved(dragEvent)
                return false
            }

            else -> false
        }
    }
}
