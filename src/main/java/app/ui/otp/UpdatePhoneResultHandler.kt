/*
 * Handles the update-phone response. On success it shows a toast and pops back to
 * navDestinationId, or, when that destination is not on the back stack, pops the previous entry
 * inclusively. Failures are written to the view model's errorMessage.
 */
package app.ui.otp

import app.util.MiscUtils
import app.util2.findNavControllerSafe
import app.util2.fromJson
import retrofit2.HttpException
import dorvivio.phim.tv.R
import dorvivio.phim.tv.shared.models.Result
import dorvivio.phim.tv.shared.models.user.BaseResp
import dorvivio.phim.tv.ui.user.authenotp.AuthenOtpFragment

internal class UpdatePhoneResultHandler(private val fragment: AuthenOtpFragment, private val navDestinationId: Int) : (Result<*>) -> Unit {
    override fun invoke(result: Result<*>) {
        when (result.status) {
            Result.Status.SUCCESS -> {
                val baseResp = result.data as? BaseResp<*>
                // A null body and a body that is not isSuccess both take the error branch.
                if (baseResp != null && baseResp.isSuccess) {
                    fragment.showToast(fragment.resources.getString(R.string.update_phone_number_success))
                    fragment.findNavControllerSafe()?.let {
                        // When popBackStack(navDestinationId, false) returns true, the fallback below is
                        // skipped.
                        if (it.popBackStack(navDestinationId, false)) return

                        // When there is no previous entry the id defaults to 0, and that 0 is
                        // passed to popBackStack.
                        val prevPopUpDestination = MiscUtils.findNavController(fragment).previousBackStackEntry?.destination?.id ?: 0
                        fragment.findNavControllerSafe()?.popBackStack(prevPopUpDestination, true)
                    }
                } else {
                    // A null body or a null message gives an empty error string.
                    fragment.authenOtpViewModel.errorMessage.setValue(baseResp?.errorMessage ?: "")
                }
            }

            Result.Status.ERROR -> {
                // Only an HttpException throwable supplies a body to parse; other throwables hand null to
                // fromJson.
                fromJson((result.throwable as? HttpException)?.response()?.errorBody()?.string(), BaseResp::class.java).let {
                    // A body that fails to parse or has no message also leads to an empty string.
                    fragment.authenOtpViewModel.errorMessage.setValue(it?.errorMessage ?: "")
                }
            }

            else -> { }
        }
    }
}
