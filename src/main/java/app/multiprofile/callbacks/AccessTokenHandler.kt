/*
 * Adapts a (String) -> Unit callback so that each access token it receives goes to
 * InputPinFragment.onAccessToken with the bound fragment.
 */
package app.multiprofile.callbacks

import dorvivio.phim.tv.ui.user.multi_profile.InputPinFragment

class AccessTokenHandler(private val fragment: InputPinFragment) : (String) -> Unit {
    override fun invoke(accessToken: String) {
        InputPinFragment.onAccessToken(fragment, accessToken)
    }
}
