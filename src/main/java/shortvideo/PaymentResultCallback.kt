/*
 * Reacts to the short video payment popup. The no-argument onCancel and onLogin both clear the
 * view model's dialogType; onCancel then resumes the current player and onLogin opens login with
 * the detail and episode ids. onConfirm does nothing. onCancel with an argument is the payment
 * path: it builds navigation args and hands routing to the shared PaymentRouter.
 */
package shortvideo

import androidx.core.os.bundleOf
import app.dispatch2.PaymentRouter
import app.popup.PopupDialog
import app.util.MiscUtils
import app.util2.ifEmpty
import dorvivio.phim.tv.R
import dorvivio.phim.tv.ui.short_video.ShortVideoPlayerFragment

class PaymentResultCallback(
    val detailId: String?,
    val fragment: ShortVideoPlayerFragment,
    val episodeId: String?,
    val packageItemId: Int,
    val trackingSource: String?
) : PopupDialog.PopupListener {

    override fun onCancel() {
        fragment.viewModel.dialogType = ""
        fragment.getPlayerById(fragment.currentItemId)?.playWhenReady = true
    }

    override fun onConfirm(any: Any) {
    }

    override fun onCancel(any: Any) {
        // The detail id falls back to the fragment's own, and the episode id falls back to the
        // current item when empty.
        bundleOf(
            Pair("DETAIL_ID", detailId ?: fragment.detailId),
            Pair(
                "EPISODE_ID",
                episodeId.ifEmpty {
                    fragment.currentItemId
                }
            ),
            Pair(
                "NAVIGATE_ACTION",
                R.id.action_paymentSuccessFragment_pop_including_shortPlayerFragment
            ),
            Pair("PACKAGE_ITEM_ID", packageItemId),
            Pair("from_short_content", true)
        )
            .also {
                // PaymentRouter is a shared object: init, popupType and navArgs are all set before
                // routeByPopupType is called.
                PaymentRouter.init(
                    MiscUtils.findNavController(fragment),
                    fragment.context,
                    fragment.preferenceStorage.networkType,
                    fragment.preferenceStorage
                )
                PaymentRouter.popupType =
                    trackingSource
                PaymentRouter.navArgs = it
                PaymentRouter.routeByPopupType()
                fragment.viewModel.dialogType = ""
                fragment.trackPlayerEvent(
                    "payment_button_selected"
                )
            }
    }

    override fun onLogin(any: Any) {
        fragment.viewModel.dialogType = ""
        fragment.navigateToRegisterOrLogin(
            from = "", detailId = detailId, episodeId = episodeId
        )
    }

}
