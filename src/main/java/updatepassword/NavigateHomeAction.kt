package updatepassword

import androidx.navigation.fragment.NavHostFragment
import dorvivio.phim.tv.R
import dorvivio.phim.tv.ui.user.updatepassword.UpdatePasswordFragment

/**
 * Decrements the stored back stack count, marks home as visible and pops back to the home screen.
 */
class NavigateHomeAction(val fragment: UpdatePasswordFragment) : () -> Unit {
    override fun invoke() {
        fragment.preferenceStorage.backStackCount =
            when {
                // Decrements but never goes below zero: 3 becomes 2, and 0 stays 0.
                fragment.preferenceStorage.backStackCount > 0
                -> fragment.preferenceStorage.backStackCount - 1
                else -> 0
            }
        fragment.preferenceStorage.isHomeVisible = true
        // Zero means unset. An existing timestamp is kept.
        if (fragment.preferenceStorage.lastTimestamp == 0L) {
            fragment.preferenceStorage.lastTimestamp = System.currentTimeMillis()
        }
        // Skipped once state is saved. The preference updates above still apply.
        if (fragment.isStateSaved.not()) {
            NavHostFragment.findNavController(fragment).popBackStack(
                R.id.homeFragment,
                false
            )
        }
    }
}
