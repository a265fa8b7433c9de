/*
 * Turns a list of image URL strings into ViewPager pages. Each page is inflated from
 * payment_item_banner, and Glide loads the image into it with center-crop, RGB_565 decoding, full
 * disk caching and a one-second cross-fade. The page view itself is the key object:
 * instantiateItem adds and returns it, isViewFromObject compares by identity, and destroyItem
 * removes it again.
 */
package dorvivio.phim.tv.ui.banner

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import dorvivio.phim.tv.R

class BannerPaymentPagerAdapter : PagerAdapter() {

    private var factory: DrawableCrossFadeFactory? = null
    private var context: Context? = null
    private var bannerReponse: ArrayList<String>? = null

    override fun getCount(): Int {
        // A null list gives zero pages, so the pager never asks for an item.
        return bannerReponse?.size ?: 0
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view === `object`
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view: View = LayoutInflater.from(container.context).inflate(R.layout.payment_item_banner, container, false)
        // The pager passes positions in 0 until getCount(), so this index stays within the list.
        val banner = bannerReponse?.get(position)

        val image = view.findViewById(R.id.ivBanner) as ImageView

        val imgURL = banner

        try {
            val options =
                RequestOptions().centerCrop().format(DecodeFormat.PREFER_RGB_565);
            // DiskCacheStrategy.ALL stores both the downloaded data and the decoded image, so a
            // page that is swiped back in reloads from disk.
            val glide = Glide.with(container.context)
                .load(imgURL)
                .apply(options)
                .listener(object : RequestListener<Drawable> {
                    // Returning false leaves the failure unhandled, so Glide still informs the
                    // target, which applies any error drawable.
                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Drawable>,
                        isFirstResource: Boolean
                    ): Boolean {
                        e.toString()
                        return false
                    }

                    // Returning false lets Glide set the drawable on the ImageView and run the
                    // cross-fade itself.
                    override fun onResourceReady(
                        resource: Drawable,
                        model: Any,
                        target: Target<Drawable>?,
                        dataSource: DataSource,
                        isFirstResource: Boolean
                    ): Boolean {
                        resource.toString()
                        return false
                    }

                })
                .diskCacheStrategy(DiskCacheStrategy.ALL);


            // 1000 means the new image fades in over one second, replacing whatever the view held
            // before.
            val transition =
                DrawableTransitionOptions.withCrossFade(1000);

            glide.transition(transition).into(image)
        } catch (e: Exception) {
            // When building the request throws, the page is still added, just without an image.
            e.toString()
        }



        // The pager requires the page to be attached to the container before it is returned.
        container.addView(view)
        return view
    }
}
