/*
 * Handles a tap on a product or brand indicator over the video. It filters brands by the object
 * ids of all overlay views, pauses playback and opens the right-hand panel. It then logs an
 * "indicator_selected" analytics event and shows a product screen for the tapped box.
 */
package app.player.vod

import android.widget.FrameLayout
import app.tracking2.TrackingSession
import app.ui.show
import app.talrilin.product.ProductOrBrandFragment
import dorvivio.phim.tv.R
import dorvivio.phim.tv.analytics.AnalyticsManager
import dorvivio.phim.tv.shared.models.event.EventProperties
import dorvivio.phim.tv.shared.models.video_indexing.IndicatorTag
import dorvivio.phim.tv.shared.models.video_indexing.PredBoxe
import dorvivio.phim.tv.ui.player.VideoPlayerVodFragment

class IndicatorSelectedAction(
    private val fragment: VideoPlayerVodFragment,
    private val layout: FrameLayout,
    private val boxe: PredBoxe
) : () -> Unit {
    override fun invoke() {
        // An overlay with no IndicatorTag or no object id is left out.
        val productOrBrands = fragment.overlayViews.mapNotNull {
            val indicatorTag = it.tag as? IndicatorTag
            indicatorTag?.predBoxes?.objectId
        }
        fragment.viewModel.filterBrandsByIds(productOrBrands)
        fragment.pausePlayback()
        (fragment.findCachedViewById(R.id.frRight) as FrameLayout?)?.show()
        val indicatorTag = layout.tag as? IndicatorTag
        // Uses the current value of brandObjectsLiveData; a missing tag or object id falls back to
        // an empty id, so productOrBrand is null when nothing matches.
        val productOrBrand =
            fragment.viewModel.brandObjectsLiveData.value?.firstOrNull { productOrBrand ->
                productOrBrand.id == (indicatorTag?.predBoxes?.objectId ?: "")
            }

        AnalyticsManager.trackEvent(EventProperties().apply {
            this.eventName = "indicator_selected"
            // Without player details no params are set, so the event carries only its name;
            // product and brand names are null when no brand matched.
            fragment.viewModel.playerDetailsLiveData.value?.let { video ->
                this.params["content_id"] = video.id
                this.params["content_title"] = fragment.viewModel.getContentTitle(fragment.isProfileB(), true)
                this.params["session_id"] = TrackingSession.params["session_id"] ?: ""
                this.params["product_name"] = productOrBrand?.name
                this.params["brand_name"] = productOrBrand?.props?.brand?.name
            }
        })
        // The screen's object id is taken from boxe, not from the layout tag used for the
        // analytics lookup.
        VideoPlayerVodFragment.showRightFragment(fragment, 
            ProductOrBrandFragment.newInstance(
                typeScreen = "product",
                initObjectId = boxe.objectId,
            )
        )
    }
}
