package app.math

import kotlin.math.pow
import kotlin.math.roundToInt

/** This value rounded to [decimals] decimal places, e.g. 2.1666f.roundTo(3) is 2.167f. */
fun Float.roundTo(decimals: Int): Float {
    val factor = 10f.pow(decimals)
    return (this * factor).roundToInt() / factor
}
