package app.base

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/** A ViewModel whose tasks run in its own scope, cancelled when it is cleared. */
abstract class BaseViewModel : ViewModel() {
    companion object {
        @JvmStatic
        fun launch(viewModel: BaseViewModel, task: suspend (CoroutineScope) -> Unit): Job =
            viewModel.viewModelScope.launch { task(this) }
    }
}
