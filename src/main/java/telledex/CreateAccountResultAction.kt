package telledex

import app.dispatch2.UiUtils
import dorvivio.phim.tv.shared.models.Result
import dorvivio.phim.tv.ui.user.register_or_login.CreateAccountOrLoginViewModel

class CreateAccountResultAction(
    val viewModel: CreateAccountOrLoginViewModel,
    val email: String
): (Result<*>) -> Unit {
    /**
     * Loading is hidden before the result is handled. validEmail tells the handler whether the
     * given value is a well-formed email.
     */
    override fun invoke(result: Result<*>) {
        viewModel.hideLoading()
        CreateAccountOrLoginViewModel.handleLoginResult(
            viewModel,
            result,
            false,
            validEmail = UiUtils.isValidEmail(email)
        )
    }
}
