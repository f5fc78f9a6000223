/*
 * Turns a padding spec into per-side pixel insets for a given density and layout direction, with
 * equality, hash and string form taken from the spec alone.
 */
package app.compose.lambdas

/**
 * Insets backed by fixed padding values.
 */
class PaddingValuesWrapper(
  val paddingValues: PaddingSpec
) : InsetsSource {

  /**
   * In Ltr the left side reports start padding and the right side end padding; in Rtl the two
   * swap. Values are rounded to whole pixels.
   */
  override fun rightPx(density: dimension.ScreenDensity, layoutDirection: dimension.Direction): Int =
    with(density) {
      (if (layoutDirection == dimension.Direction.Ltr) paddingValues.endPadding(layoutDirection)
        else paddingValues.startPadding(layoutDirection)).roundToPx()
    }

  /**
   * Top and bottom ignore layout direction; only the left and right sides swap.
   */
  override fun bottomPx(density: dimension.ScreenDensity) = with(density) {
    paddingValues.bottomPadding().roundToPx()
  }

  override fun leftPx(density: dimension.ScreenDensity, layoutDirection: dimension.Direction) =
    with(density) {
      (if (layoutDirection == dimension.Direction.Ltr) paddingValues.startPadding(layoutDirection)
        else paddingValues.endPadding(layoutDirection)).roundToPx()
    }

  override fun topPx(density: dimension.ScreenDensity): Int =
    with(density) {
      paddingValues.topPadding().roundToPx()
    }

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is PaddingValuesWrapper) return false
    return other.paddingValues == paddingValues
  }

  override fun hashCode(): Int {
    return paddingValues.hashCode()
  }

  override fun toString(): String {
    // The string always uses Ltr, so values print in start, top, end, bottom order whatever the
    // real direction. For example, start 4dp and end 8dp print as the first and third values.
    val ltr = dimension.Direction.Ltr

    val paddingValues = paddingValues

    val start = paddingValues.startPadding(ltr)

    val top = paddingValues.topPadding()

    val end = paddingValues.endPadding(ltr)

    val bottom = paddingValues.bottomPadding()

    return "PaddingValues(" +
        dimension.DpFormat.asString(start) + ", " +
        dimension.DpFormat.asString(top) + ", " +
        dimension.DpFormat.asString(end) + ", " +
        dimension.DpFormat.asString(bottom) +
        ")"
  }

}
