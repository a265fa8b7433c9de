/*
 * Handles a banner load result for the sub-menu view model. On success with non-empty data, it may
 * request a native ad for the banner list. It then applies the first banner item's favorite or
 * watch-later state, stores the data on the section and posts an update. Null or empty data marks
 * the section EMPTY, and a non-success status marks it ERROR; both are posted too. Without a
 * BANNER section the result is ignored.
 */
package submenu

import android.util.Log
import dorvivio.phim.tv.shared.const_.HomeBlockType
import dorvivio.phim.tv.shared.const_.LoadState
import dorvivio.phim.tv.shared.models.Result
import dorvivio.phim.tv.shared.models.banner.BannerReponse
import dorvivio.phim.tv.shared.models.ribbon.details.DetailsItem
import dorvivio.phim.tv.ui.home.SubMenuChildViewModel

class BannerLoadHandler(private val model: SubMenuChildViewModel) : (Result<*>) -> Unit {
    override fun invoke(result: Result<*>) {
        // Only the first BANNER section is updated; with none, nothing is posted at all.
        val section = model.sections.firstOrNull { it.type == HomeBlockType.BANNER }
        if (section != null) {
            if (result.status == Result.Status.SUCCESS) {
                val data = result.data as Collection<*>?
                if (data != null && data.isNotEmpty()) {
                    // Out-stream ad slot in the master banner, only for users who see ads on the home page
                    if (model.preferenceStorage.isAdsEnabled() && !model.preferenceStorage.isVipUser()) {
                        // A null page name becomes empty, which never passes the home page check
                        // below.
                        val currentPage = model.currentPage ?: ""
                        if (currentPage.contains("trang-chu-new-ui")) {
                            val bannerResponse = result.data as BannerReponse?
                            val nativeAds = model.nativeAdsBanner
                            // The configured position has one subtracted, so position 3 gives
                            // index 2; a missing ad config or position gives index 0.
                            val index = nativeAds?.position?.let { it - 1 } ?: 0
                            val nativeAdsId = model.nativeAdsBanner?.id ?: ""
                            // With 4 banners, indexes 0 to 3 pass; a position of 0 gives -1 and
                            // fails, and a null banner list lets no index pass.
                            val withinBounds = index in 0 until (bannerResponse?.size ?: 0)
                            // Both loaders get the same adItem, banner list, index and section, so
                            // their callbacks work on this section's data.
                            if (model.nativeAdsBanner?.isVisible == true && withinBounds) {
                                Log.d("OutStreamAds", "setupAdsMasterBanner")
                                val adItem = DetailsItem()
                                // Ids containing "vallavik" use the partner request; any other id,
                                // including an empty one, uses the standard request.
                                if (nativeAdsId.isNotEmpty() && nativeAdsId.contains("vallavik")) {
                                    model.outStreamAds.loadVallaVikMasterBannerWithCallback(
                                        nativeAdsId,
                                        AdLoadedHandler(adItem, model, bannerResponse, index, section),
                                        RemoveEmptyBannerHandler(bannerResponse, model, section)
                                    )
                                } else {
                                    model.outStreamAds.loadNativeAdsWithCallback(
                                        nativeAdsId,
                                        AdsLoadedHandler(adItem, model, bannerResponse, index, section),
                                        RemoveEmptyBannerCallback(bannerResponse, model, section)
                                    )
                                }
                            }
                        }
                    }
                    // A null first item skips storing and posting, yet the method still returns
                    // without marking the section EMPTY.
                    val bannerItem = (result.data as BannerReponse?)?.firstOrNull()
                    bannerItem?.let {
                        // Display type 5 with a tvod value and type 0 toggles favorite for
                        // logged-in users and resets the scroll position to 0 for guests; every
                        // other case copies isWatchlater into the tip flag and LiveData, then
                        // calls handleWatchLater.
                        if (it.display_image_type == 5 && it.tvod != null) {
                            if (it.type == 0) {
                                if (model.preferenceStorage.isLoggedIn()) {
                                    model.toggleFavorite(it.id)
                                } else {
                                    model.scrollPositionSource.value = 0
                                }
                            } else {
                                val watchLater = it.isWatchlater
                                model.tipVisible = watchLater
                                model.tipLiveData.value = watchLater
                                model.handleWatchLater(it)
                            }
                        } else {
                            val watchLater = it.isWatchlater
                            model.tipVisible = watchLater
                            model.tipLiveData.value = watchLater
                            model.handleWatchLater(it)
                        }
                        section.state = LoadState.LOADED
                        section.data = result.data
                        // A pending selected position becomes the section page once and is then
                        // cleared, so later loads leave the page unchanged.
                        model.selectedPosition?.let { index -> section.page = index }
                        model.selectedPosition = null
                        SubMenuChildViewModel.postSectionUpdate(model, section, 0)
                    }
                    return
                }
                section.state = LoadState.EMPTY
                SubMenuChildViewModel.postSectionUpdate(model, section, 0)
            } else {
                section.state = LoadState.ERROR
                SubMenuChildViewModel.postSectionUpdate(model, section, 0)
            }
        }
    }
}
