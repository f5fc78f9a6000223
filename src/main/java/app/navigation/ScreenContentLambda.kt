/*
 * Holds three composable content blocks selected by kind: a donation dialog shown while a saveable
 * flag is set, an uppercased string resource as text, and a play/pause icon. Each reads the
 * Composer from the third argument and returns Unit.
 */
package app.navigation

import androidx.compose.foundation.layout.c_2
import core.ValueFactory
import dialog.showDonationRoute
import events.StateAction
import graphics.IconImage
import material.Icon
import material.Text
import resources.StringResources
import runtime.ComposeState
import runtime.Composer
import runtime.ComposerConstants
import saveable.rememberSaveable
import theme.AppColors
import ui.Modifiers
import kotlin.jvm.functions.Function4

class ScreenContentLambda(val kind: Int) : Function4<Any?, Any?, Any?, Any?, Unit> {
    override fun invoke(p1: Any?, p2: Any?, p3: Any?, p4: Any?): Unit {
        when (kind) {
            0 -> {
                val composer = p3 as Composer
                val inputs = emptyArray<Any>()
                val empty = ComposerConstants.Empty
                // The initializer is created once and kept in a slot, so rememberSaveable receives
                // the same function on each recomposition.
                var initializer = composer.rememberedValue()
                if (initializer === empty) {
                    initializer = ValueFactory(17)
                    composer.updateRememberedValue(initializer)
                }
                val showDonation = rememberSaveable(inputs, initializer as () -> Any?, composer, 48) as ComposeState<Boolean>
                if (showDonation.value) {
                    // Each branch opens its own replace group, and the single end after the
                    // if/else closes whichever one was started, keeping start and end balanced.
                    composer.startReplaceGroup(1147027110)
                    val changed = composer.changed(showDonation)
                    var onDismiss = composer.rememberedValue()
                    // The dismiss action is rebuilt when the state object changes or the slot is
                    // empty.
                    if (changed || onDismiss === empty) {
                        onDismiss = StateAction(showDonation, 5)
                        composer.updateRememberedValue(onDismiss)
                    }
                    showDonationRoute(onDismiss as () -> Any?, null, composer, 0)
                } else {
                    composer.startReplaceGroup(1143334762)
                }
                composer.end(false)
            }
            1 -> {
                val stringRes = p2 as Int
                val composer = p3 as Composer
                // The resource id comes from the second argument; uppercase() uses invariant
                // rules, so the text does not depend on the device locale.
                val capitalized = StringResources.getString(stringRes, composer).uppercase()
                Text(capitalized, null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 131070)
            }
            else -> {
                val shape = p2 as IconImage
                val composer = p3 as Composer
                // The caller's change flags are shifted and combined with a fixed mask for the
                // icon call.
                val changed = p4 as Int
                Icon(
                    shape,
                    "Play/Pause",
                    c_2.i(Modifiers.Base, 56f),
                    AppColors.iconTint,
                    composer,
                    (changed shr 3 and 0xe) or 0xdb0,
                    0,
                )
            }
        }
    }
}
