/*
 * Returns the host activity's ViewModelStore on each call, so ViewModels kept there are shared
 * with the activity.
 */
package dorvivio.phim.tv.ui.player

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

class ActivityViewModelStoreProvider(
    private val fragment: Fragment,
) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        // requireActivity throws IllegalStateException if the fragment is not attached.
        val value = fragment.requireActivity().viewModelStore
        return value
    }
}
