/*
 * Callback run when a native ad loads. It turns the given DetailsItem into an ad slot by attaching
 * the ad, a MasterBanner copied from the view model's nativeAdsBanner, and the ad's main image as
 * the vertical poster. It then inserts the item into the banner response at index and posts a
 * section update.
 */
package submenu

import android.util.Log
import io.vallavik.sdk.adnetwork.ads.NativeAd
import dorvivio.phim.tv.shared.models.MasterBanner
import dorvivio.phim.tv.shared.models.SectionWrapper
import dorvivio.phim.tv.shared.models.banner.BannerReponse
import dorvivio.phim.tv.shared.models.ribbon.details.DetailsItem
import dorvivio.phim.tv.ui.home.SubMenuChildViewModel

class AdLoadedHandler(
    val item: DetailsItem,
    val model: SubMenuChildViewModel,
    val bannerResponse: BannerReponse?,
    val index: Int,
    val section: SectionWrapper
) : (NativeAd) -> Unit {
    override fun invoke(it: NativeAd) {
        Log.d("OutStreamAds", "onLoadedAdsVallaVik " + it.mainImageUrl)
        item._masterBanner = MasterBanner(
            model.nativeAdsBanner?.id,
            model.nativeAdsBanner?.position,
            model.nativeAdsBanner?.isVisible
        )
        item._nativeAd = it
        item.images.posterV4Original = it.mainImageUrl.toString()
        // When bannerResponse is null the item is not inserted, but the section update below still
        // runs.
        bannerResponse?.add(index, item)
        SubMenuChildViewModel.postSectionUpdate(
            model,
            section,
            0
        )
    }
}
