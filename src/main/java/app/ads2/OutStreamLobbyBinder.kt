/*
 * Fills the lobby view with a native ad and adds it to the container after clearing the container;
 * with a null lobby view, only the clear happens. The main image loads into the lobby image slot
 * when a URL exists, and that slot gets a callback that reports an ad click through the lobby URI
 * filter.
 */
package app.ads2

import android.widget.FrameLayout
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import app.sport.ImageLoader
import io.vallavik.sdk.adnetwork.ads.NativeAd
import dorvivio.phim.tv.R
import dorvivio.phim.tv.shared.outstreamAds.OutStreamAds
import app.ui.fadeInIfHidden

class OutStreamLobbyBinder(
        private val container: FrameLayout?,
        private val lobbyView: View?,
        private val outStreamAds: OutStreamAds) : (NativeAd) -> Unit {
    override fun invoke(nativeAd: NativeAd) {
        container?.removeAllViews()
        lobbyView?.let {
            // The context for the click report comes from outStreamAds through this scope.
            with(outStreamAds) {
                nativeAd.mainImageUrl?.let { url ->
                    lobbyView.findViewById<AppCompatImageView>(R.id.ad_img_lobby_vallavik)?.let {
                        ImageLoader.loadThumbnailSimple(it, url)
                    }
                }

                lobbyView.findViewById<AppCompatImageView>(R.id.ad_img_lobby_vallavik)?.let {
                    it.fadeInIfHidden() {
                        nativeAd.performAdClicked(context, OutStreamLobbyUriFilter.instance)
                    }
                }
            }
        }
        lobbyView?.let { container?.addView(it) }
    }
}
