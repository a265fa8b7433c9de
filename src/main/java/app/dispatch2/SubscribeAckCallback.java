/*
 * Reports the outcome of a channel subscription to an RxJava CompletableEmitter and logs the
 * channel name in either case.
 */
package app.dispatch2;

import android.util.Log;

/**
 * Subscription acknowledgement: a null error completes the callback and anything else fails it.
 */
public final class SubscribeAckCallback implements io.github.sac.Ack {
    public final io.github.sac.Socket.Channel channel;
    public final io.reactivex.CompletableEmitter callback;

    public SubscribeAckCallback(io.github.sac.Socket.Channel channel, io.reactivex.CompletableEmitter callback) {
        this.channel = channel;
        this.callback = callback;
    }

    @Override
    public final void call(String name, Object error, Object data) {
        io.github.sac.Socket.Channel channel = this.channel;
        io.reactivex.CompletableEmitter callback = this.callback;
        if (error == null) {
            Log.d("Socket", "subscribe channel " + channel.getChannelName() + " success");
            callback.onComplete();
            return;
        }
        Log.d("Socket", "subscribe channel " + channel.getChannelName() + " fail: " + error);
        // The error object is reduced to its toString text as the Throwable message, so its
        // original type and any cause are not kept.
        Throwable th = new Throwable(error.toString());
        callback.onError(th);
    }
}
