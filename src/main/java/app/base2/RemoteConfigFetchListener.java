/*
 * Completion listener for a remote-config fetch. When the task succeeded and a holder with a
 * config exists, it activates the fetched values; a failed task or a missing holder is ignored
 * without notice. One shared instance serves all callers.
 */
package app.base2;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import app.remoteconfig.RemoteConfigHolder;

import kotlin.jvm.internal.Intrinsics;

import dorvivio.phim.tv.DorviVioApplication;

public final class RemoteConfigFetchListener implements OnCompleteListener {
    public static final RemoteConfigFetchListener INSTANCE = new RemoteConfigFetchListener();

    @Override // com.google.android.gms.tasks.OnCompleteListener
    public final void onComplete(Task task) {
        RemoteConfigHolder remoteConfigHolder;
        int i = DorviVioApplication.DEFAULT_FLAGS;
        Intrinsics.checkNotNullParameter(task, "task");
        // Short-circuit order matters: the holder is fetched only after success, and getConfig is
        // called again only after it proved non-null.
        if (task.isSuccessful() && (remoteConfigHolder = RemoteConfigHolder.Companion.getInstance()) != null && remoteConfigHolder.getConfig() != null) {
            remoteConfigHolder.getConfig().activate();
        }
    }
}
