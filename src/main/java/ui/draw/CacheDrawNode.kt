/*
 * Draws through a cached result that is built once and reused until something invalidates it.
 * Attach, measurement, density, layout direction and observed-read changes all call
 * invalidateDraw, which clears the cache and requests a redraw. The next draw rebuilds the result
 * under read observation, so any state read during the build causes invalidation when it changes.
 */
package ui.draw

import common.Utils
import drawing.DrawBlock
import ui.core.CacheBuildAction
import ui.modifier.Node
import ui.draw.DrawModifierNode
import ui.node.NodeDrawScope
import ui.node.NodeUtils
import ui.node.ObserverModifierNode
import ui.unit.Density
import ui.unit.LayoutDirection

class CacheDrawNode(
    val drawCache: CacheDrawBuilderNode,
    val drawDelegate: DrawBlock
) : Node(), DrawModifierNode, ObserverModifierNode, DrawModifier {
    /**
     * Flag to indicate that we must rebuild the drawResult
     */
    var drawn = false

    init {
        // The builder is pointed back at this node from construction on.
        drawCache.drawCacheNode = this
    }

    override fun onMeasureResultChanged() {
        invalidateDraw()
    }

    override fun onAttach() {
        invalidateDraw()
    }

    override fun onObservedReadsChanged() {
        invalidateDraw()
    }

    override fun onDensityChange() {
        invalidateDraw()
    }

    override fun onLayoutDirectionChange() {
        invalidateDraw()
    }

    override fun onDetach() {}

    override fun draw(scope: NodeDrawScope) {
        // drawn being true means drawResult is current; a build that leaves drawResult null makes
        // draw throw and leaves drawn false.
        if (!drawn) {
            drawCache.drawResult = null
            NodeUtils.observeReads(this, CacheBuildAction(11, this, drawCache))

            if (drawCache.drawResult == null) {
                throw com.google.android.gms.internal.play_billing.a_2.c(
                    "DrawResult not defined, did you forget to call onDraw?"
                )
            }
            drawn = true
        }

        val result = drawCache.drawResult!!
        // The payload must be a function that takes the draw scope, or the cast fails when it is
        // invoked.
        @Suppress("UNCHECKED_CAST")
        (result.payload as (Any?) -> Any?).invoke(scope)
    }

    /**
     * Invalidate the cached DrawResult so that the next time onDraw is executed,
     * the DrawResult is re-calculated.
     */
    fun invalidateDraw() {
        drawn = false
        drawCache.drawResult = null
        NodeUtils.invalidateDraw(this)
    }

    override fun getDensity(): Density = NodeUtils.requireLayoutNode(this).density

    override fun getLayoutDirection(): LayoutDirection = NodeUtils.requireLayoutNode(this).layoutDirection

    override fun getSize(): Long = Utils.toSize(NodeUtils.requireCoordinator(this, 128).size)
}
