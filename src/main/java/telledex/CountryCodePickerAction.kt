/*
 * Opens the country code sheet as a no-argument action, routing the chosen country back through
 * CountryCodeSelectedCallback.
 */
package telledex

import dorvivio.phim.tv.shared.ui.mobile.textinputlayout.GlobalInputPhone
import dorvivio.phim.tv.ui.user.register_or_login.RegisterAccountOrLoginFragment

class CountryCodePickerAction(
    val registerFragment: RegisterAccountOrLoginFragment,
    val phoneInput: GlobalInputPhone
): () -> Unit {
    override fun invoke() {
        val fragment = CountryCodeDialog(
            CountryCodeSelectedCallback(
                phoneInput,
                registerFragment
            )
        )
        // Nothing opens without a fragment manager. The sheet starts from the view model's
        // dialingCode, or "+84" when that is null.
        registerFragment.fragmentManager?.let { manager ->
            fragment.newInstance(
                RegisterAccountOrLoginFragment.getActivityViewModel(registerFragment).dialingCode ?: "+84"
            ).apply {
                show(manager, fragment.tag)
            }
        }
    }
}
