package tvod

import dorvivio.phim.tv.shared.models.ribbon.details.DetailsItem
import dorvivio.phim.tv.shared.models.tvod.TvodRemind
import io.reactivex.Observable
import liveevent.LiveEventCallable

/** The flows a ribbon with TVOD reminds can take: live events, reminds, or the plain ribbon. */
class TvodRemindUseCase(
    val liveEventHelper: LiveEventCallable.Helper,
    val remindUseCase: Step<List<TvodRemind>>,
    val ribbonUseCase: Step<List<DetailsItem>?>,
) {
    fun interface Step<T> {
        fun execute(input: T): Observable<Any?>
    }
}
