package app.details.actions

import androidx.activity.result.ActivityResultCallback
import androidx.lifecycle.Observer
import dorvivio.phim.tv.shared.models.billing.TVODBilling
import dorvivio.phim.tv.shared.models.zaltevan.TermConditionResponseDetail
import dorvivio.phim.tv.ui.details.LiveStreamDetailFragment

/**
 * The live stream detail screen's observer and permission callback; [kind] picks the branch.
 * 0/1: storage permission for sharing the winner/loser result image; 7: the view model's
 * fullscreen (paused) state lays the video out; 10: the game terms detail drives the invite;
 * 14: the stream's TVOD billing sets up the comment/order area.
 * Kinds 2-6, 8, 9, 11-13 (remind, upgrade, metadata, VIP required, detail, favourite, dialog and
 * terms events) have no handler on the screen in this tree yet: their values are not acted on here.
 */
class LiveStreamDetailCallback(
    private val fragment: LiveStreamDetailFragment,
    private val kind: Int,
) : Observer<Any?>, ActivityResultCallback<Boolean> {

    override fun onActivityResult(granted: Boolean) {
        if (granted != true) return
        when (kind) {
            0 -> fragment.shareImageToFacebook("rv_share_result_winner")
            1 -> fragment.shareImageToFacebook("rv_share_result_loser")
        }
    }

    override fun onChanged(value: Any?) {
        when (kind) {
            7 -> (value as Boolean?)?.let { fragment.applyVideoLayout(it) }
            10 -> (value as TermConditionResponseDetail?)?.let { fragment.handleInviteState(it) }
            14 -> (value as TVODBilling?)?.let { fragment.updateCommentInput(it) }
        }
    }
}
