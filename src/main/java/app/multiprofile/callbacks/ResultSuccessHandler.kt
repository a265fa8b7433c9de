/*
 * Sets the lobby model's success flag: true only when data is a BaseResp with code 0, and false
 * for null data.
 */
package app.multiprofile.callbacks

import dorvivio.phim.tv.shared.models.Result
import dorvivio.phim.tv.shared.models.user.BaseResp
import dorvivio.phim.tv.ui.user.multi_profile.LobbyViewModel

class ResultSuccessHandler(
    private val model: LobbyViewModel
) : (Result<*>) -> Unit {

    override fun invoke(response: Result<*>) {
        // Non-null data of another type makes this cast throw.
        val resp = response.data as BaseResp<*>?
        model.successEvent.setValue(resp?.code == 0)
    }
}
