/*
 * Requires a null first argument and otherwise throws ClassCastException. It combines the receiver
 * view's display density and font scale through c1.d_2, wraps that with the size's a and the draw
 * callback through l0.b_2, and returns M_2.a.a for the view.
 */
package app.callbacks

import I0.B_2
import I0.M_2
import android.view.View

class FontScaleCallback protected constructor() :
    kotlin.jvm.internal.j_2(0, null, null, null, 0), (Any?, Any?, Any?) -> Any? {
    override fun invoke(obj: Any?, size: Any?, callback: Any?): Any? {
        if (obj != null) {
            throw ClassCastException()
        }
        val i = (size as o0.e_2).a
        val drawCallback = callback as (Any?) -> Any?
        val view: View = receiver as B_2
        val resources = view.context.resources
        val density = resources.displayMetrics.density
        val fontScale = resources.configuration.fontScale
        val densityScale = c1.d_2(density, fontScale)
        val densityCallback = l0.b_2(densityScale, i, drawCallback)
        return M_2.a.a(view, null, densityCallback)
    }
}
