/*
 * Called when a native ad fails to load. It removes the first banner item carrying a native ad of
 * either kind and posts a section update; the error text is ignored.
 */
package submenu

import android.util.Log
import dorvivio.phim.tv.shared.models.SectionWrapper
import dorvivio.phim.tv.shared.models.banner.BannerReponse
import dorvivio.phim.tv.ui.home.SubMenuChildViewModel

internal class RemoveEmptyBannerCallback(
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

        // With a null banner or no ad item the index is -1 and nothing changes.
        if (nativeAdsIndex != -1) {
            banner?.removeAt(nativeAdsIndex)
            viewModel.postSectionUpdate(section, 0)
        }
    }

}
