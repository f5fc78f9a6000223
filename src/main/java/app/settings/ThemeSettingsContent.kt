/*
 * Acts as a composable lambda with three forms, chosen by the constructor that built it. Tag 0
 * draws the theme settings rows itself. Tag 1 passes the same theme values on to
 * ThemeShapes.ThemeModeSelector. Tag 2 passes a title, a flag and three actions to
 * PlayerControls.PlayerScaffold. The constructors fill six loosely typed fields, and invoke casts
 * them back according to tag. Icons are built on first use and kept in static caches, and
 * remembered values sit in the composer's slot table, so the order in which they are read must not
 * change between compositions.
 */
package app.settings

import W.ComposerUtils
import W.StateHolder
import androidx.compose.runtime.Composer
import androidx.compose.runtime.InternalComposeApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.PathNode
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import androidx.datastore.preferences.protobuf.I0_2
import app.home.DefaultValueProvider
import app.player.ui.PlayerControls
import com.bumptech.glide.d_2
import com.quarero.screenrecorder.R
import components.DescriptorResolver
import icons.ErrorFormatter
import lightmode.LightModeIconCache
import options.OptionCallback
import options.SettingOption
import palette.PaletteIconCache
import paths.PathNodeBuilder
import rows.SettingRow
import theme.SystemTheme
import u1.StringResources

/**
 * Compose calls invoke(composer, changed) on this object like any other two-argument composable
 * lambda, so all rendering happens there.
 */
class ThemeSettingsContent : Function2<Composer, Int, Unit> {
    /**
     * Set only by the constructors, to 0, 1 or 2. It picks the branch of invoke and so also
     * decides how the other fields are cast.
     */
    @JvmField
    val tag: Int

    /**
     * Holds a ThemeMode for tags 0 and 1 and a String for tag 2. A mismatch fails at the cast in
     * invoke, not here.
     */
    @JvmField
    val second: Any

    /**
     * For tags 0 and 1 this is the dynamic theme flag. For tag 2 it is the menuScale argument.
     */
    @JvmField
    val first: Boolean

    /**
     * Stored as Function<*>, so the cast in invoke checks only that it is a one-argument or
     * zero-argument function. The parameter types are not checked.
     */
    @JvmField
    val third: Function<*>

    @JvmField
    val fourth: Function<*>

    /**
     * For tag 0 this lambda is invoked when the language row is clicked. Tag 1 forwards it to the
     * selector and tag 2 forwards it as the second argument of the scaffold.
     */
    @JvmField
    val fifth: Function0<Unit>

    /**
     * Builds the tag 0 form, whose invoke renders the rows inline.
     */
    constructor(
        themeMode: ThemeMode,
        dynamicTheme: Boolean,
        onDynamicThemeChange: (Boolean) -> Unit,
        onThemeModeChange: (Int) -> Unit,
        onShowReleaseNotes: () -> Unit
    ) {
        tag = 0
        second = themeMode
        first = dynamicTheme
        third = onDynamicThemeChange
        fourth = onThemeModeChange
        fifth = onShowReleaseNotes
    }

    /**
     * Builds the tag 2 form. The assignments cross over: themeTitle goes to fifth, modifier to
     * third and applyMenuScale to fourth, and invoke reads them back in that layout.
     */
    constructor(
        title: String,
        menuScale: Boolean,
        themeTitle: () -> Unit,
        modifier: () -> Unit,
        applyMenuScale: () -> Unit,
        marker: Int
    ) {
        tag = 2
        second = title
        first = menuScale
        fifth = themeTitle
        third = modifier
        fourth = applyMenuScale
    }

    /**
     * Builds the tag 1 form. The arguments come in a different order from the tag 0 constructor,
     * but they fill the same fields in the same way.
     */
    constructor(
        dynamicTheme: Boolean,
        modifier: ThemeMode,
        themeTitle: (Boolean) -> Unit,
        menuScale: (Int) -> Unit,
        applyMenuScale: () -> Unit,
        marker: Int
    ) {
        tag = 1
        first = dynamicTheme
        second = modifier
        third = themeTitle
        fourth = menuScale
        fifth = applyMenuScale
    }

    @Suppress("UNCHECKED_CAST")
    @OptIn(InternalComposeApi::class)
    override fun invoke(composer: Composer, changed: Int) {
        // Only 0 and 1 are matched explicitly. Every other tag, which from these constructors can
        // only be 2, falls into the scaffold branch.
        when (this.tag) {
            0 -> {
                val themeMode = this.second as ThemeMode
                val onDynamicThemeChange = this.third as (Boolean) -> Unit
                val onThemeModeChange = this.fourth as (Int) -> Unit
                // The body runs unless the low two bits of changed equal 2, the value Compose uses
                // for a call whose inputs are unchanged. Bit 0 is passed on as the force flag.
                // When the body is skipped, skipToGroupEnd below reuses the previous output.
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    // The id is read once and used by both option lookups below.
                    val modeId = themeMode.id
                    // Whether the dynamic colour switch is offered, remembered per theme mode
                    val modeChanged = composer.changed(themeMode.ordinal)
                    // The slot holds Composer.Empty on the first composition, so the state is
                    // created then. It is created again whenever the mode's ordinal changes, for
                    // example when switching from Light to Dark.
                    var showDynamicColor = composer.rememberedValue()
                    if (modeChanged || showDynamicColor === Composer.Empty) {
                        showDynamicColor = ComposerUtils.derivedStateOf(DefaultValueProvider(5))
                        composer.updateRememberedValue(showDynamicColor)
                    }
                    // Reading the state's value during composition makes this scope recompose when
                    // that value changes.
                    if ((showDynamicColor as StateHolder<*>).value as Boolean) {
                        // Each branch opens its own replace group with a distinct key, so the
                        // slots used by the switch are never matched against the slots of the
                        // empty branch. The single endReplaceGroup after the if/else closes
                        // whichever group was opened.
                        composer.startReplaceGroup(1885821995)
                        val dynamicColorTitle = StringResources.stringResource(R.string.dynamic_color, composer)
                        // The palette icon is built once and cached
                        var paletteIcon: ImageVector? = PaletteIconCache.icon
                        if (paletteIcon == null) {
                            // The viewport matches the 24dp default size, so one path unit is one
                            // dp when the icon is drawn at its default size.
                            val builder = ImageVector.Builder(
                                name = "Outlined.Palette",
                                defaultWidth = 24.0.dp,
                                defaultHeight = 24.0.dp,
                                viewportWidth = 24.0f,
                                viewportHeight = 24.0f,
                                autoMirror = false,
                            )
                            val black = Color.Black
                            val outlineFill = SolidColor(black)
                            val path = PathNodeBuilder(1)
                            // The outer contour starts at the bottom centre (12, 22), sweeps
                            // around the left side to the top (12, 2) and across to the right
                            // edge, then returns along the lower right and the thumb notch to the
                            // start.
                            path.moveTo(12.0f, 22.0f)
                            path.curveTo(6.49f, 22.0f, 2.0f, 17.51f, 2.0f, 12.0f)
                            path.reflectiveCurveTo(6.49f, 2.0f, 12.0f, 2.0f)
                            path.reflectiveCurveToRelative(10.0f, 4.04f, 10.0f, 9.0f)
                            path.curveToRelative(0.0f, 3.31f, -2.69f, 6.0f, -6.0f, 6.0f)
                            path.horizontalLineToRelative(-1.77f)
                            path.curveToRelative(-0.28f, 0.0f, -0.5f, 0.22f, -0.5f, 0.5f)
                            path.curveToRelative(0.0f, 0.12f, 0.05f, 0.23f, 0.13f, 0.33f)
                            path.curveToRelative(0.41f, 0.47f, 0.64f, 1.06f, 0.64f, 1.67f)
                            path.curveTo(14.5f, 20.88f, 13.38f, 22.0f, 12.0f, 22.0f)
                            path.close()
                            // The second subpath traces a smaller contour inside the first. How
                            // the overlap renders depends on the fill type, which is left at the
                            // addPath default.
                            path.moveTo(12.0f, 4.0f)
                            path.curveToRelative(-4.41f, 0.0f, -8.0f, 3.59f, -8.0f, 8.0f)
                            path.reflectiveCurveToRelative(3.59f, 8.0f, 8.0f, 8.0f)
                            path.curveToRelative(0.28f, 0.0f, 0.5f, -0.22f, 0.5f, -0.5f)
                            path.curveToRelative(0.0f, -0.16f, -0.08f, -0.28f, -0.14f, -0.35f)
                            path.curveToRelative(-0.41f, -0.46f, -0.63f, -1.05f, -0.63f, -1.65f)
                            path.curveToRelative(0.0f, -1.38f, 1.12f, -2.5f, 2.5f, -2.5f)
                            path.horizontalLineTo(16.0f)
                            path.curveToRelative(2.21f, 0.0f, 4.0f, -1.79f, 4.0f, -4.0f)
                            path.curveTo(20.0f, 7.14f, 16.41f, 4.0f, 12.0f, 4.0f)
                            path.close()
                            // Only a fill is given, so the outline is painted solid black with no
                            // stroke. The colour shown on screen depends on how the icon is tinted
                            // where it is drawn.
                            builder.addPath(pathData = path.nodes, fill = outlineFill)
                            // Four paint dots, each a full circle of radius 1.5
                            val firstDotFill = SolidColor(black)
                            // Worked trace: the pen goes to (6.5, 11.5), moves left to (5, 11.5),
                            // arcs 3 units right to (8, 11.5), then arcs back. The dot is
                            // therefore centred on the first MoveTo point. The other three dots
                            // repeat this pattern around their own centres.
                            val firstDot = ArrayList<PathNode>(32)
                            firstDot.add(PathNode.MoveTo(6.5f, 11.5f))
                            firstDot.add(PathNode.RelativeMoveTo(-1.5f, 0.0f))
                            firstDot.add(PathNode.RelativeArcTo(1.5f, 1.5f, 0.0f, true, true, 3.0f, 0.0f))
                            firstDot.add(PathNode.RelativeArcTo(1.5f, 1.5f, 0.0f, true, true, -3.0f, 0.0f))
                            builder.addPath(pathData = firstDot, fill = firstDotFill)
                            val secondDotFill = SolidColor(black)
                            val secondDot = ArrayList<PathNode>(32)
                            secondDot.add(PathNode.MoveTo(9.5f, 7.5f))
                            secondDot.add(PathNode.RelativeMoveTo(-1.5f, 0.0f))
                            secondDot.add(PathNode.RelativeArcTo(1.5f, 1.5f, 0.0f, true, true, 3.0f, 0.0f))
                            secondDot.add(PathNode.RelativeArcTo(1.5f, 1.5f, 0.0f, true, true, -3.0f, 0.0f))
                            builder.addPath(pathData = secondDot, fill = secondDotFill)
                            val thirdDotFill = SolidColor(black)
                            val thirdDot = ArrayList<PathNode>(32)
                            thirdDot.add(PathNode.MoveTo(14.5f, 7.5f))
                            thirdDot.add(PathNode.RelativeMoveTo(-1.5f, 0.0f))
                            thirdDot.add(PathNode.RelativeArcTo(1.5f, 1.5f, 0.0f, true, true, 3.0f, 0.0f))
                            thirdDot.add(PathNode.RelativeArcTo(1.5f, 1.5f, 0.0f, true, true, -3.0f, 0.0f))
                            builder.addPath(pathData = thirdDot, fill = thirdDotFill)
                            val fourthDotFill = SolidColor(black)
                            val fourthDot = ArrayList<PathNode>(32)
                            fourthDot.add(PathNode.MoveTo(17.5f, 11.5f))
                            fourthDot.add(PathNode.RelativeMoveTo(-1.5f, 0.0f))
                            fourthDot.add(PathNode.RelativeArcTo(1.5f, 1.5f, 0.0f, true, true, 3.0f, 0.0f))
                            fourthDot.add(PathNode.RelativeArcTo(1.5f, 1.5f, 0.0f, true, true, -3.0f, 0.0f))
                            builder.addPath(pathData = fourthDot, fill = fourthDotFill)
                            // The icon is stored in the shared cache only after it is fully built.
                            // Later compositions then skip the whole builder block.
                            paletteIcon = builder.build()
                            PaletteIconCache.icon = paletteIcon
                        }
                        // The tag lets UI tests find the dynamic colour switch.
                        val modifier = Modifier.testTag("settings:dynamicColor")
                        // The switch receives the dynamic theme flag from the constructor and the
                        // callback that receives the toggled value. The last two integers are
                        // Compose change and default flags.
                        DescriptorResolver.SwitchSetting(
                            dynamicColorTitle,
                            paletteIcon,
                            this.first,
                            modifier,
                            onDynamicThemeChange,
                            composer,
                            3072,
                            0,
                        )
                    } else {
                        // An empty group keeps the start and end calls balanced when the switch is
                        // hidden.
                        composer.startReplaceGroup(1877940927)
                    }
                    composer.endReplaceGroup()

                    // The cast to List<SettingOption> is unchecked. A list holding other element
                    // types would fail only when an element is used.
                    val themeOptions = ThemeMode.options.value as List<SettingOption>
                    // Label of the current theme mode, remembered per theme mode
                    val labelModeChanged = composer.changed(themeMode.ordinal)
                    // This slot is separate from the dynamic colour slot above and is read after
                    // it, so the order of these remembered reads must stay as it is.
                    var labelRes = composer.rememberedValue()
                    if (labelModeChanged || labelRes === Composer.Empty) {
                        // Finds the option whose id matches the mode. first throws
                        // NoSuchElementException if none matches, and !! throws if that option has
                        // no label resource.
                        labelRes = themeOptions.first { it.id == modeId }.labelRes!!
                        composer.updateRememberedValue(labelRes)
                    }
                    // The label is remembered as a resource id, boxed as a Number, and unboxed on
                    // every composition.
                    val labelResId = (labelRes as Number).toInt()
                    val chooseThemeTitle = StringResources.stringResource(R.string.choose_theme, composer)
                    val themeLabel = StringResources.stringResource(labelResId, composer)
                    val systemDark: Boolean
                    // The system dark setting is read only for System mode. Its own group keeps
                    // that read's slots from being confused with the empty group in the other
                    // branch.
                    if (themeMode == ThemeMode.System) {
                        composer.startReplaceGroup(-493331464)
                        systemDark = SystemTheme.isDark(composer)
                        composer.endReplaceGroup()
                    } else {
                        composer.startReplaceGroup(1886595037)
                        composer.endReplaceGroup()
                        systemDark = false
                    }
                    // Example: in System mode with the system dark, or in Dark mode, the dark icon
                    // is used. In System mode with the system light, or in Light mode, the light
                    // icon is used.
                    var themeIcon: ImageVector?
                    if (systemDark) {
                        themeIcon = ErrorFormatter.darkModeIcon()
                    } else if (themeMode == ThemeMode.Dark) {
                        themeIcon = ErrorFormatter.darkModeIcon()
                    } else {
                        // The light mode icon is built once and cached
                        themeIcon = LightModeIconCache.icon
                        if (themeIcon == null) {
                            // The light icon is built only when neither dark case applies and the
                            // cache is still empty.
                            val builder = ImageVector.Builder(
                                name = "Outlined.LightMode",
                                defaultWidth = 24.0.dp,
                                defaultHeight = 24.0.dp,
                                viewportWidth = 24.0f,
                                viewportHeight = 24.0f,
                                autoMirror = false,
                            )
                            val fill = SolidColor(Color.Black)
                            val path = PathNodeBuilder(1)
                            // Two concentric circles of radius 3 and 5 around (12, 12). The first
                            // starts at (12, 9) and the second at (12, 7), each traced as four
                            // quarter curves.
                            path.moveTo(12.0f, 9.0f)
                            path.curveToRelative(1.65f, 0.0f, 3.0f, 1.35f, 3.0f, 3.0f)
                            path.reflectiveCurveToRelative(-1.35f, 3.0f, -3.0f, 3.0f)
                            path.reflectiveCurveToRelative(-3.0f, -1.35f, -3.0f, -3.0f)
                            path.reflectiveCurveTo(10.35f, 9.0f, 12.0f, 9.0f)
                            path.moveTo(12.0f, 7.0f)
                            path.curveToRelative(-2.76f, 0.0f, -5.0f, 2.24f, -5.0f, 5.0f)
                            path.reflectiveCurveToRelative(2.24f, 5.0f, 5.0f, 5.0f)
                            path.reflectiveCurveToRelative(5.0f, -2.24f, 5.0f, -5.0f)
                            path.reflectiveCurveTo(14.76f, 7.0f, 12.0f, 7.0f)
                            path.lineTo(12.0f, 7.0f)
                            path.close()
                            // Rounded bars follow: horizontal ones at the left and right edges,
                            // vertical ones at the top and bottom, then four diagonal ones toward
                            // the corners.
                            path.moveTo(2.0f, 13.0f)
                            path.lineToRelative(2.0f, 0.0f)
                            path.curveToRelative(0.55f, 0.0f, 1.0f, -0.45f, 1.0f, -1.0f)
                            path.reflectiveCurveToRelative(-0.45f, -1.0f, -1.0f, -1.0f)
                            path.lineToRelative(-2.0f, 0.0f)
                            path.curveToRelative(-0.55f, 0.0f, -1.0f, 0.45f, -1.0f, 1.0f)
                            path.reflectiveCurveTo(1.45f, 13.0f, 2.0f, 13.0f)
                            path.close()
                            path.moveTo(20.0f, 13.0f)
                            path.lineToRelative(2.0f, 0.0f)
                            path.curveToRelative(0.55f, 0.0f, 1.0f, -0.45f, 1.0f, -1.0f)
                            path.reflectiveCurveToRelative(-0.45f, -1.0f, -1.0f, -1.0f)
                            path.lineToRelative(-2.0f, 0.0f)
                            path.curveToRelative(-0.55f, 0.0f, -1.0f, 0.45f, -1.0f, 1.0f)
                            path.reflectiveCurveTo(19.45f, 13.0f, 20.0f, 13.0f)
                            path.close()
                            path.moveTo(11.0f, 2.0f)
                            path.verticalLineToRelative(2.0f)
                            path.curveToRelative(0.0f, 0.55f, 0.45f, 1.0f, 1.0f, 1.0f)
                            path.reflectiveCurveToRelative(1.0f, -0.45f, 1.0f, -1.0f)
                            path.verticalLineTo(2.0f)
                            path.curveToRelative(0.0f, -0.55f, -0.45f, -1.0f, -1.0f, -1.0f)
                            path.reflectiveCurveTo(11.0f, 1.45f, 11.0f, 2.0f)
                            path.close()
                            path.moveTo(11.0f, 20.0f)
                            path.verticalLineToRelative(2.0f)
                            path.curveToRelative(0.0f, 0.55f, 0.45f, 1.0f, 1.0f, 1.0f)
                            path.reflectiveCurveToRelative(1.0f, -0.45f, 1.0f, -1.0f)
                            path.verticalLineToRelative(-2.0f)
                            path.curveToRelative(0.0f, -0.55f, -0.45f, -1.0f, -1.0f, -1.0f)
                            path.curveTo(11.45f, 19.0f, 11.0f, 19.45f, 11.0f, 20.0f)
                            path.close()
                            path.moveTo(5.99f, 4.58f)
                            path.curveToRelative(-0.39f, -0.39f, -1.03f, -0.39f, -1.41f, 0.0f)
                            path.curveToRelative(-0.39f, 0.39f, -0.39f, 1.03f, 0.0f, 1.41f)
                            path.lineToRelative(1.06f, 1.06f)
                            path.curveToRelative(0.39f, 0.39f, 1.03f, 0.39f, 1.41f, 0.0f)
                            path.reflectiveCurveToRelative(0.39f, -1.03f, 0.0f, -1.41f)
                            path.lineTo(5.99f, 4.58f)
                            path.close()
                            path.moveTo(18.36f, 16.95f)
                            path.curveToRelative(-0.39f, -0.39f, -1.03f, -0.39f, -1.41f, 0.0f)
                            path.curveToRelative(-0.39f, 0.39f, -0.39f, 1.03f, 0.0f, 1.41f)
                            path.lineToRelative(1.06f, 1.06f)
                            path.curveToRelative(0.39f, 0.39f, 1.03f, 0.39f, 1.41f, 0.0f)
                            path.curveToRelative(0.39f, -0.39f, 0.39f, -1.03f, 0.0f, -1.41f)
                            path.lineTo(18.36f, 16.95f)
                            path.close()
                            path.moveTo(19.42f, 5.99f)
                            path.curveToRelative(0.39f, -0.39f, 0.39f, -1.03f, 0.0f, -1.41f)
                            path.curveToRelative(-0.39f, -0.39f, -1.03f, -0.39f, -1.41f, 0.0f)
                            path.lineToRelative(-1.06f, 1.06f)
                            path.curveToRelative(-0.39f, 0.39f, -0.39f, 1.03f, 0.0f, 1.41f)
                            path.reflectiveCurveToRelative(1.03f, 0.39f, 1.41f, 0.0f)
                            path.lineTo(19.42f, 5.99f)
                            path.close()
                            path.moveTo(7.05f, 18.36f)
                            path.curveToRelative(0.39f, -0.39f, 0.39f, -1.03f, 0.0f, -1.41f)
                            path.curveToRelative(-0.39f, -0.39f, -1.03f, -0.39f, -1.41f, 0.0f)
                            path.lineToRelative(-1.06f, 1.06f)
                            path.curveToRelative(-0.39f, 0.39f, -0.39f, 1.03f, 0.0f, 1.41f)
                            path.reflectiveCurveToRelative(1.03f, 0.39f, 1.41f, 0.0f)
                            path.lineTo(7.05f, 18.36f)
                            path.close()
                            builder.addPath(pathData = path.nodes, fill = fill)
                            themeIcon = builder.build()
                            // The icon is stored for later compositions, just like the palette
                            // icon.
                            LightModeIconCache.icon = themeIcon
                        }
                    }
                    // The option search is repeated on every composition rather than remembered,
                    // and throws in the same way as the label lookup if no id matches.
                    val selectedOption = themeOptions.first { it.id == modeId }
                    // composer.changed compares the callback instance. The wrapper is rebuilt only
                    // when a different onThemeModeChange is passed, so the call below gets the
                    // same handler object across recompositions.
                    val callbackChanged = composer.changed(onThemeModeChange)
                    var onOptionSelected = composer.rememberedValue()
                    if (callbackChanged || onOptionSelected === Composer.Empty) {
                        onOptionSelected = OptionCallback(onThemeModeChange, 6)
                        composer.updateRememberedValue(onOptionSelected)
                    }
                    // The arguments are the title, the current label and icon, the full option
                    // list, the selected option and the handler. The trailing integers are Compose
                    // change and default flags.
                    I0_2.b(
                        chooseThemeTitle,
                        null,
                        themeLabel,
                        themeIcon,
                        themeOptions,
                        selectedOption,
                        onOptionSelected as (SettingOption) -> Unit,
                        null,
                        composer,
                        0,
                        130,
                    )

                    // Whether the language row is offered, remembered once
                    var showLanguage = composer.rememberedValue()
                    // There is no key check here, so the state is created once and kept for as
                    // long as this slot exists.
                    if (showLanguage === Composer.Empty) {
                        showLanguage = ComposerUtils.derivedStateOf(DefaultValueProvider(6))
                        composer.updateRememberedValue(showLanguage)
                    }
                    // Another replace group pair wraps the language row so that showing or hiding
                    // it does not disturb later slots.
                    if ((showLanguage as StateHolder<*>).value as Boolean) {
                        composer.startReplaceGroup(1887118663)
                        val chooseLanguageTitle = StringResources.stringResource(R.string.choose_language, composer)
                        // Reading LocalConfiguration through consume makes this row recompose when
                        // the configuration changes. The row shows the display name of the first
                        // locale's language.
                        val displayLanguage = composer.consume(LocalConfiguration).locales.get(0).displayLanguage
                        // The language icon is built once and cached
                        var languageIcon: ImageVector? = d_2.b
                        if (languageIcon == null) {
                            // The language icon is built and cached the same way as the other two
                            // icons.
                            val builder = ImageVector.Builder(
                                name = "Outlined.Language",
                                defaultWidth = 24.0.dp,
                                defaultHeight = 24.0.dp,
                                viewportWidth = 24.0f,
                                viewportHeight = 24.0f,
                                autoMirror = false,
                            )
                            val fill = SolidColor(Color.Black)
                            val path = PathNodeBuilder(1)
                            // The outer circle of radius 10 is centred near (12, 12). The subpaths
                            // that follow trace regions inside it, split by curved meridians and
                            // by the horizontal bands between y = 8 and y = 16.
                            path.moveTo(11.99f, 2.0f)
                            path.curveTo(6.47f, 2.0f, 2.0f, 6.48f, 2.0f, 12.0f)
                            path.reflectiveCurveToRelative(4.47f, 10.0f, 9.99f, 10.0f)
                            path.curveTo(17.52f, 22.0f, 22.0f, 17.52f, 22.0f, 12.0f)
                            path.reflectiveCurveTo(17.52f, 2.0f, 11.99f, 2.0f)
                            path.close()
                            path.moveTo(18.92f, 8.0f)
                            path.horizontalLineToRelative(-2.95f)
                            path.curveToRelative(-0.32f, -1.25f, -0.78f, -2.45f, -1.38f, -3.56f)
                            path.curveToRelative(1.84f, 0.63f, 3.37f, 1.91f, 4.33f, 3.56f)
                            path.close()
                            path.moveTo(12.0f, 4.04f)
                            path.curveToRelative(0.83f, 1.2f, 1.48f, 2.53f, 1.91f, 3.96f)
                            path.horizontalLineToRelative(-3.82f)
                            path.curveToRelative(0.43f, -1.43f, 1.08f, -2.76f, 1.91f, -3.96f)
                            path.close()
                            path.moveTo(4.26f, 14.0f)
                            path.curveTo(4.1f, 13.36f, 4.0f, 12.69f, 4.0f, 12.0f)
                            path.reflectiveCurveToRelative(0.1f, -1.36f, 0.26f, -2.0f)
                            path.horizontalLineToRelative(3.38f)
                            path.curveToRelative(-0.08f, 0.66f, -0.14f, 1.32f, -0.14f, 2.0f)
                            path.reflectiveCurveToRelative(0.06f, 1.34f, 0.14f, 2.0f)
                            path.lineTo(4.26f, 14.0f)
                            path.close()
                            path.moveTo(5.08f, 16.0f)
                            path.horizontalLineToRelative(2.95f)
                            path.curveToRelative(0.32f, 1.25f, 0.78f, 2.45f, 1.38f, 3.56f)
                            path.curveToRelative(-1.84f, -0.63f, -3.37f, -1.9f, -4.33f, -3.56f)
                            path.close()
                            path.moveTo(8.03f, 8.0f)
                            path.lineTo(5.08f, 8.0f)
                            path.curveToRelative(0.96f, -1.66f, 2.49f, -2.93f, 4.33f, -3.56f)
                            path.curveTo(8.81f, 5.55f, 8.35f, 6.75f, 8.03f, 8.0f)
                            path.close()
                            path.moveTo(12.0f, 19.96f)
                            path.curveToRelative(-0.83f, -1.2f, -1.48f, -2.53f, -1.91f, -3.96f)
                            path.horizontalLineToRelative(3.82f)
                            path.curveToRelative(-0.43f, 1.43f, -1.08f, 2.76f, -1.91f, 3.96f)
                            path.close()
                            path.moveTo(14.34f, 14.0f)
                            path.lineTo(9.66f, 14.0f)
                            path.curveToRelative(-0.09f, -0.66f, -0.16f, -1.32f, -0.16f, -2.0f)
                            path.reflectiveCurveToRelative(0.07f, -1.35f, 0.16f, -2.0f)
                            path.horizontalLineToRelative(4.68f)
                            path.curveToRelative(0.09f, 0.65f, 0.16f, 1.32f, 0.16f, 2.0f)
                            path.reflectiveCurveToRelative(-0.07f, 1.34f, -0.16f, 2.0f)
                            path.close()
                            path.moveTo(14.59f, 19.56f)
                            path.curveToRelative(0.6f, -1.11f, 1.06f, -2.31f, 1.38f, -3.56f)
                            path.horizontalLineToRelative(2.95f)
                            path.curveToRelative(-0.96f, 1.65f, -2.49f, 2.93f, -4.33f, 3.56f)
                            path.close()
                            path.moveTo(16.36f, 14.0f)
                            path.curveToRelative(0.08f, -0.66f, 0.14f, -1.32f, 0.14f, -2.0f)
                            path.reflectiveCurveToRelative(-0.06f, -1.34f, -0.14f, -2.0f)
                            path.horizontalLineToRelative(3.38f)
                            path.curveToRelative(0.16f, 0.64f, 0.26f, 1.31f, 0.26f, 2.0f)
                            path.reflectiveCurveToRelative(-0.1f, 1.36f, -0.26f, 2.0f)
                            path.horizontalLineToRelative(-3.38f)
                            path.close()
                            builder.addPath(pathData = path.nodes, fill = fill)
                            languageIcon = builder.build()
                            // Storing into d_2.b lets later compositions read the finished icon
                            // from that field instead of rebuilding it.
                            d_2.b = languageIcon
                        }
                        // The row shows the language name as its value. Clicking it invokes
                        // this.fifth, which the tag 0 constructor fills from onShowReleaseNotes.
                        SettingRow.ClickableSetting(
                            chooseLanguageTitle,
                            displayLanguage,
                            languageIcon,
                            this.fifth,
                            composer,
                            0,
                            0,
                        )
                    } else {
                        // This empty group uses the same key as the empty group after the switch,
                        // but the two sit at different positions in the group tree.
                        composer.startReplaceGroup(1877940927)
                    }
                    composer.endReplaceGroup()
                } else {
                    // Only reached when the change check above allows skipping.
                    composer.skipToGroupEnd()
                }
            }
            // The tag 1 form casts the same fields as tag 0 but hands all rendering to the
            // selector.
            1 -> {
                val themeMode = this.second as ThemeMode
                val onDynamicThemeChange = this.third as (Boolean) -> Unit
                val onThemeModeChange = this.fourth as (Int) -> Unit
                // The incoming changed value is ignored here. The flags are built from the
                // constant 1 instead.
                val flags = ComposerUtils.updateChangedFlags(1)
                // The arguments are the dynamic theme flag, mode, both change callbacks and the
                // fifth lambda, in that order, followed by the composer and flags.
                ThemeShapes.ThemeModeSelector(
                    this.first,
                    themeMode,
                    onDynamicThemeChange,
                    onThemeModeChange,
                    this.fifth,
                    composer,
                    flags,
                )
            }
            else -> {
                // Here second must be a String, or this cast throws.
                val title = this.second as String
                val firstAction = this.third as () -> Unit
                val secondAction = this.fourth as () -> Unit
                // As in tag 1, the flags come from the constant 1 and not from changed.
                val flags = ComposerUtils.updateChangedFlags(1)
                // The scaffold receives title, menuScale, then fifth, third and fourth. Per the
                // tag 2 constructor, these are themeTitle, modifier and applyMenuScale.
                PlayerControls.PlayerScaffold(
                    title,
                    this.first,
                    this.fifth,
                    firstAction,
                    secondAction,
                    composer,
                    flags,
                )
            }
        }
    }
}
