package request

import app.ui.applyIoMainSchedulers
import app.ui.subscribeWithResult
import dorvivio.phim.tv.shared.models.Result
import io.reactivex.Observable
import io.reactivex.disposables.Disposable

/**
 * A request run off the main thread with its result (success or failure) handed over on it.
 */
object RequestUtils {
    /** source subscribed on the io scheduler and observed on the main thread. */
    @JvmStatic
    fun <T> schedule(source: Observable<T>): Observable<T> = source.applyIoMainSchedulers()

    /** Starts source; onResult gets its data or its error as a Result. */
    @JvmStatic
    fun <T> subscribe(source: Observable<T>, onResult: (Result<T>) -> Unit): Disposable =
        source.subscribeWithResult { onResult(it) }
}
