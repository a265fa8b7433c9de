package app.dispatch2;

import android.util.Log;

/**
 * Subscription acknowledgement: a null error completes the callback and anything else fails it.
 */
public final class SubscribeAckCallback implements mi.a_2 {
    public final mi.i_2.c_2 channel;
    public final io.reactivex.CompletableEmitter callback;

    public SubscribeAckCallback(mi.i_2.c_2 channel, io.reactivex.CompletableEmitter callback) {
        this.channel = channel;
        this.callback = callback;
    }

    @Override
    public final void a(String name, Object error, Object data) {
        mi.i_2.c_2 channel = this.channel;
        io.reactivex.CompletableEmitter callback = this.callback;
        if (error == null) {
            Log.d("Socket", "subscribe channel " + channel.a + " success");
            callback.onComplete();
            return;
        }
        Log.d("Socket", "subscribe channel " + channel.a + " fail: " + error);
        // Only the error's string form survives, so its original type is lost.
        Throwable th = new Throwable(error.toString());
        callback.onError(th);
    }
}
