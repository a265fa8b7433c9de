/*
 * Handles a loaded native ad for a banner section. It fills the given DetailsItem with the ad, the
 * view model's banner placement and the ad's first image. It then inserts the item at the given
 * position and posts an update of the section.
 */
package submenu

import android.util.Log
import com.google.android.gms.ads.nativead.NativeAd
import dorvivio.phim.tv.shared.models.MasterBanner
import dorvivio.phim.tv.shared.models.SectionWrapper
import dorvivio.phim.tv.shared.models.banner.BannerReponse
import dorvivio.phim.tv.shared.models.ribbon.details.DetailsItem
import dorvivio.phim.tv.ui.home.SubMenuChildViewModel

internal class AdsLoadedHandler(
    private val item: DetailsItem,
    private val viewModel: SubMenuChildViewModel,
    private val banner: BannerReponse?,
    private val position: Int,
    private val section: SectionWrapper
) : (Any) -> Unit {

    override fun invoke(ads: Any) {
        // The argument must be a NativeAd; any other type fails this cast.
        val nativeAd = ads as NativeAd

        Log.d("OutStreamAds", "onLoadedAdsGAM ${nativeAd.images.getOrNull(0)?.drawable}")
        item._masterBanner = MasterBanner(
            viewModel.nativeAdsBanner?.id,
            viewModel.nativeAdsBanner?.position,
            viewModel.nativeAdsBanner?.isVisible
        )
        item._nativeAdGAM = nativeAd
        item.images.posterV4Original = nativeAd.images.getOrNull(0)?.uri.toString()

        // With a null banner the item is still filled and the update still posted, but nothing is
        // inserted.
        banner?.add(position, item)
        viewModel.postSectionUpdate(section, 0)
    }

}
