/*
 * When the native ad loads, stores it on the item as _nativeAd, uses its mainImageUrl as
 * posterV4Original, then posts a section update with code 2 through the view model.
 */
package dorvivio.phim.tv.ui.home

import android.util.Log
import io.vallavik.sdk.adnetwork.ads.NativeAd
import dorvivio.phim.tv.shared.models.SectionWrapper
import dorvivio.phim.tv.shared.models.ribbon.details.DetailsItem

class OnVallaVikAdLoadedCallback(
    private val item: DetailsItem,
    private val model: SubMenuChildViewModel,
    private val wrapper: SectionWrapper
) : Function1<NativeAd, Unit> {

    override fun invoke(ad: NativeAd) {

        Log.d("OutStreamAds", "onLoadedAdsVallaVik ${ad.mainImageUrl}")
        item._nativeAd = ad
        item.images.posterV4Original = "${ad.mainImageUrl}"
        SubMenuChildViewModel.postSectionUpdate(
            model,
            wrapper,
            2
        )
    }
}
