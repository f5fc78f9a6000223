package app.viewmodel.creation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.c0_2

/**
 * Factory for creation of [ViewModel] objects.
 *
 * This factory uses the given [Initializer]s for the creation of [ViewModel] objects. Each
 * [Initializer].clazz is used as an identifier to find a proper [Initializer].
 */
public class InitializerFactory(
    @Suppress("ArrayReturn") vararg public val initializers: Initializer
) : c0_2 {

    /**
     * Creates a new instance of the given [Class].
     *
     * This factory will search through given `initializers` for the [Initializer] matching given
     * [Class] and uses it to create an instance of the ViewModel.
     *
     * @param modelClass a `Class` whose instance is requested
     * @param extras the [MutableExtras] handed to the matching initializer
     * @return a newly created ViewModel
     * @throws IllegalArgumentException if the given ViewModel class didn't match any of the
     *   provided [Initializer]s [Initializer.clazz].
     */
    public override fun c(modelClass: Class<*>, extras: MutableExtras): ViewModel {
        // Initializers are matched by KClass, so the Java Class is converted first; a Class never
        // equals a KClass.
        val kClass = modelClass.kotlin
        // The first initializer with a matching clazz wins; factories made by
        // InitializerBuilder.build hold at most one per class.
        val viewModel =
            initializers.firstOrNull { it.clazz == kClass }?.initializer?.invoke(extras)
        // Throws IllegalArgumentException when no initializer matched.
        requireNotNull(viewModel) { "No initializer set for given class ${kClass.simpleName}" }
        return viewModel
    }
}
