/*
 * Adapts the activity lifecycle callback interface to a single function: only activity creation is
 * forwarded to the supplied lambda, and every other lifecycle event is ignored.
 */
package app.locale

import android.app.Activity
import android.app.Application
import android.os.Bundle

class ActivityCreatedCallbacks(
    private val onCreated: (Activity) -> Unit,
) : Application.ActivityLifecycleCallbacks {
    override fun onActivityCreated(
        activity: Activity,
        savedInstanceState: Bundle?,
    ) = onCreated(activity)

    /**
     * Left empty so that no lifecycle stage other than creation triggers the callback.
     */
    override fun onActivityDestroyed(activity: Activity) {}

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityResumed(activity: Activity) {}

    override fun onActivitySaveInstanceState(
        activity: Activity,
        outState: Bundle,
    ) {}

    override fun onActivityStarted(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {}
}
