/*
 * Handles a request for brand details at the current playback position. It first keeps only the
 * brand indexing items whose start and end window contains the position. When any products match
 * those items, it publishes them as the featured objects. It then opens a right-hand panel. If the
 * brand-count label is visible, the panel is the product list. Otherwise it is the brand product
 * view, or a web page for the first featured object when brand filtering yields nothing.
 */
package app.player.vod

import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.isVisible
import app.ui.show
import app.talrilin.product.ProductListFragment
import app.talrilin.product.ProductOrBrandFragment
import dorvivio.phim.tv.R
import dorvivio.phim.tv.ui.more.MoreWebviewFragment
import dorvivio.phim.tv.ui.player.VideoPlayerVodFragment

class BrandDetailOpener(
    val fragment: VideoPlayerVodFragment,
) : () -> Unit {
    override fun invoke() {
        // An item is kept only if the fragment reports the playback position as lying between its
        // startAt and endAt.
        val brandList = fragment.viewModel.getBrandIndexingItems().filter { item ->
            fragment.isPositionInRange(item.startAt, item.endAt)
        }
        fragment.viewModel.run {
            // Products whose id equals any kept item's objectId replace the featured list. An
            // empty match leaves the previous featured value in place.
            brandFilteredLiveData.value?.filter { products ->
                brandList.map { product -> product.objectId }.contains(products.id)
            }?.takeIf { item -> item.isNotEmpty() }?.also { list ->
                featuredObjectsLiveData.value = list
            }
        }
        fragment.trackPlayerEvent("view_brand_detail_selected")
        if ((fragment.findCachedViewById(R.id.tvNumberOfBrand) as AppCompatTextView?)?.isVisible == true) {
            (fragment.findCachedViewById(R.id.frRight) as FrameLayout?)?.show()
            VideoPlayerVodFragment.showRightFragment(fragment, 
                ProductListFragment.newInstance(
                    displayProductItem = false,
                    listAllProduct = false,
                )
            )
        } else {
            // Only the first in-range brand is filtered. With no in-range item, no filtering
            // happens and filteredObjectsLiveData keeps whatever it already held.
            val objectId = brandList.getOrNull(0)?.objectId
            objectId?.let { id ->
                fragment.viewModel.filterProductsByBrand(id)
            }
            if (fragment.viewModel.filteredObjectsLiveData.value.isNullOrEmpty()) {
                val featuredObject = fragment.viewModel.featuredObjectsLiveData.value?.getOrNull(0)
                // If the first featured object lacks a name or a detailsUrl, null is passed and
                // frRight is not shown here. frRight is shown only when both values exist.
                VideoPlayerVodFragment.showRightFragment(fragment, 
                    featuredObject?.name?.let { name ->
                        featuredObject.detailsUrl?.let { detailsUrl ->
                            (fragment.findCachedViewById(R.id.frRight) as FrameLayout?)?.show()
                            MoreWebviewFragment.newInstance(
                                "VideoPlayerVodFragment",
                                name,
                                detailsUrl,
                            )
                        }
                    }
                )
            } else {
                (fragment.findCachedViewById(R.id.frRight) as FrameLayout?)?.show()
                VideoPlayerVodFragment.showRightFragment(fragment, 
                    ProductOrBrandFragment.newInstance(0, type = "brand")
                )
            }
        }
    }
}
