/*
 * Forwards a Throwable from an inner RxJava stream to the onError of a captured SingleEmitter.
 * CipherSource uses it as the error callback for Authenticator.prepare(). Both kinds behave
 * identically.
 */
package app.crypto;

import io.reactivex.SingleEmitter;

import kotlin.jvm.internal.Intrinsics;

public final class ErrorEmitter implements io.reactivex.functions.Consumer {
    public final int kind;
    public final SingleEmitter emitter;

    public ErrorEmitter(SingleEmitter singleEmitter, int i) {
        this.kind = i;
        this.emitter = singleEmitter;
    }

    @Override
    public final void accept(Object obj) {
        switch (this.kind) {
            case 0:
                SingleEmitter singleEmitter = this.emitter;
                // A non-Throwable payload fails this cast with ClassCastException before anything
                // reaches the emitter.
                Throwable it = (Throwable) obj;
                Intrinsics.checkNotNullParameter(singleEmitter, "$emitter");
                singleEmitter.onError(it);
                return;
            default:
                SingleEmitter singleEmitter2 = this.emitter;
                Throwable it2 = (Throwable) obj;
                Intrinsics.checkNotNullParameter(singleEmitter2, "$emitter");
                singleEmitter2.onError(it2);
                return;
        }
    }
}
