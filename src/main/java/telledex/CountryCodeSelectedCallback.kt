/*
 * Applies a country picked in the sheet to the phone input and to the activity view model. It sets
 * the displayed code, stores dialingCode and countryCode, and switches the placeholder.
 */
package telledex

import android.annotation.SuppressLint
import dorvivio.phim.tv.R
import dorvivio.phim.tv.shared.models.global.Country
import dorvivio.phim.tv.shared.ui.mobile.textinputlayout.GlobalInputPhone
import dorvivio.phim.tv.ui.user.register_or_login.RegisterAccountOrLoginFragment

class CountryCodeSelectedCallback(
    val phoneInput: GlobalInputPhone,
    val fragment: RegisterAccountOrLoginFragment
): CountryCodeDialog.Callback {
    @SuppressLint("CheckResult")
    override fun onCountrySelected(country: Country) {
        phoneInput.setCountryCode("+${country.dialingCode}")
        RegisterAccountOrLoginFragment.getActivityViewModel(fragment).dialingCode = "+${country.dialingCode}"
        // The typed number is cleared only when the country actually changes. This comparison must
        // run before countryCode is overwritten below.
        if (RegisterAccountOrLoginFragment.getActivityViewModel(fragment).countryCode != country.countryCode.toString()) {
            phoneInput.clearInput()
        }
        RegisterAccountOrLoginFragment.getActivityViewModel(fragment).countryCode = country.countryCode.toString()
        phoneInput.setPlaceholder(
            if (country.countryCode == "US") {
                fragment.getString(R.string.place_holder_phone_global)
            } else {
                fragment.getString(R.string.place_holder_phone)
            }
        )
    }
}
