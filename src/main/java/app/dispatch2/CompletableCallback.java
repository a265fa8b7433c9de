/*
 * Bridges callbacks to one RxJava CompletableEmitter: the same instance can act as an Action that
 * completes the emitter and as a Consumer that fails it with the received error.
 */
package app.dispatch2;

public final class CompletableCallback implements io.reactivex.functions.Action, io.reactivex.functions.Consumer {
    public final io.reactivex.CompletableEmitter completable;

    /**
     * The int argument is neither stored nor read.
     */
    public CompletableCallback(io.reactivex.CompletableEmitter completable, int i) {
        this.completable = completable;
    }

    @Override
    public void accept(Object obj) {
        io.reactivex.CompletableEmitter completable = this.completable;
        // The cast throws ClassCastException if anything other than a Throwable is passed.
        Throwable th = (Throwable) obj;
        completable.onError(th);
    }

    @Override
    public void run() {
        io.reactivex.CompletableEmitter completable = this.completable;
        completable.onComplete();
    }
}
