/*
 * Callback that hands a received access token to the input-PIN fragment's static handler.
 */
package app.multiprofile.callbacks

import dorvivio.phim.tv.ui.user.multi_profile.InputPinFragment

class PinFragmentTokenHandler(
    private val fragment: InputPinFragment
) : (String) -> Unit {
    override fun invoke(accessToken: String) {
        InputPinFragment.onAccessToken(fragment, accessToken)
    }
}
