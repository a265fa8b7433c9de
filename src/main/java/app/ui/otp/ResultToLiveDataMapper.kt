package app.ui.otp

import androidx.lifecycle.z_2
import dorvivio.phim.tv.shared.models.Result
import dorvivio.phim.tv.ui.user.authenotp.AuthenOtpViewModel

/**
 * Forwards result.data to profileResult for every status, not only success.
 */
internal class ResultToLiveDataMapper(private val viewModel: AuthenOtpViewModel) : (Result<*>) -> Unit {
    override fun invoke(result: Result<*>) {
        (viewModel.profileResult as z_2<Any?>).l(result.data)
    }
}
