/*
 * Runs fling gestures for a scroller: performFling sends ticks through the FlingScope as a
 * DragStep, and the two launch methods start the forward and backward animation lambdas in the
 * attached coroutine scope. orientation, scope and both animation lambdas are lateinit and must be
 * assigned before these methods run, or Kotlin throws UninitializedPropertyAccessException.
 */
package app.fling

import geometry.FlingPipeline
import gesture.DragStep
import interaction.InteractionTracker
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import units.Fl

class FlingScrollBehavior(
    density: (Any?) -> Boolean,
    enabled: Boolean,
    scroller: InteractionTracker,
    initialOrientation: Orientation
) : ScrollerBase(density, enabled, scroller, initialOrientation) {

    lateinit var orientation: Orientation
    var startImmediately: Boolean = false
    var reverseDirection: Boolean = false
    lateinit var scope: FlingScope

    lateinit var forwardAnimation: suspend (CoroutineScope, FlingPipeline) -> Unit
    lateinit var backwardAnimation: suspend (CoroutineScope, Float) -> Unit

    override suspend fun performFling(onTick: TickCallback) {
        scope.scroll(DragStep(onTick, this, null, 7))
    }

    /**
     * Nothing is launched while the behavior is inactive or while the lambda is still the
     * FlingKeys no-op marker.
     */
    override fun launchFlingForward(startVel: Long) {
        if (active && forwardAnimation != FlingKeys.noOpForward) {
            attachedScope().launch {
                val motionPipeline = FlingPipeline(startVel)
                forwardAnimation(this, motionPipeline)
            }
        }
    }

    override fun launchFlingBackward(startVel: Long) {
        if (active && backwardAnimation != FlingKeys.noOpBackward) {
            attachedScope().launch {
                // The velocity is scaled by -1 when reverseDirection is set and by 1 otherwise,
                // and orientation then picks Fl.vertical or Fl.horizontal.
                val invertedVel = Fl.scaled(startVel, if (reverseDirection) -1f else 1f)
                val pipeline =
                    if (orientation == Orientation.Vertical) Fl.vertical(invertedVel)
                    else Fl.horizontal(invertedVel)
                backwardAnimation(this, pipeline)
            }
        }
    }

    override fun startsImmediately(): Boolean {
        return startImmediately
    }
}
