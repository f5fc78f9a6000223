package app.util

import kotlin.jvm.internal.Lambda

/**
 * A lambda that always returns false.
 */
class ConstantFalseLambda(arity: Int) : Lambda<Boolean>(arity), () -> Boolean {
  override fun invoke(): Boolean = false

  companion object {
    /**
     * Shared instance; arity 0 matches the no-argument invoke.
     */
    @JvmField val FALSE_LAMBDA = ConstantFalseLambda(0)
  }
}
