package app.viewmodel.creation

import androidx.lifecycle.ViewModel
import kotlin.reflect.KClass

/**
 * Initializer for a specific [clazz] that uses [initializer] to create an instance of this
 * [ViewModel].
 */
public class Initializer(val clazz: KClass<*>, val initializer: (MutableExtras) -> ViewModel)
