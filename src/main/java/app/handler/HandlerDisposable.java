/*
 * Lets a coroutine cancel a posted Runnable: dispose removes callback from the Handler held in the
 * handler field of PreviewBarListener, so the callback does not run if it is still pending.
 */
package app.handler;

import kotlinx.coroutines.DisposableHandle;

public final class HandlerDisposable implements DisposableHandle {
    public final PreviewBarListener handler;
    public final Runnable callback;

    @Override
    public final void dispose() {
    handler.handler.removeCallbacks(callback);
    }

    public HandlerDisposable(PreviewBarListener handler, Runnable callback) {
    this.handler = handler;
    this.callback = callback;
    }
}
