/*
 * Starts playback for the host's live stream. If isPremium is 5 and billing is invalid, it checks
 * access for the current content instead. Otherwise it loads the stream from the arguments.
 */
package app.details.actions

import app.billing3.isNotValidBilling

class LiveStreamPlayAction(private val host: LiveStreamPlayerFragment) : () -> Unit {
    override fun invoke() {
        val ls = host.liveStreamViewModel?.liveStreamDetail?.value
        val isLiveTV = ls != null && ls.isPremium == 5
        if (isLiveTV) {
            // A missing billing value counts as valid.
            val noBilling = host.liveStreamViewModel?.billing?.value?.isNotValidBilling() == true
            if (noBilling) {
                host.liveStreamViewModel?.checkPlaybackAccess(host.liveStreamViewModel?.currentContentId ?: "")
            } else {
                host.getLiveStreamDetailFragment()?.loadStreamFromArguments()
            }
        } else {
            host.getLiveStreamDetailFragment()?.loadStreamFromArguments()
        }
    }
}
