package app.home.banner

import dorvivio.phim.tv.shared.models.banner.BannerReponse
import dorvivio.phim.tv.shared.models.ribbon.ActionWrapper
import dorvivio.phim.tv.shared.models.ribbon.details.DetailsItem

//region Class ReloadAdsAction
class ReloadAdsAction(
    private val banners: BannerReponse,
    private val holder: MasterBannerViewHolder,
    private val item: DetailsItem?
) :
    Function1<Int, Unit> {
    override fun invoke(pos: Int) {
        if (banners.size > pos && pos >= 0) {
            var bannerItem = banners.get(pos)
            // Dispatches only for an in-range position whose banner holds a native ad of either
            // kind, and sends that banner's own position as masterBannerPosition.
            if (bannerItem._nativeAd != null || bannerItem._nativeAdGAM != null) holder.actionDispatcher.dispatch(
                ActionWrapper(
                    name = "ui/master_banner/reload_ads",
                    payload = item,
                    masterBannerPosition = pos,
                    dispatchedContext = banners
                )
            )
        }
    }
}
//endregion
