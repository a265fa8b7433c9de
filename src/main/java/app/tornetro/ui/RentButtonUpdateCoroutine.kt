/*
 * Rewrites the play button label as a rent offer from the first billing entry's formatted value,
 * choosing the string by details type, marks the button selected, then cancels the scope it runs
 * in.
 */
package app.tornetro.ui

import android.widget.Button
import com.google.android.material.button.MaterialButton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import app.util2.formatCurrency as formatPrice
import dorvivio.phim.tv.R
import dorvivio.phim.tv.shared.models.billing.TVODBilling

suspend fun CoroutineScope.rentButtonUpdateCoroutine(
        fragment: EndscreenPlayerFragment,
        tvodBilling: TVODBilling
) {
    // Waits 500 ms once for details to arrive; if type is still null afterwards, it is labelled
    // like type 1.
    if (fragment.viewModel.details.value?.type == null) {
        delay(500)
    }
    val type = fragment.viewModel.details.value?.type
    fragment.view?.findViewById<MaterialButton>(R.id.btnPlayNow)?.let {
        val price = tvodBilling.bizInfo.firstOrNull()?.let { bizInfo -> bizInfo.durationMillis.formatPrice() }
        it.text = if (type == null || type == 1) {
             fragment.getString(R.string.tvod_btn_rent, price)
        } else {
            fragment.getString(R.string.tvod_btn_rent_all_epg, price)
        }
    }
    fragment.view?.findViewById<Button>(R.id.btnPlayNow)?.apply {
        isSelected = true
    }
    cancel()
}
