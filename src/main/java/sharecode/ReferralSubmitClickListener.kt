package sharecode

import dorvivio.phim.tv.R
import dorvivio.phim.tv.customview.TextFieldInput
import dorvivio.phim.tv.ui.user.share_code.InputReferralCodeFragment

/**
 * Sends the typed code to be checked; the answer comes back through the view model's
 * resultLiveData.
 */
class ReferralSubmitClickListener(private val fragment: InputReferralCodeFragment) : () -> Unit {
    override fun invoke() {
        val code = fragment.view?.findViewById<TextFieldInput>(R.id.etInputCode)?.getText().orEmpty().trim()
        if (code.isNotEmpty()) {
            fragment.referralViewModel.validateReferral(code)
        }
    }
}
