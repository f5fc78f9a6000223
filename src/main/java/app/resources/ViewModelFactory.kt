/*
 * A shared ViewModel factory that ignores creation extras and hands the construction of each
 * requested class to DescriptorResolver.
 */
package app.resources

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras
import app.viewmodel.DescriptorResolver
import kotlin.reflect.KClass

class ViewModelFactory : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: KClass<T>, extras: CreationExtras): T {
        return DescriptorResolver.createViewModel(modelClass.java)
    }

    companion object {
        val instance = ViewModelFactory()
    }
}
