/*
 * Pages through promotion banners in a ViewPager, with one inflated view per DetailsItem showing
 * its promotion_banner image. Each page's view is added to the container and also returned as the
 * page's key object. isViewFromObject matches pages against that key, and destroyItem removes the
 * view. Banners with allowClick == 1 send an action through the ActionDispatcher, chosen by the
 * ribbon's type.
 */
package app.ribbon

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import com.bumptech.glide.Glide
import app.action.ActionDispatcher
import kotlinx.android.synthetic.main.promotion_banner_item.view.iv_ads
import app.sport.ImageLoader
import app.ui.setOnDebouncedClickListener
import dorvivio.phim.tv.R
import dorvivio.phim.tv.shared.models.ribbon.ActionWrapper
import dorvivio.phim.tv.shared.models.ribbon.RibbonResponseItem
import dorvivio.phim.tv.shared.models.ribbon.details.DetailsItem

class PromotionBannerPagerAdapter(
    context: Context,
    private var items: ArrayList<DetailsItem>,
    private var actionDispatcher: ActionDispatcher,
    private var ribbon: RibbonResponseItem?
) : PagerAdapter() {

    /**
     * Returns the index of the first item with this id, or -1 when none matches, because
     * indexOf(null) finds nothing in a list of non-null items.
     */
    fun indexOfItem(itemId: String): Int {
        val item = items.firstOrNull { it.id == itemId }
        return items.indexOf(item)
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }

    override fun getCount(): Int = items.size

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // A new view is inflated for every page, and views are not reused between pages.
        val view = LayoutInflater.from(container.context).inflate(R.layout.promotion_banner_item, container, false)
        val item = items[position]
        Glide.with(view.context).load(item.images.promotion_banner).into(view.iv_ads)
        view.iv_ads?.let { ImageLoader.setDescription(it, item.title) }
        // Any other allowClick value leaves the banner without a click listener.
        if (item.allowClick == 1) {
            view.setOnDebouncedClickListener {
                // The ribbon must be non-null when a clickable banner is tapped, because !!
                // requires it. Type 9 sends the item-view action, type 14 sends the promotion
                // action, and any other type does nothing.
                when (ribbon!!.type) {
                    9 -> {
                        actionDispatcher.dispatch(
                            ActionWrapper(
                                "ui/ribbon/item/view",
                                item,
                                ribbon,
                                this@PromotionBannerPagerAdapter
                            )
                        )
                    }

                    14 -> {
                        actionDispatcher.dispatch(
                            ActionWrapper(
                                "ui/ribbon/item/promotion_function",
                                item,
                                ribbon,
                                this@PromotionBannerPagerAdapter
                            )
                        )
                    }

                    else -> {}
                }
            }
        }
        container.addView(view)
        return view
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean = view == `object`
}
