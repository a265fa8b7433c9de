/*
 * Handles the submit action. Only when validateInput(true) passes does it show the confirmation
 * popup and listen for its result under "InfoSubmitFormFragment". A positive answer goes through
 * FragmentResultCallback to ShowLoadingSubmitAction, which shows loading and starts the image
 * upload.
 */
package app.talsaria

import app.ui.dialog.PopupDialogConfig
import kotlin.reflect.KClass
import app.ui.dialog.PopupDialogFragment
import app.util2.setFragmentResultListener
import dorvivio.phim.tv.features.zaltevan_reward.InfoSubmitFormFragment
import dorvivio.phim.tv.features.zaltevan_reward.PopupConfirmSubmitInfo

class ConfirmSubmitAction(private val fragment: InfoSubmitFormFragment) : Function0<Unit> {
    override fun invoke() {
        if (fragment.viewModel.validateInput(true)) {
            val action = ShowLoadingSubmitAction(fragment)
            PopupDialogFragment<PopupConfirmSubmitInfo>(PopupConfirmSubmitInfo::class as KClass<PopupDialogConfig>).show(
                fragment.childFragmentManager, null)
            fragment.setFragmentResultListener("InfoSubmitFormFragment", FragmentResultCallback(action))
        }
    }
}
