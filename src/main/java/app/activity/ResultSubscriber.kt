/*
 * Re-subscribes the view model to a fresh set of observables whenever a successful result arrives,
 * routing emissions into SuccessLiveDataUpdater; failure results leave current subscriptions
 * running.
 */
package app.activity

import app.ui.applyIoMainSchedulers
import app.ui.subscribeWrapper
import dorvivio.phim.tv.shared.models.ResultWrapper
import dorvivio.phim.tv.v2.ActivityViewModel

class ResultSubscriber(private val viewModel: ActivityViewModel) : Function1<ResultWrapper<List<io.reactivex.Observable<*>>>, Unit> {

    override fun invoke(result: ResultWrapper<List<io.reactivex.Observable<*>>>) {
        if (result is ResultWrapper.Success) {
            // dispose previous subscriptions before subscribing to the new ones
            if (viewModel.disposables2.isNotEmpty()) {
                viewModel.disposables2.forEach {
                    it.dispose()
                }
                viewModel.disposables2.clear()
            }
            // Each subscription goes into disposables2, so the next result can drop it, and into
            // the view model's general disposables.
            result.data.forEach { single ->
                viewModel.disposables2 += single
                    .applyIoMainSchedulers()
                    .subscribeWrapper(SuccessLiveDataUpdater(viewModel))
                    .also { viewModel.addDisposable(it) }
            }
        }
    }
}
