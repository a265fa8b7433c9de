/*
 * Base ViewModel that collects Rx subscriptions in one CompositeDisposable and disposes all of
 * them when the ViewModel is cleared. getDisposables replaces a container that has been disposed,
 * so subscriptions added after clearDisposables are tracked instead of being disposed at once.
 */
package app.common2

import androidx.lifecycle.ViewModel
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

open class DisposableViewModel : ViewModel() {
    private var disposables: CompositeDisposable? = null
    override fun onCleared() {
        clearDisposables()
        disposables = null
    }

    fun addDisposable(disposable: Disposable): Disposable {
        // Returns the disposable so the call can end a chain.
        getDisposables()?.add(disposable)
        return disposable
    }

    fun clearDisposables() {
        getDisposables()?.dispose()
    }

    fun removeDisposable(disposable: Disposable?): Disposable? {
        disposable?.let { getDisposables()?.remove(it) }
        // The result is always null. CompositeDisposable.remove also disposes the removed
        // subscription.
        return null
    }

    // A disposed container is replaced by a fresh one
    fun getDisposables(): CompositeDisposable? {
        disposables?.takeIf { !it.isDisposed }?.let { it1 -> return it1 }
            ?: run {
                return CompositeDisposable().also { disposables = it }
            }
    }
}
