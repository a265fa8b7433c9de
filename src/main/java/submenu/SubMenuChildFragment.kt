package submenu

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import app.reminder.FragmentViewModelFactories
import app.reminder.FragmentViewModelStores

/**
 * Does nothing, for places that require an action.
 */
class NoOpAction : () -> Unit {
    override fun invoke() {

    }
}

internal class ActivityViewModelStoreProvider(private val fragment: Fragment) :
    () -> ViewModelStore {
    /**
     * Resolves the view-model store from the fragment's activity through FragmentViewModelStores.
     */
    override fun invoke(): ViewModelStore = FragmentViewModelStores.getActivityViewModelStore(fragment, "requireActivity()", "requireActivity().viewModelStore")
}

internal class RequireActivityProvider(private val fragment: Fragment) : () -> Any {
    override fun invoke(): Any = FragmentViewModelFactories.getActivityViewModelFactory(fragment, "requireActivity()")
}
internal class OwnerViewModelStoreProvider(private val ownerProducer: () -> ViewModelStoreOwner) :
    () -> ViewModelStore {
    /**
     * The owner is produced again on every call rather than captured once.
     */
    override fun invoke(): ViewModelStore = ownerProducer().viewModelStore
}


/**
 * Always returns the fragment given at construction.
 */
internal class FragmentProvider(private val fragment: Fragment) : () -> Fragment {
    override fun invoke(): Fragment = fragment
}
