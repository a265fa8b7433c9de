package app.dispatch2

import io.reactivex.CompletableEmitter
import sync.SyncManager

/** Completes [emitter] when the sync of [task] ends, or passes its error on. */
class TaskCallback(
    private val task: SyncManager.Task,
    private val emitter: CompletableEmitter,
) : (Throwable?) -> Unit {
    override fun invoke(error: Throwable?) {
        if (error == null) emitter.onComplete() else emitter.tryOnError(error)
    }
}
