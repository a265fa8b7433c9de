/*
 * Dispatches a share action with no payload to the layout's dispatcher each time it is invoked.
 */
package app.voting.zaltevan

import dorvivio.phim.tv.features.voting_zaltevan_s2.VotingZalteVanLayout
import dorvivio.phim.tv.shared.models.ribbon.ActionWrapper

class ShareAction(private val layout: VotingZalteVanLayout) : Function0<Unit> {
    override fun invoke() {
        layout.actionDispatcher.dispatch(ActionWrapper("ui/zaltevan/share"))
    }
}
