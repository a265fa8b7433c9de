package app.common2

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import dorvivio.phim.tv.shared.models.event.EventProperties

/**
 * View model of a screen with one state object: the screen observes liveState() and the toasts
 * the view model asks for.
 */
open class BaseViewModel : DisposableViewModel() {

    private val state = MutableLiveData<Any?>()

    val toastEvent = MutableLiveData<EventProperties>()

    /** The state object; subclasses name it viewState, getState() or currentState(). */
    open val viewState: Any?
        get() = null

    open fun getState(): Any? = viewState

    open fun currentState(): Any? = getState()

    fun liveState(): LiveData<Any?> = state

    /** Publishes the current state to the screen. */
    fun publishState() {
        state.value = currentState()
    }
}
