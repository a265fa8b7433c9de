package dorvivio.phim.tv.ui.user.updatephonenumber

import app.common2.showToast
import android.net.Uri
import androidx.core.os.bundleOf
import androidx.navigation.fragment.findNavController
import app.util2.findNavControllerSafe
import app.bytes.navigateSafe
import dorvivio.phim.tv.R

class PostUpdateNavigator(private val fragment: UpdatePhoneNumberFragment) : Function0<Unit> {
    override fun invoke() {
        // The retry count drops by one per call but never goes below zero.
        if (fragment.preferenceStorage.getOtpRetries() > 0) {
            fragment.preferenceStorage.setOtpRetries(fragment.preferenceStorage.getOtpRetries() - 1)
        } else {
            fragment.preferenceStorage.setOtpRetries(0)
        }
        fragment.preferenceStorage.setOtpVerified(true)
        // 0L means no time is stored, so only the first call records a timestamp and later calls
        // keep it.
        if (fragment.preferenceStorage.getLastOtpTime() == 0L) {
            fragment.preferenceStorage.setLastOtpTime(System.currentTimeMillis())
        }

        // Preferences are written before this check, so they persist even when navigation is
        // skipped after state is saved.
        if (fragment.isStateSaved) return

        val isWatching =
            fragment.arguments?.getInt("POPBACK_ACTION", 0) == R.id.paymentFragment
        // Both cases close this screen. "Home" also reloads the home screen while keeping its
        // position.
        if (fragment.from == "Home" || (fragment.from == "UPDATE_PHONE" && fragment.preferenceStorage.getOtpVerified())) {
            fragment.findNavControllerSafe()?.popBackStack()

            if (fragment.from == "Home") {
                fragment.findNavController().navigate(
                    Uri.parse("exampleapp://app.example/home?reloadAll=true&keepPosition=true&submenuIndex=0")
                )
            }
        } else {

            // Opened from payment (POPBACK_ACTION equals paymentFragment): go back there instead
            // of to the lobby.
            if (isWatching) {
                fragment.showToast(
                    fragment.getString(R.string.login_continue_payment)
                )
                fragment.findNavControllerSafe()?.popBackStack(R.id.paymentFragment, false)
            } else {
                fragment.findNavController().navigateSafe(
                    R.id.action_to_lobbyFragment, bundleOf(
                        "MP_TOAST_MESSAGE" to
                            fragment.getString(R.string.login_success)
                    )
                )
            }
        }

    }

}
