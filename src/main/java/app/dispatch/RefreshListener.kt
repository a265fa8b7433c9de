package app.dispatch

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import featureflags.RefreshableProvider

/**
 * Ends a feature-flag provider's refresh: a successful fetch is activated, so the provider reads
 * the new values from then on.
 */
class RefreshListener(private val provider: RefreshableProvider) : OnCompleteListener<Void> {
    override fun onComplete(task: Task<Void>) {
        if (task.isSuccessful) {
            FirebaseRemoteConfig.getInstance().activate()
        }
    }
}
