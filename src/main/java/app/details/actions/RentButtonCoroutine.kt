/*
 * Sets the play-now button label to a rental price for a TVOD title, posts its selection, then
 * cancels the scope it ran in. The price comes from the first bizInfo entry, parsed as a double
 * and formatted. An empty list or an unparsable price passes null to the format string.
 */
package app.details.actions

import com.google.android.material.button.MaterialButton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import app.util2.formatCurrency
import dorvivio.phim.tv.R
import dorvivio.phim.tv.shared.models.billing.TVODBilling
import dorvivio.phim.tv.ui.details.SimplePlayerIntroFragment

internal suspend fun rentButtonCoroutine(
    coroutineScope: CoroutineScope,
    fragment: SimplePlayerIntroFragment,
    data: TVODBilling
): Unit {
    var concurrency: Int? = fragment.viewModel.details.value?.type
    // Give the details a moment to load before reading the type again
    if (concurrency == null) {
        // The wait happens only once, so if the details are still missing after 400 ms the
        // single-rent label is used.
        delay(400L)
    }
    concurrency = fragment.viewModel.details.value?.type
    fragment.view?.findViewById<MaterialButton>(R.id.btnPlayNow)
        ?.apply {
            // A null or 1 type picks the single-rent label, and any other value, such as 2, picks
            // the rent-all label.
            text = when {
                concurrency == null || concurrency == 1 -> fragment.getString(
                    R.string.tvod_btn_rent,
                    data.bizInfo.firstOrNull()
                        ?.let {
                            it.price.toDoubleOrNull()?.formatCurrency()
                        })
                else -> fragment.getString(
                    R.string.tvod_btn_rent_all_epg,
                    data.bizInfo.firstOrNull()
                        ?.let {
                            it.price.toDoubleOrNull()?.formatCurrency()
                        })
            }
        }
    fragment.view?.findViewById<MaterialButton>(R.id.btnPlayNow)
        ?.post(PlayNowSelectRunnable(fragment = fragment))
    coroutineScope.cancel()
}
