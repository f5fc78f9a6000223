package app.util

import kotlin.jvm.internal.Lambda
import app.util.a_2

/**
 * A lambda that ignores its argument and returns [Unit]. Both shared instances behave the same.
 */
class UnitLambda(arity: Int, val variant: Int) : Lambda<Unit>(arity), (a_2) -> Unit {
  companion object {
    @JvmField val FIRST_INSTANCE = UnitLambda(1, 0)
    @JvmField val SECOND_INSTANCE = UnitLambda(1, 1)
  }

  /**
   * Both variants return Unit, so the two instances are interchangeable.
   */
  override fun invoke(value: a_2): Unit = when (variant) {
    0 -> Unit
    else -> Unit
  }
}
