/*
 * Handles the encryption result. It keeps the encrypted credential only for a non-empty success
 * and otherwise clears it, then always continues sign-up navigation with true.
 */
package telledex

import dorvivio.phim.tv.shared.models.Result
import dorvivio.phim.tv.ui.user.register_or_login.CreatePasswordFragment

class CreatePasswordResultHandler(private val fragment: CreatePasswordFragment) : Function1<Result<*>, Unit> {
    override fun invoke(result: Result<*>) {
        when {
            result.status == Result.Status.SUCCESS && !(result.data as CharSequence?).isNullOrEmpty() -> fragment.viewModel.appStore.saveEncryptedCredential(
                result.data as String
            )
            else -> fragment.viewModel.appStore.clearEncryptedCredential()
        }

        // The stored login method becomes the login type only on success, even when the data was
        // empty.
        if (result.status == Result.Status.SUCCESS)
            fragment.preferenceStorage.setLoginType(fragment.preferenceStorage.loginMethod)

        fragment.navigateAfterSignUp(true)
    }
}
