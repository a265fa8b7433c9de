package app.common2

import androidx.lifecycle.ViewModel

open class DisposableViewModel : ViewModel() {
    private var disposables: io.reactivex.disposables.CompositeDisposable? = null
    override fun onCleared() {
        clearDisposables()
        // The field is dropped after clearing; a later getDisposables() call creates a new
        // container.
        disposables = null
    }

    fun io.reactivex.disposables.Disposable.addDisposable(): io.reactivex.disposables.Disposable {
        // Returns the receiver so the call can end a chain.
        getDisposables()?.add(this)
        return this
    }

    fun clearDisposables() {
        getDisposables()?.dispose()
    }

    fun removeDisposable(disposable: io.reactivex.disposables.Disposable?): io.reactivex.disposables.Disposable? {
        disposable?.let { getDisposables()?.remove(it) }
        // Always returns null, so a caller can clear its own reference in the same assignment.
        return null
    }

    // A disposed container is replaced by a fresh one
    fun getDisposables(): io.reactivex.disposables.CompositeDisposable? {
        disposables?.takeIf { !it.isDisposed }?.let { it1 -> return it1 }
            ?: run {
                return io.reactivex.disposables.CompositeDisposable().also { disposables = it }
            }
    }
}
