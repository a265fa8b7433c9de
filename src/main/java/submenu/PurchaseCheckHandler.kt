/*
 * Callback for a TVOD billing check that picks where a tapped item goes: a benefit type other than
 * 0 or -1 opens details or EPG, otherwise the action runs.
 */
package submenu

import dorvivio.phim.tv.shared.models.billing.TVODBilling
import dorvivio.phim.tv.shared.models.ribbon.ActionWrapper
import dorvivio.phim.tv.shared.models.ribbon.details.DetailsItem

class PurchaseCheckHandler(
    val fragment: SubMenuChildFragment,
    val item: DetailsItem,
    val params: HashMap<String, Any?>?,
    val action: ActionWrapper
) : (TVODBilling) -> Unit {
    override fun invoke(billing: TVODBilling) {
        if (billing.benefitInfo.type != 0 && billing.benefitInfo.type != -1) {
            // A null params map is replaced by an empty one.
            fragment.navigateToDetailsOrEpg(item, params ?: HashMap())
        } else {
            fragment.onActionWrapper(action)
        }
    }
}
