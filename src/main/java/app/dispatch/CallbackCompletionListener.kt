package app.dispatch

import app.remoteconfig.RemoteConfigHolder
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task

/**
 * Ends a remote config fetch: a successful one is activated, then the caller's callback runs
 * whatever the outcome.
 */
class CallbackCompletionListener(private val callback: () -> Unit) : OnCompleteListener<Void> {
    override fun onComplete(task: Task<Void>) {
        if (task.isSuccessful) {
            RemoteConfigHolder.getInstance()?.config?.activate()
        }
        callback()
    }
}
