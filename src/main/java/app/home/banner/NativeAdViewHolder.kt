/*
 * Fills a native ad container from a section wrapper whose data may be one of two native ad types.
 * For the Google ad type, it shows the first image when one exists, makes the whole row the
 * call-to-action view, and registers the ad with the container. For the other SDK's type, it shows
 * the main image URL when present and routes debounced image clicks to that ad's click handler
 * with an accept-all Uri predicate. Any other data leaves the view untouched.
 */
package app.home.banner

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import app.ribbon.TagViews
import app.ui.setOnDebouncedClickListener as setOnClick
import dorvivio.phim.tv.R
import dorvivio.phim.tv.shared.models.SectionWrapper

class NativeAdViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val adView: NativeAdView = view.findViewById(R.id.adView_container)
    fun bind(wrapper: SectionWrapper) {
        val obj = wrapper.data
        if (obj is NativeAd) {
            if (obj.images.size > 0) {
                TagViews.applyScaledLayout(
                    itemView.context,
                    0f,
                    1,
                    0.24468085f,
                    adView
                )
                adView.setImageView(itemView.findViewById(R.id.imgBanner))
                Glide.with(itemView).load(obj.images[0].drawable).into(adView
                    .getImageView() as ImageView)
                adView.getImageView()?.visibility = View.VISIBLE
                adView.setCallToActionView(itemView)
            }
            // The ad is registered with the container even when it has no images, and only after
            // the image and call-to-action views have been assigned.
            adView.setNativeAd(obj)
        } else if (obj is io.vallavik.sdk.adnetwork.ads.NativeAd) {
            if (!obj.mainImageUrl.isNullOrEmpty()) {
                TagViews.applyScaledLayout(
                    itemView.context,
                    0f,
                    1,
                    0.24468085f,
                    adView
                )
                adView.setImageView(itemView.findViewById(R.id.imgBanner))

                Glide.with(itemView).load(obj.mainImageUrl).into(adView
                    .getImageView() as ImageView)
                adView.getImageView()?.visibility = View.VISIBLE
            }
            adView.getImageView()?.run {
                setOnClick {
                    // Reads wrapper.data again at click time instead of capturing obj, so the
                    // click goes to whatever ad the wrapper holds when tapped.
                    val adObj =
                        wrapper.data as? io.vallavik.sdk.adnetwork.ads.NativeAd
                    if (adObj != null)
                        adObj.performAdClicked(itemView.context,
                            AlwaysTrueUriFunction
                        )
                }
            }
        }
    }
}
