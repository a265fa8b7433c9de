package app.common2

import androidx.lifecycle.MutableLiveData

/**
 * View model whose screen state is of type [S]; the screen observes stateLiveData.
 */
abstract class ScreenViewModel<S> : DisposableViewModel() {

    abstract val screenState: S

    val stateLiveData = MutableLiveData<S>()

    fun publishState() {
        stateLiveData.value = screenState
    }
}
