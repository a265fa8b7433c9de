/*
 * When a native ad loads, stores it on the item as _nativeAdGAM, uses its first image URI as
 * posterV4Original, and asks the view model to post a section update with code 2.
 */
package dorvivio.phim.tv.ui.home

import android.util.Log
import com.google.android.gms.ads.nativead.NativeAd
import dorvivio.phim.tv.shared.models.SectionWrapper
import dorvivio.phim.tv.shared.models.ribbon.details.DetailsItem

class OnGamAdLoadedCallback(
    private val item: DetailsItem,
    private val model: SubMenuChildViewModel,
    private val wrapper: SectionWrapper
) : Function1<NativeAd, Unit> {

    override fun invoke(ad: NativeAd) {
        Log.d(
            "OutStreamAds",
            "onLoadedAdsGAM ${ad.images.getOrNull(0)?.drawable}"
        )
        item._nativeAdGAM = ad
        // With no images, the interpolation writes the text "null".
        item.images.posterV4Original = "${ad.images.getOrNull(0)?.uri}"
        SubMenuChildViewModel.postSectionUpdate(
            model,
            wrapper,
            2
        )
    }
}
