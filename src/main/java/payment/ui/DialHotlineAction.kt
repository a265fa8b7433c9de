/*
 * Opens the phone dialer with the support hotline number from remote config already filled in,
 * without placing the call.
 */
package payment.ui

import android.content.Intent
import android.net.Uri
import app.remoteconfig.RemoteConfigHolder
import app.util2.startActivitySafely
import dorvivio.phim.tv.ui.payment.NewPaymentFragment

class DialHotlineAction(private val fragment: NewPaymentFragment) : Function0<Unit> {
    override fun invoke() {
        val number = RemoteConfigHolder.getInstance()?.config?.getString("hotline_support")
        startActivitySafely(fragment, Intent(Intent.ACTION_DIAL).apply {
            // When the config or key is missing, number is null and is written into the URI as the
            // text null.
            data = Uri.parse("tel:$number")
        })
    }
}
