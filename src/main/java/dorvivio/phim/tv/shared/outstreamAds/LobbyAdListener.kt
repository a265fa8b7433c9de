/*
 * Logs VallaVik ad events and shows the given image button once an ad has loaded. A failed load
 * leaves the button untouched, and a null button makes every event log-only.
 */
package dorvivio.phim.tv.shared.outstreamAds

import android.net.Uri
import android.util.Log
import androidx.appcompat.widget.AppCompatImageButton
import io.vallavik.sdk.adnetwork.ads.AdListener
import app.ui.show

class LobbyAdListener (private val button: AppCompatImageButton?) : AdListener {
    override fun callToActionPerformed(actionUri: Uri): Boolean {
        Log.d("AdLoader", "callToActionPerformed: $actionUri")
        return true
    }

    override fun onAdFailedToLoad(adPos: Int, error: String) {
        Log.d("AdLoader", "Ad did fail to load with error: $error")
    }

    override fun onAdLoaded(adPos: Int) {
        Log.d("AdLoader", "Ad Loaded")
        if (button != null) {
            button.show()
        }
    }
}
