/*
 * Passes each activity result code and intent to the host together with the callback fixed at
 * construction, so every result this listener sees reaches that same callback, and always returns
 * true afterwards.
 */
package app.callbacks;

import android.content.Intent;

import app.activityresult.ActivityResultCallbacks;
import app.analytics4.ResultCallback2;

public final class ActivityResultHandler implements ActivityResultCallbacks.Listener
{
    public final ActivityLauncherHost host;
    public final ResultCallback2 callback;
    
    public ActivityResultHandler(final ActivityLauncherHost host, final ResultCallback2 callback) {
        this.host = host;
        this.callback = callback;
    }
    
    @Override
    public final boolean onActivityResult(final int n, final Intent intent) {
        final ActivityLauncherHost host = this.host;
        final ResultCallback2 callback = this.callback;

        host.onActivityResult(n, intent, callback);
        return true;
    }
}
