/*
 * Returns the same wrapped fragment instance on every call.
 */
package dorvivio.phim.tv.ui.player

import androidx.fragment.app.Fragment

class FragmentSelfProvider(
    private val fragment: Fragment,
) : () -> Fragment {
    override fun invoke(): Fragment {
        return fragment
    }
}
