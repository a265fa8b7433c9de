/*
 * Supplies one ViewPager page per banner image. Each page inflates the banner layout and loads the
 * image at its position with Glide. A tap on the image is passed to onBannerClick.
 */
package app.hilt.base

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.viewpager.widget.PagerAdapter
import app.ui.setOnDebouncedClickListener as click
import com.bumptech.glide.Glide
import dorvivio.phim.tv.R
import dorvivio.phim.tv.shared.models.voting.VotingBannerImgUrl

class VotingBannerAdapter(
    context: Context,
    var bannerImgUrl: List<VotingBannerImgUrl>,
    val onBannerClick: () -> Unit
) : PagerAdapter() {

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view == `object`
    }

    override fun destroyItem(container: ViewGroup, position: Int, view: Any) {
        container.removeView(view as View)
    }

    override fun getCount(): Int {
        return bannerImgUrl.size
    }

    override fun instantiateItem(parent: ViewGroup, position: Int): Any {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_voting_banner, parent, false)
        val ivBanner = view.findViewById<AppCompatImageView>(R.id.iv_banner)
        ivBanner?.click { onBannerClick() }
        Glide.with(view)
            .load(bannerImgUrl[position].url)
            .into(ivBanner)

        // PagerAdapter requires the page to be added to the container. The returned view is also
        // the key: isViewFromObject compares against it and destroyItem removes it.
        parent.addView(view, 0)
        return view
    }

}
