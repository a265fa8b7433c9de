/*
 * Returns the host activity's default ViewModel provider factory as Any on each call; throws if
 * the fragment is detached.
 */
package dorvivio.phim.tv.ui.player

import androidx.fragment.app.Fragment

class ActivityProvider(
    private val fragment: Fragment,
) : () -> Any {
    override fun invoke(): Any {
        val value = fragment.requireActivity().defaultViewModelProviderFactory
        return value
    }
}
