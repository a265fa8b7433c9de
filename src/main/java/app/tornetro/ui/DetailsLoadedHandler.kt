/*
 * Handles the result of a billing fetch: on success it publishes the billing data to the view
 * model's billing state and then the details captured at construction, while any other result
 * leaves both untouched.
 */
package app.tornetro.ui

import androidx.lifecycle.MutableLiveData
import dorvivio.phim.tv.shared.models.ResultWrapper
import dorvivio.phim.tv.shared.models.billing.TVODBilling
import dorvivio.phim.tv.shared.models.detailvod.Details
import dorvivio.phim.tv.ui.endscreen.EndscreenPlayerViewModel

class DetailsLoadedHandler(
    private val viewModel: EndscreenPlayerViewModel,
    private val details: Details
) : (ResultWrapper<TVODBilling>) -> Unit {
        override fun invoke(data: ResultWrapper<TVODBilling>) {
        if (data is ResultWrapper.Success<*>) {
            val s = data
            (viewModel.billingState as MutableLiveData<Any?>).setValue(
                s.data
            )
            viewModel.details.setValue(details)
        }
    }
}
