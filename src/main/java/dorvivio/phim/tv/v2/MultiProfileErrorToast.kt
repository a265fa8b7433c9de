/*
 * Function value that shows the multi-profile error string resource as a toast on the given
 * activity.
 */
package dorvivio.phim.tv.v2

import app.common2.AppActivity
import dorvivio.phim.tv.R

class MultiProfileErrorToast(private val activity: DorviVioActivity) :
    () -> Unit {
    /**
     * Invokes the function.
     */
    override fun invoke() {
        AppActivity.showToast(activity, activity.getString(R.string.multi_profile_error_msg))
    }
}
