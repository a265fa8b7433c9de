/*
 * Hands each activity result code and intent to the held host through its defaulting overload, so
 * no per-call callback is supplied, and always returns true once the host call completes.
 */
package app.callbacks;

import android.content.Intent;

import app.activityresult.ActivityResultCallbacks;

public final class ActivityResultForwarder implements ActivityResultCallbacks.Listener
{
    public final ActivityLauncherHost host;
    
    public ActivityResultForwarder(final ActivityLauncherHost host) {
        this.host = host;
    }
    
    @Override
    public final boolean onActivityResult(final int n, final Intent intent) {
        final ActivityLauncherHost host = this.host;

        // mask 4: the result callback is left at its default
        ActivityLauncherHost.onActivityResult$default(host, n, intent, null, 4, null);
        return true;
    }
}
