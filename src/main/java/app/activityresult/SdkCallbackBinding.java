package app.activityresult;

import android.content.Intent;
import android.util.Pair;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;

import api.ActivityResultHandler;
import events.PersistedEvent;
import kotlin.jvm.internal.Ref;
import sync.SyncGuard;
import app.transport.EventScheduler;

/**
 * The roles of {@link CallbackBinding} that run SDK internals under the shrinker's names (the event
 * uploader's retry request, the sign-in SDK's one-shot activity-result launcher). Nothing in the app
 * constructs them; the served SDKs run their own, so this file stays out of the build.
 */
public final class SdkCallbackBinding implements ActivityResultCallback, SyncGuard.RequestCallback {
    public final int kind;
    public final Object obj1;
    public final Object obj2;

    public SdkCallbackBinding(EventScheduler obj1, PersistedEvent obj2, int kind)
    {
        this.obj1 = obj1;
        this.obj2 = obj2;
        this.kind = kind;
    }

    public SdkCallbackBinding(ActivityResultHandler obj1, int kind, Ref.ObjectRef obj2)
    {
        this.obj1 = obj1;
        this.kind = kind;
        this.obj2 = obj2;
    }

    @Override
    public Object execute() {
        final EventScheduler eventScheduler = (EventScheduler)this.obj1;
        final PersistedEvent persistedEvent = (PersistedEvent)this.obj2;
        final int retries = this.kind;
        // kind holds the previous retry count, so the event is requeued with one more: 2 becomes
        // 3.
        eventScheduler.eventServices.queueEvent(persistedEvent, retries + 1);
        return null;
    }

    @Override
    public void onActivityResult(Object o) {
        final ActivityResultHandler wrapper = (ActivityResultHandler)this.obj1;
        final int rc = this.kind;
        final Ref.ObjectRef $launcher = (Ref.ObjectRef)this.obj2;
        final Pair result = (Pair)o;
        // A null handler falls back to DefaultResultHandler, so the result is still delivered.
        final ActivityResultHandler handler = wrapper == null ? new DefaultResultHandler() : wrapper;
        final Object first = result.first;
        // The pair's first value is the result code, read as a Number. The second is the data
        // Intent.
        handler.onActivityResult(rc, ((Number) first).intValue(), (Intent)result.second);
        final ActivityResultLauncher launcher = (ActivityResultLauncher)$launcher.element;
        // The launcher is unregistered after the first result and its reference cleared. Later
        // results find null and skip this step.
        if (launcher != null) {
            synchronized (launcher) {
                launcher.unregister();
                $launcher.element = null;
            }
        }
    }
}
