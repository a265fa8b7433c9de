/*
 * Handles a click on the suggested ribbon. It loads the item and analytics parameters into
 * ContentNavigator's shared fields, then calls navigate(), so the fields must be set before that
 * call.
 */
package app.details.actions

import app.dispatch2.ContentNavigator
import app.util.MiscUtils
import dorvivio.phim.tv.R
import dorvivio.phim.tv.shared.models.ribbon.details.DetailsItem
import dorvivio.phim.tv.ui.details.VideoIntroFragment

class SuggestedRibbonClickAction(private val fragment: VideoIntroFragment) : (Any?) -> Unit {
    override fun invoke(item: Any?) {
        // Throws if item is null or not a DetailsItem.
        val model = item as DetailsItem
        ContentNavigator.navController = MiscUtils.findNavController(fragment)
        val params = HashMap<String, Any?>()
        params["ribbon_name"] = fragment.getString(R.string.detail_suggested_headline)
        params["ribbon_id"] = "de-xuat-cho-ban"
        // Gives -1 when the list is absent or the item is not in it.
        params["content_order"] = fragment.viewModel.episodesLive.value?.indexOf(model) ?: -1
        params.putAll(fragment.activityViewModel.buildAnalyticsMenuParams())
        ContentNavigator.extras = params
        ContentNavigator.item = model
        ContentNavigator.trackingSearch = null
        ContentNavigator.navigate()
    }
}
