package app.ribbon

import io.vallavik.sdk.adnetwork.ads.NativeAd

/**
 * Reports a native ad click with the holder's view context and the UriAcceptor filter.
 */
class AdClickHandler(private val ad: NativeAd,
                     private val holder: RibbonAdapter.AdHolder) : Function0<Unit> {
    override fun invoke() {
        ad.performAdClicked(holder.itemView.context, UriAcceptor)
    }
}
