/*
 * Acts as a modifier local that provides, under the consumed-insets key, this node's fixed
 * paddings combined with the insets ancestors have already consumed. Its provided value is an
 * empty inset until onLocalsUpdated reads the ancestors' value, and it is rebuilt on every later
 * update.
 */
package app.compose.lambdas

import runtime.ComposerUtils
import runtime.MutableFlag

class PaddingValuesProvider(
  val paddingValues: PaddingSpec
) : modifierlocal.LocalConsumer, modifierlocal.LocalProvider {

  // insets provided to descendants; empty until the consumed insets are known
  val paddingState: MutableFlag<InsetsSource> = ComposerUtils.mutableState(EmptyInsets())

  override val key: modifierlocal.LocalKey
    get() = InsetsLocals.consumed

  override fun providedValue(): InsetsSource {
    return paddingState.getValue()
  }

  override fun onLocalsUpdated(scope: modifierlocal.LocalReadScope) {

    // combine these paddings with the insets consumed by ancestors
    val consumedInsets = scope.current(InsetsLocals.consumed) as InsetsSource

    val paddingInsets = PaddingValuesWrapper(paddingValues = paddingValues)

    val combined = CombinedInsets(paddingInsets, consumedInsets)

    paddingState.setValue(
      combined
    )
  }

  /**
   * Equality and hash depend only on the padding spec, not on the current state.
   */
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is PaddingValuesProvider) return false

    return other.paddingValues == paddingValues
  }

  override fun hashCode(): Int {
    return paddingValues.hashCode()
  }

}
