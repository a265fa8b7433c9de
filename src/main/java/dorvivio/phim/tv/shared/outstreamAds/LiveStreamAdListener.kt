/*
 * Logs each VallaVik ad event and shows the given layout once an ad loads. A failed load is only
 * logged, so the layout stays as it was, and a null layout makes every event log-only.
 */
package dorvivio.phim.tv.shared.outstreamAds

import android.net.Uri
import android.util.Log
import androidx.constraintlayout.widget.ConstraintLayout
import io.vallavik.sdk.adnetwork.ads.AdListener
import app.ui.show

class LiveStreamAdListener (private val layout: ConstraintLayout?) : AdListener {
    override fun callToActionPerformed(actionUri: Uri): Boolean {
        Log.d("AdLoader", "callToActionPerformed: $actionUri")
        return true
    }

    override fun onAdFailedToLoad(adPos: Int, error: String) {
        Log.d("AdLoader", "Ad did fail to load with error: $error")
    }

    override fun onAdLoaded(adPos: Int) {
        Log.d("AdLoader", "Ad Loaded")
        if (layout != null) {
            layout.show()
        }
    }
}
