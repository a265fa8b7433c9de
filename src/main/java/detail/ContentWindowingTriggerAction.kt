package detail

import dorvivio.phim.tv.shared.models.conversion_trigger.TriggerObj
import dorvivio.phim.tv.ui.details.VideoIntroFragment

/**
 * The content-windowing banner's action on the video intro: opens the payment of the package the
 * trigger names (its idCheck; blank or non-numeric gives 0).
 */
class ContentWindowingTriggerAction(
    private val trigger: TriggerObj,
    private val fragment: VideoIntroFragment
) : () -> Unit {
    override fun invoke() {
        val packageID = try {
            if (trigger.idCheck.isNotEmpty()) trigger.idCheck.toInt() else 0
        } catch (e: NumberFormatException) {
            0
        }
        fragment.showPaymentSuccess(packageID, "content_windowing")
    }
}
