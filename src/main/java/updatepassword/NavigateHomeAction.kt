package updatepassword

import androidx.navigation.fragment.NavHostFragment
import dorvivio.phim.tv.R
import dorvivio.phim.tv.ui.user.updatepassword.UpdatePasswordFragment

/**
 * Counts down the bind-account prompts left, marks the prompt as shown, records when it was first
 * skipped, and pops back to the home screen.
 */
class NavigateHomeAction(val fragment: UpdatePasswordFragment) : () -> Unit {
    override fun invoke() {
        fragment.preferenceStorage.bindingAccountTime =
            when {
                // Decrements but never goes below zero: 3 becomes 2, and 0 stays 0.
                fragment.preferenceStorage.bindingAccountTime > 0
                -> fragment.preferenceStorage.bindingAccountTime - 1
                else -> 0
            }
        fragment.preferenceStorage.isShowBindingAccount = true
        // Zero means unset. An existing timestamp is kept.
        if (fragment.preferenceStorage.bindAccountRefreshDayCount == 0L) {
            fragment.preferenceStorage.bindAccountRefreshDayCount = System.currentTimeMillis()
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
