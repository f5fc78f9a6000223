package app.ui

import W.n_2
import W.t_2
import app.dialogs.DialogText

object ErrorDialogs {
    /**
     * This is built once from DialogContent kind 0 and shared by every caller.
     */
    @JvmField
    val okButtonContent = e0.e_2(1468684279, DialogContent(0), false)

    @JvmStatic
    fun showErrorDialog(
        exception: Exception,
        show: Boolean,
        dismiss: () -> Unit,
        okay: () -> Unit,
        composer: t_2,
        changed: Int
    ) {
        composer.X(185033540)
        val dirty = (if (composer.h(exception)) 4 else 2) or changed or (if (composer.g(show)) 32 else 16) or
            (if (composer.h(dismiss)) 256 else 128) or (if (composer.h(okay)) 2048 else 1024)
        if (composer.N(dirty and 1, (dirty and 0x493) != 1170)) {
            // The message is recomputed only when exception changes. Otherwise the stored string
            // is reused.
            val exceptionChanged = composer.f(exception)
            var remembered: Any? = composer.K()
            if (exceptionChanged || remembered === n_2.a) {
                val text = exception.message
                // A null or empty message falls back to toString(), so the dialog never shows
                // blank text.
                remembered = if (text == null || text.length == 0) exception.toString() else text
                composer.g0(remembered)
            }
            val message = remembered as String
            // When show is false nothing is drawn, but the remembered message is still kept.
            if (show) {
                composer.V(1891581235)
                T.c_2.a(
                    dismiss, null, g1.o_2(false, 5),
                    e0.f_2.d(803929228, DialogText(message, okay, 1, 0.toByte()), composer), composer,
                    dirty shr 6 and 0xe or 0xd80
                )
            } else {
                composer.V(1890227806)
            }
            composer.p(false)
        } else {
            composer.Q()
        }
        val scope = composer.r()
        if (scope != null) {
            // Recompose with the same arguments
            scope.d = ErrorDialogRestart(exception, show, dismiss, okay, changed)
        }
    }
}
