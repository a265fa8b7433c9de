/*
 * On a successful profile result, sends a bind-account login analytics event tagged with the user
 * type, then posts whether the profile is premium. Other statuses and a null profile are ignored.
 */
package updatepassword

import dorvivio.phim.tv.analytics.AnalyticsManager
import dorvivio.phim.tv.shared.models.Result
import dorvivio.phim.tv.shared.models.event.EventProperties
import dorvivio.phim.tv.shared.models.user.Profile
import dorvivio.phim.tv.ui.user.updatepassword.UpdatePasswordViewModel

/**
 * Tracks the bind account login event for the loaded profile and posts whether it is premium.
 */
class TrackLoginProfileHandler(val viewModel: UpdatePasswordViewModel) : (Result<*>) -> Unit {
    override fun invoke(it: Result<*>) {
        when (it.status) {
            // Only is_premium == 1 counts as "VIP"; any other value, such as 0, is tagged "free".
            Result.Status.SUCCESS -> {
                (it.data as Profile?)?.let { profile ->
                    val userType = if (profile.is_premium == 1) "VIP" else "free"
                    val properties = EventProperties()
                    properties.eventName = "login_bind_account_pass"
                    val params = properties.params
                    params["flow_name"] = "Bind account - LogIn"
                    params["current_page"] = "input_pass"
                    params["user_type"] = userType
                    AnalyticsManager.trackEvent(properties)
                    // isLoading is nullable, so nothing is posted when it is null; the value
                    // posted is the premium flag, true only for is_premium == 1.
                    viewModel.isLoading?.setValue(profile.is_premium == 1)
                }
            }
            else -> {}
        }
    }
}
