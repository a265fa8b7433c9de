package app.common2

import androidx.lifecycle.ViewModel

open class DisposableViewModel : ViewModel() {
    private var disposables: pi.a_2? = null
    override fun onCleared() {
        clearDisposables()
        // The field is dropped after clearing; a later getDisposables() call creates a new
        // container.
        disposables = null
    }

    fun pi.b_2.addDisposable(): pi.b_2 {
        // Returns the receiver so the call can end a chain.
        getDisposables()?.b(this)
        return this
    }

    fun clearDisposables() {
        getDisposables()?.dispose()
    }

    fun removeDisposable(disposable: pi.b_2?): pi.b_2? {
        getDisposables()?.e(disposable)
        // Always returns null, so a caller can clear its own reference in the same assignment.
        return null
    }

    // A disposed container is replaced by a fresh one
    fun getDisposables(): pi.a_2? {
        disposables?.takeIf { !it.isDisposed }?.let { it1 -> return it1 }
            ?: run {
                return pi.a_2(0).also { disposables = it }
            }
    }
}
