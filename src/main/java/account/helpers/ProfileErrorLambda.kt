package account.helpers

import app.common2.showToast
import dorvivio.phim.tv.R
import dorvivio.phim.tv.ui.user.AccountFragment

class ProfileErrorLambda(private val fragment: AccountFragment) : ((it: Int) -> Unit) {

    /**
     * Only code 109 reloads the profile list. Every other code shows the generic error toast and
     * nothing else.
     */
    override operator fun invoke(it: Int) {
        fragment.hideLoading()
        // 109: the selected profile was not found
        if (it == 109) {
            fragment.showToast(fragment.getString(
                    R.string.multi_profile_user_not_found))
            fragment.lobbyViewModel.loadProfiles()
        } else {
            fragment.showToast(fragment.getString(
                    R.string.multi_profile_error_msg))
        }
    }
}
