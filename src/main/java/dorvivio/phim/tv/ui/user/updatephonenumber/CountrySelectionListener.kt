/*
 * Updates the phone form when a country is picked in the country code dialog. The input shows the
 * new dialing code, and the shared activity view model stores the dialing and country codes. The
 * placeholder text has one value for US and another for every other country.
 */
package dorvivio.phim.tv.ui.user.updatephonenumber

import android.annotation.SuppressLint
import telledex.CountryCodeDialog
import dorvivio.phim.tv.R
import dorvivio.phim.tv.shared.models.global.Country
import dorvivio.phim.tv.shared.ui.mobile.textinputlayout.GlobalInputPhone

class CountrySelectionListener(
    private val phoneInput: GlobalInputPhone,
    private val fragment: UpdatePhoneNumberFragment
) : CountryCodeDialog.Callback {

    @SuppressLint("CheckResult")
    override fun onCountrySelected(country: Country) {

        phoneInput.setCountryCode("+" + country.dialingCode)

        // This comparison must run before the view model fields below are overwritten. Picking the
        // country already stored keeps the typed number, and picking a different one clears it.
        if (fragment.activityViewModel.countryCode != country.countryCode.toString()) {
            phoneInput.clearInput()
        }
        fragment.activityViewModel.dialingCode = "+" + country.dialingCode
        fragment.activityViewModel.countryCode = country.countryCode.toString()
        if (country.countryCode == "US") {
            phoneInput.setPlaceholder(fragment.getString(R.string.place_holder_phone_global))
        } else {
            phoneInput.setPlaceholder(fragment.getString(R.string.place_holder_phone))
        }
    }
}
