/*
 * Supplies the content for the home, settings and help screens, and separately resolves a Typeface
 * for paragraph text, with the branch picked by kind. The screen branches take the NavController
 * as target and the Composer as third argument. They remember each callback in a composition slot,
 * so it is rebuilt only when its input instance changes, and pass the callbacks to the screen
 * composables. The last branch takes font parameters in all four arguments and returns a Typeface,
 * while the screen branches return Unit.
 */
package app.navigation

import actions.BoundMethodReference
import app.storage.ManageStorageAction
import android.content.Context
import android.graphics.Typeface
import androidx.compose.ui.platform.LocalContext
import fonts.FontFamily
import fonts.FontFamilyResolverImpl
import fonts.FontStyle
import fonts.FontSynthesis
import fonts.FontWeight
import fonts.TypefaceResult
import help.HelpAndFeedbackScreen
import home.HomeScreen
import paragraph.ParagraphIntrinsics
import routing.NavController
import runtime.Composer
import runtime.ComposerConstants
import settings.SettingsScreen
import tracking.TypefaceTracker
import kotlin.jvm.functions.Function4

class NavDestinationContent(val target: Any?, val kind: Int) : Function4<Any?, Any?, Any?, Any?, Any?> {
    override fun invoke(p1: Any?, p2: Any?, p3: Any?, p4: Any?): Any? {
        when (kind) {
            0 -> {
                val host = target as NavController
                val composer = p3 as Composer

                // Each remember step checks for a new instance and then reads the next slot; a new
                // host or an empty slot yields a fresh action that is stored back in that slot.
                val invalid = composer.changedInstance(host)

                val rememberedValue = composer.rememberedValue()
                val needsUpdate = invalid || rememberedValue === ComposerConstants.Empty

                val value = if (needsUpdate) {
                    val value = NavActions(host, 1)
                    composer.updateRememberedValue(value)
                    value
                } else {
                    rememberedValue
                }

                // Slots are read in the same order on every recomposition, so reordering these
                // steps would pair remembered values with the wrong callbacks.
                val invalid2 = composer.changedInstance(host)

                val rememberedValue2 = composer.rememberedValue()
                val needsUpdate2 = invalid2 || rememberedValue2 === ComposerConstants.Empty

                val value2 = if (needsUpdate2) {
                    val value2 = NavActions(host, 2)
                    composer.updateRememberedValue(value2)
                    value2
                } else {
                    rememberedValue2
                }

                // The first callback navigates to settings and the second to help and feedback,
                // through NavActions kinds 1 and 2.
                HomeScreen(null, null, null, value as () -> Any?, value2 as () -> Any?, composer, 0)
            }
            1 -> {
                val host = target as NavController
                val composer = p3 as Composer
                val context = composer.consume(LocalContext) as Context

                val invalid3 = composer.changedInstance(host)

                val rememberedValue3 = composer.rememberedValue()
                val needsUpdate3 = invalid3 || rememberedValue3 === ComposerConstants.Empty

                val value3 = if (needsUpdate3) {
                    val value3 = NavActions(host, 3)
                    composer.updateRememberedValue(value3)
                    value3
                } else {
                    rememberedValue3
                }

                // The storage callback is keyed on the context rather than the host, so a new
                // context rebuilds it even when the host is unchanged.
                val invalid4 = composer.changedInstance(context)

                val rememberedValue4 = composer.rememberedValue()
                val needsUpdate4 = invalid4 || rememberedValue4 === ComposerConstants.Empty

                val value4 = if (needsUpdate4) {
                    val value4 = ManageStorageAction(context, 1)
                    composer.updateRememberedValue(value4)
                    value4
                } else {
                    rememberedValue4
                }

                val invalid5 = composer.changedInstance(host)

                val rememberedValue5 = composer.rememberedValue()
                val needsUpdate5 = invalid5 || rememberedValue5 === ComposerConstants.Empty

                val value5 = if (needsUpdate5) {
                    val value5 = NavActions(host, 0)
                    composer.updateRememberedValue(value5)
                    value5
                } else {
                    rememberedValue5
                }

                // Callbacks passed are: go to help and feedback (kind 3), the storage action, and
                // back (kind 0), which pops or falls back to home.
                SettingsScreen(null, value3 as () -> Any?, value4 as () -> Any?, value5 as () -> Any?, composer, 0)
            }
            2 -> {
                val host = target as NavController
                val composer = p3 as Composer

                val invalid6 = composer.changedInstance(host)

                val rememberedValue6 = composer.rememberedValue()
                val needsUpdate6 = invalid6 || rememberedValue6 === ComposerConstants.Empty

                val value6 = if (needsUpdate6) {
                    // Remembers a bound reference to popBackStack on this host, so the help
                    // screen's back callback pops the back stack directly.
                    val value6 = BoundMethodReference(0, host, NavController::class.java, "popBackStack", "popBackStack()Z", 8, 1)
                    composer.updateRememberedValue(value6)
                    value6
                } else {
                    rememberedValue6
                }

                HelpAndFeedbackScreen(value6 as () -> Any?, composer, 0)
            }
            else -> {
                val intrinsics = target as ParagraphIntrinsics
                val fontFamily = p1 as FontFamily
                val fontWeight = p2 as FontWeight
                val fontStyle = p3 as FontStyle
                val fontSynthesis = p4 as FontSynthesis
                val resolver = intrinsics.fontFamilyResolver
                // Font style and synthesis are passed as their underlying values.
                val result = (resolver as FontFamilyResolverImpl).resolve(fontFamily, fontWeight, fontStyle.value, fontSynthesis.value)
                if (result !is TypefaceResult) {
                    // Results that may still change are pushed onto the tracking list
                    val tracker = TypefaceTracker(result, intrinsics.resolvedTypefaces)
                    // The tracker is built with the previous head as its second argument and then
                    // becomes the new head, so each unfinished result joins the list.
                    intrinsics.resolvedTypefaces = tracker
                    return tracker.typeface as Typeface
                } else {
                    // A TypefaceResult bypasses the tracking list and its value is returned
                    // directly.
                    return result.value as Typeface
                }
            }
        }
        return Unit
    }
}
