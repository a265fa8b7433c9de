package tvod

import app.callbacks2.DispatchCallback
import dorvivio.phim.tv.shared.models.ribbon.details.DetailsItem
import dorvivio.phim.tv.shared.models.tvod.TvodRemind
import io.reactivex.Observable

/**
 * The remind step (CallbackDispatcher kind 2): live events starting in one to three days, once each
 * (DispatchCallback kind 18 over the preferences and the remote config).
 */
class UpcomingLiveRemindStep(private val controller: CalteTroController) : TvodRemindUseCase.Step<List<TvodRemind>> {
    override fun execute(input: List<TvodRemind>): Observable<Any?> =
        Observable.create(DispatchCallback(input, controller))
}

/**
 * The ribbon step (CallbackDispatcher kind 2): the rentals close to their expiry, once each set
 * (DispatchCallback kind 19 over the JSON converter and the preferences).
 */
class NearlyExpiredTvodStep(private val controller: CalteTroController) : TvodRemindUseCase.Step<List<DetailsItem>?> {
    override fun execute(input: List<DetailsItem>?): Observable<Any?> =
        Observable.create(DispatchCallback(controller, input.orEmpty()))
}
