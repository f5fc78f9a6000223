/*
 * Wraps ErrorDialogActivity.dismiss as a no-argument function. invoke forwards the stored activity
 * and state, and the superclass gets the name dismiss with a descriptor taking ErrorDialogActivity
 * and MutableState.
 */
package app.ui

import W.b0_2
import com.quarero.screenrecorder.engine.service.ErrorDialogActivity

class DismissAction(
    @JvmField val activity: ErrorDialogActivity,
    @JvmField val state: b0_2,
    @JvmField val kind: Int
) : kotlin.jvm.internal.j_2(
    0, kotlin.jvm.internal.k::class.java, "dismiss",
    "_get_content_\$lambda\$4\$dismiss(Lcom/quarero/screenrecorder/engine/service/ErrorDialogActivity;Landroidx/compose/runtime/MutableState;)V",
    0
), Function0<Unit> {
    override fun invoke() {
        ErrorDialogActivity.dismiss(activity, state)
    }
}
