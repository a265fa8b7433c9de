/*
 * Handles a details result. Anything but a success is ignored. Details whose isPremium equals 5
 * trigger a billing fetch for the same id and type, and all other details are set on
 * detailsMutable at once.
 */
package app.details.actions

import androidx.lifecycle.MutableLiveData
import kotlin.jvm.internal.Lambda
import dorvivio.phim.tv.shared.models.ResultWrapper
import dorvivio.phim.tv.shared.models.detailvod.Details
import dorvivio.phim.tv.ui.details.SimplePlayerIntroViewModel
import app.ui.subscribeWrapper
import app.ui.applyIoMainSchedulers

class SimplePlayerIntroObserver(val viewModel: SimplePlayerIntroViewModel) : Lambda<Unit>(1), Function1<ResultWrapper<*>, Unit> {
    override fun invoke(wrapper: ResultWrapper<*>) {
        if (wrapper !is ResultWrapper.Success<*>) return
        val details = wrapper.data as Details
        if (details.isPremium == 5) {
            val details2 = wrapper.data
            // The billing subscription is added to the view model's disposables. Its result goes
            // to IntroResultObserver together with these details.
            viewModel.addDisposable(
                viewModel.repository.fetchBilling(
                            details2.id,
                            details2.type,
                        ).applyIoMainSchedulers().subscribeWrapper(
                    IntroResultObserver(viewModel, details2),
                )
            )
        } else {
            (viewModel.detailsMutable as MutableLiveData<Any?>).setValue(wrapper.data)
        }
    }
}
