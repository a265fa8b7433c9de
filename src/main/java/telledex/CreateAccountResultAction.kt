package telledex

import app.dispatch2.UiUtils
import dorvivio.phim.tv.shared.models.Result
import dorvivio.phim.tv.shared.models.user.BaseResp
import dorvivio.phim.tv.shared.models.user.LoginResponse
import dorvivio.phim.tv.ui.user.register_or_login.CreateAccountOrLoginViewModel

class CreateAccountResultAction(
    val viewModel: CreateAccountOrLoginViewModel,
    val email: String
): (Result<*>) -> Unit {
    /**
     * Loading is hidden before the result is handled. isEmail tells the handler whether the
     * given value is a well-formed email.
     */
    override fun invoke(result: Result<*>) {
        viewModel.hideLoading()
        CreateAccountOrLoginViewModel.handleLoginResult(
            viewModel,
            @Suppress("UNCHECKED_CAST")
            (result as Result<BaseResp<LoginResponse>>),
            false,
            isEmail = UiUtils.isValidEmail(email)
        )
    }
}
