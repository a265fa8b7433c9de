/*
 * On a failure, drops the first banner entry that carries either native ad, then posts a section
 * update with code 0; the message is ignored.
 */
package dorvivio.phim.tv.ui.home

import android.util.Log
import dorvivio.phim.tv.shared.models.SectionWrapper
import dorvivio.phim.tv.shared.models.banner.BannerReponse

class RemoveFailedBannerCallback(
    private val reponse: BannerReponse,
    private val model: SubMenuChildViewModel,
    private val wrapper: SectionWrapper
) : Function1<String, Unit> {

    override fun invoke(message: String) {
        val firstOrNull =
            reponse.firstOrNull { it._nativeAd != null || it._nativeAdGAM != null }
        // No matching entry yields null and an index of -1, so the list and section stay as they
        // are.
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
