package app.ui.otp

import androidx.lifecycle.MutableLiveData
import dorvivio.phim.tv.shared.models.Result
import dorvivio.phim.tv.ui.user.authenotp.AuthenOtpViewModel

/**
 * Forwards result.data to profileLiveData for every status, not only success.
 */
internal class ResultToLiveDataMapper(private val viewModel: AuthenOtpViewModel) : (Result<*>) -> Unit {
    override fun invoke(result: Result<*>) {
        (viewModel.profileResult as MutableLiveData<Any?>).setValue(result.data)
    }
}
