package app.details.actions

import androidx.activity.result.ActivityResultCallback
import androidx.lifecycle.Observer
import app.popup.PopupDialog
import app.popup.PopupPayload
import app.popup.TvodPopupFragment
import dorvivio.phim.tv.shared.models.billing.TVODBilling
import dorvivio.phim.tv.shared.models.event.EventProperties
import dorvivio.phim.tv.shared.models.detailvod.DetailLiveStream
import dorvivio.phim.tv.shared.models.zaltevan.TermConditionResponseDetail
import dorvivio.phim.tv.ui.details.LiveStreamDetailFragment

/**
 * The live stream detail screen's observer and permission callback; [kind] picks the branch.
 * 0/1: storage permission for sharing the winner/loser result image; 7: the view model's
 * fullscreen (paused) state lays the video out; 10: the game terms detail drives the invite;
 * 14: the stream's TVOD billing sets up the comment/order area; 9: the view model's "ui/require_login"
 * (a guest's comment, a force-login stream) opens the login screen, its expired-payment event (106) the
 * purchase-expired popup, its "ui/show_dialog" the paywall popup (closed by "ui/dismiss_dialog"), its
 * "ui/show_toast" a toast; 6: the first detail of a stream
 * with the live quiz (type 1) asks for the game's terms, whose answer (kind 10) drives the invite.
 * 4: the stream's metadata (livePlaybackEvents, one-shot: it reaches one observer only, often this
 * one) goes on to the player's end handler (LiveStreamObserver kind 2).
 * Kinds 2, 3, 5, 8, 11-13 (remind, upgrade, VIP required, favourite and terms events)
 * have no handler on the screen in this tree yet: their values are not acted on here.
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

    /** The game's terms are asked for once per screen (the detail is refreshed periodically). */
    private var termsAsked = false

    override fun onChanged(value: Any?) {
        when (kind) {
            7 -> (value as Boolean?)?.let { fragment.applyVideoLayout(it) }
            4 -> LiveStreamObserver(fragment.playerFragment, 2).onChanged(value)
            10 -> (value as TermConditionResponseDetail?)?.let { fragment.handleInviteState(it) }
            14 -> (value as TVODBilling?)?.let { fragment.updateCommentInput(it) }
            6 -> (value as DetailLiveStream?)?.takeIf { it.type == 1 && !termsAsked && fragment.gameFragment == null }?.let {
                termsAsked = true
                fragment.viewModel.loadTermsDetail(it.id)
            }
            9 -> when ((value as EventProperties?)?.eventName) {
                "ui/require_login" -> fragment.navigateToLogin()
                // The paywall (a VIP event for a user without the package): its button routes to payment.
                "ui/show_dialog" -> (value?.params?.get("dialog_type") as? String)?.let { type ->
                    val popup = PopupDialog.newInstance(false).apply { listener = LiveStreamPaymentListener(fragment, type); setPopupType(type) }
                    if (!fragment.isStateSaved) popup.show(fragment.childFragmentManager, "ui/show_dialog")
                }
                "ui/dismiss_dialog" -> (fragment.childFragmentManager.findFragmentByTag("ui/show_dialog") as? PopupDialog)?.dismissAllowingStateLoss()
                "ui/show_toast" -> fragment.showToast(value?.params?.get("message") as? String)
                // 106 on the stream's TVOD offer: the purchase-expired popup, whose only button closes it.
                "ui/dialog/action_livestream_expiry_payment" -> {
                    fragment.tvodPopupFragment = TvodPopupFragment(PopupPayload.PopupLivePurchaseExpiredPayload(), null)
                    fragment.tvodPopupFragment?.show(fragment.childFragmentManager, null)
                }
            }
        }
    }
}
