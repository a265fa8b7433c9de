/*
 * Handles an ad load failure: removes the first banner entry holding a native ad of either kind
 * and posts a section update with code 0; the message is not used.
 */
package dorvivio.phim.tv.ui.home

import android.util.Log
import dorvivio.phim.tv.shared.models.SectionWrapper
import dorvivio.phim.tv.shared.models.banner.BannerReponse

class RemoveFailedBannerAdCallback(
    private val reponse: BannerReponse,
    private val model: SubMenuChildViewModel,
    private val wrapper: SectionWrapper
) : Function1<String, Unit> {

    override fun invoke(message: String) {
        val firstOrNull =
            reponse.firstOrNull { it._nativeAd != null || it._nativeAdGAM != null }
        // With no match, firstOrNull gives null, indexOf returns -1, and nothing changes.
        val index = reponse.indexOf(firstOrNull)
        if (index != -1) {
            reponse.removeAt(index)
            SubMenuChildViewModel.postSectionUpdate(
                model,
                wrapper,
                0
            )
        }
        Log.d("OutStreamAds", "onFailed")
    }
}
