package dorvivio.phim.tv.ui.user.register_or_login

import androidx.lifecycle.ViewModel
import dorvivio.phim.tv.shared.models.user.Profile

/**
 * State of the password sign-in screen: the account being signed in (email or phone with its
 * country code) and the signed-in profile. Declining an account restore clears it.
 */
class LoginViewModel : ViewModel() {
    private var emailValue = ""
    private var phoneNumberValue = ""
    private var loggedIn = false
    private var profileValue: Profile? = null
    var countryCode = ""

    val email: String get() = emailValue

    /** The account typed for this sign-in: the email, else the phone number. */
    val username: String get() = emailValue.ifEmpty { phoneNumberValue }

    val isLoggedIn: Boolean get() = loggedIn

    val profile: Profile? get() = profileValue

    fun setEmail(email: String) {
        emailValue = email
    }

    fun setPhoneNumber(phoneNumber: String) {
        phoneNumberValue = phoneNumber
    }

    fun setLoggedIn(loggedIn: Boolean) {
        this.loggedIn = loggedIn
    }

    fun setProfile(profile: Profile?) {
        profileValue = profile
    }
}
