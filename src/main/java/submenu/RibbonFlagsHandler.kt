/*
 * Callback that applies per-item subscription flags to a ribbon section. A successful result
 * carries a JSON object keyed by item id. Each item whose id is a key gets that boolean, and then
 * a section update is posted.
 */
package submenu

import android.util.Log
import org.json.JSONException
import org.json.JSONObject
import dorvivio.phim.tv.shared.models.Result
import dorvivio.phim.tv.shared.models.SectionWrapper
import dorvivio.phim.tv.shared.models.ribbon.RibbonResponseItem
import dorvivio.phim.tv.ui.home.SubMenuChildViewModel

class RibbonFlagsHandler(
    val section: SectionWrapper,
    val model: SubMenuChildViewModel
) : (Result<String>) -> Unit {

    override fun invoke(result: Result<String>) {
        if (result.status != Result.Status.SUCCESS) return

        val isSubscribed = result.data ?: return

        var jsonObject: JSONObject? = null
        try {
            jsonObject = JSONObject(isSubscribed)
        } catch (e: JSONException) {
            Log.d("SubMenuChildVM", e.message + "")
        }

        val responseSection = section.data as? RibbonResponseItem ?: return

        if (jsonObject != null) {
            responseSection.items.forEach { item ->
                if ((jsonObject).has(item.id)) {
                    // For the object {"a":true}, only the item with id a changes, and every other
                    // item keeps its current flag.
                    item._isSubscribed = jsonObject.getBoolean(item.id)
                }
            }
            section.data = responseSection
            SubMenuChildViewModel.postSectionUpdate(model, section, 0)
        }
    }
}
