/*
 * On an ad load failure, removes the first banner item that holds a native or GAM native ad and
 * refreshes the section. The error text is not read.
 */
package submenu

import android.util.Log
import dorvivio.phim.tv.shared.models.SectionWrapper
import dorvivio.phim.tv.shared.models.banner.BannerReponse
import dorvivio.phim.tv.ui.home.SubMenuChildViewModel

internal class RemoveEmptyBannerHandler(
    private val banner: BannerReponse?,
    private val viewModel: SubMenuChildViewModel,
    private val section: SectionWrapper
) : (String?) -> Unit {

    override fun invoke(error: String?) {
        Log.d("OutStreamAds", "onFailed")

        val nativeAdsItem = banner?.firstOrNull {
            it._nativeAd != null || it._nativeAdGAM != null
        }
        val nativeAdsIndex = banner?.indexOf(nativeAdsItem) ?: -1

        // Nothing happens when the banner is null or holds no ad item.
        if (nativeAdsIndex != -1) {
            banner?.removeAt(nativeAdsIndex)
            viewModel.postSectionUpdate(section, 0)
        }
    }

}
