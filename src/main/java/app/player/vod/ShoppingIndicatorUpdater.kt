/*
 * Opens the right-hand product panel for the current scene. It first clears and hides the shopping
 * red dot, then shows the panel container. When overlay views exist, it filters brands to the
 * object ids carried in their IndicatorTag tags and lists all products; with no overlays it shows
 * the empty-product screen. Each call ends with a tracking event.
 */
package app.player.vod

import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.view.isVisible
import app.ui.hide
import app.ui.show
import app.talrilin.product.EmptyProductFragment
import app.talrilin.product.ProductListFragment
import dorvivio.phim.tv.R
import dorvivio.phim.tv.shared.models.video_indexing.IndicatorTag
import dorvivio.phim.tv.ui.player.VideoPlayerVodFragment

class ShoppingIndicatorUpdater(
    val fragment: VideoPlayerVodFragment,
) : () -> Unit {
    override fun invoke() {
        val redDot = fragment.findCachedViewById(R.id.ivShoppingRedDot) as AppCompatImageView?
        if (redDot?.isVisible == true) {
            (fragment.findCachedViewById(R.id.ivShoppingRedDot) as AppCompatImageView?)?.apply {
                clearAnimation()
                hide()
            }
        }
        (fragment.findCachedViewById(R.id.frRight) as FrameLayout?)?.show()
        if (fragment.overlayViews.isNotEmpty()) {
            // Overlays without an IndicatorTag, prediction boxes or objectId are dropped, as are
            // empty id strings. The list can therefore be empty even though overlays exist.
            val objectIdList = fragment.overlayViews.mapNotNull { layout ->
                (layout.tag as? IndicatorTag)?.predBoxes?.objectId?.toString()
            }.filter { id -> id.isNotEmpty() }
            fragment.viewModel.filterBrandsByIds(objectIdList)
            VideoPlayerVodFragment.showRightFragment(fragment, 
                ProductListFragment.newInstance(
                    displayProductItem = false,
                    listAllProduct = true,
                )
            )
        } else {
            VideoPlayerVodFragment.showRightFragment(fragment, EmptyProductFragment())
        }
        fragment.trackPlayerEvent("show_all_product_in_scence")
    }
}
