package app.details.actions

import dorvivio.phim.tv.shared.models.ResultWrapper
import dorvivio.phim.tv.shared.models.detailvod.Details
import dorvivio.phim.tv.ui.details.SimplePlayerIntroViewModel

class IntroResultObserver(
    private val model: SimplePlayerIntroViewModel,
    private val details: Details,
) : (ResultWrapper) -> Unit {
    override fun invoke(result: ResultWrapper) {
        // Non-success results leave both billing and details unchanged. Billing is published
        // before details.
        if (result is ResultWrapper.Success) {
            (model.billingMutable as androidx.lifecycle.MutableLiveData<Any?>).setValue(result.data)
            model.detailsMutable.setValue(details)
        }
    }
}
