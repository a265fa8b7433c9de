/*
 * Supplies ViewPager pages from the DetailsItem entries in mRes, inflating a new
 * master_banner_item view for each page. Each page sizes its iv_ads image from screen-dependent
 * numbers. It binds any native ad in the item to a NativeAdView, with that image as the
 * call-to-action, then loads the thumbnail and toggles the premiere and live badges. It also
 * installs click, long-press and touch handlers that each receive this adapter. destroyItem
 * removes the same view that instantiateItem returned, and isViewFromObject relies on that
 * identity.
 */
package app.ribbon

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.PagerAdapter
import com.google.android.gms.ads.nativead.NativeAdView
import com.google.android.material.imageview.ShapeableImageView
import app.action.ActionDispatcher
import app.billing.DisplayUtils
import app.billing.ScreenUtils
import app.transport.dpToPixels as dpToPx
import app.sport.ImageLoader
import app.ui.hide
import java.util.ArrayList
import dorvivio.phim.tv.R
import dorvivio.phim.tv.shared.models.ribbon.details.DetailsItem

class BannerPagerAdapter(
    var context: Context,
    var actionDispatcher: ActionDispatcher
) : PagerAdapter() {
    /**
     * Backing list for getCount and instantiateItem. Under the PagerAdapter contract, callers that
     * change it must call notifyDataSetChanged before the pager next reads the count.
     */
    val mRes = ArrayList<DetailsItem>()
    var enabled = false
    var onPageChanged: ((enabled: Boolean) -> Unit) = {}

    override fun getCount(): Int {
        return mRes.size
    }


    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view == `object`
    }


    override fun getItemPosition(`object`: Any): Int {
        return super.getItemPosition(`object`)
    }


    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = LayoutInflater.from(container.context)
            .inflate(R.layout.master_banner_item, container, false)
        // Sizing trace for a small screen: the offset is 140dp. If dpToPx gives 420 and
        // percentOfShortSide(100.0) gives 1080, width is 660 and the image height is 660 × 1.4375
        // = 948.75, which toInt truncates to 948.
        val height = (if (DisplayUtils.isLargeScreen(context)) 370F else 140F).dpToPx(container.context)
        val rate = if (DisplayUtils.isLargeScreen(context)) 1.5f else 1.4375f
        val width = (ScreenUtils.percentOfShortSide(100.0) - height)
        val calculatedHeight = (width * rate)
        // Both sizes go into the existing layout params, which are then reassigned so the image
        // view picks them up. If iv_ads is missing, params is null and nothing changes.
        val params = view.findViewById<ShapeableImageView>(R.id.iv_ads)?.layoutParams

        params?.width = width.toInt()
        params?.height = calculatedHeight.toInt()

        view.findViewById<ShapeableImageView>(R.id.iv_ads)?.layoutParams =
            params

        val detailsItem = mRes[position]
        val nativeAdMB = detailsItem._nativeAdGAM
        view.findViewById<NativeAdView>(R.id.native_ad_view_mb)?.callToActionView =
            view.findViewById<ShapeableImageView>(R.id.iv_ads)
        view.findViewById<NativeAdView>(R.id.native_ad_view_mb)?.adChoicesView?.hide()
        // setNativeAd runs only when the item carries an ad, but the call-to-action binding and
        // the hidden ad-choices view above apply either way.
        if (nativeAdMB != null) {
            view.findViewById<NativeAdView>(R.id.native_ad_view_mb)
                ?.setNativeAd(nativeAdMB)
        }

        ImageLoader.loadFullRoundedThumbnail(
                view.findViewById<ShapeableImageView>(R.id.iv_ads),
                detailsItem.images.thumbnail_v4,
                ContextCompat.getDrawable(context, R.drawable.ic_empty_v)
            )

        ImageLoader.setDescription(view.findViewById<ShapeableImageView>(R.id.iv_ads), detailsItem.title)

        // Badges appear only for types 0 and 7, and premiere wins over live. Every other case
        // hides both, so a page never shows two badges.
        if (detailsItem.type == 0 || detailsItem.type == 7) {
            if (detailsItem.isPremiere == 1) {
                view.findViewById<AppCompatImageView>(R.id.imgPremiere)?.visibility = View.VISIBLE
                view.findViewById<AppCompatImageView>(R.id.imgLive)?.hide()
            } else if (detailsItem.isLive == 1) {
                view.findViewById<AppCompatImageView>(R.id.imgLive)?.visibility = View.VISIBLE
                view.findViewById<AppCompatImageView>(R.id.imgPremiere)?.hide()
            } else {
                view.findViewById<AppCompatImageView>(R.id.imgPremiere)?.hide()
                view.findViewById<AppCompatImageView>(R.id.imgLive)?.hide()
            }
        } else {
            view.findViewById<AppCompatImageView>(R.id.imgPremiere)?.hide()
            view.findViewById<AppCompatImageView>(R.id.imgLive)?.hide()

        }


        // Each handler receives this adapter. The click handler also gets the page view, the item
        // and the position as they were when the page was built.
        view.findViewById<ShapeableImageView>(R.id.iv_ads)?.setOnClickListener(
            DetailsClickListener(
                view,
                mRes[position],
                this, position
            )
        )

        view.findViewById<ShapeableImageView>(R.id.iv_ads)
            ?.setOnLongClickListener(RibbonLongPressListener(this))

        view.findViewById<ShapeableImageView>(R.id.iv_ads)
            ?.setOnTouchListener(TouchHandler(this))

        container.addView(view)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }

}
