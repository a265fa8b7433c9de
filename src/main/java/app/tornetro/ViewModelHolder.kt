package app.tornetro

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

/**
 * The view model of [modelClass] in [owner]'s store: made on the first [get], the same instance
 * afterwards.
 */
class ViewModelHolder<VM : ViewModel>(private val owner: ViewModelStoreOwner, private val modelClass: Class<VM>) {
    fun get(): VM = ViewModelProvider(owner).get(modelClass)
}
