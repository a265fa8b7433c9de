/*
 * Runs a stored callback on a Choreographer frame; every type value invokes the callback the same
 * way, and frameTimeNanos is not used.
 */
package app.ribbon;

import android.view.Choreographer;

import app.shop.FrameTaskQueue;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class FrameCallbackListener implements Choreographer.FrameCallback {

    /**
     * Only selects a switch branch; 0 and every other value behave alike.
     */
    public final int type;

    public final Function0 callback;

    public FrameCallbackListener(Function0 function0, int type) {
        this.type = type;
        this.callback = function0;
    }

    @Override // android.view.Choreographer.FrameCallback
    public final void doFrame(long frameTimeNanos) {
        switch (this.type) {
            case 0:
                Function0 function0 = this.callback;
                // A null callback throws here, at frame time, rather than at construction.
                Intrinsics.checkNotNullParameter(function0, "$callback");
                function0.invoke();
                return;
            default:
                Function0 queuedCallback = this.callback;
                FrameTaskQueue frameTaskQueue = FrameTaskQueue.INSTANCE;
                Intrinsics.checkNotNullParameter(queuedCallback, "$callback");
                queuedCallback.invoke();
                return;
        }
    }
}
