package app.crypto;

import ni.r_2;

import kotlin.jvm.internal.Intrinsics;

public final class ErrorEmitter implements io.reactivex.functions.Consumer {
    public final int kind;
    public final r_2 emitter;

    public ErrorEmitter(r_2 singleEmitter, int i) {
        this.kind = i;
        this.emitter = singleEmitter;
    }

    @Override
    public final void accept(Object obj) {
        switch (this.kind) {
            case 0:
                r_2 singleEmitter = this.emitter;
                Throwable it = (Throwable) obj;
                Intrinsics.checkNotNullParameter(singleEmitter, "$emitter");
                singleEmitter.onError(it);
                return;
            default:
                r_2 singleEmitter2 = this.emitter;
                Throwable it2 = (Throwable) obj;
                Intrinsics.checkNotNullParameter(singleEmitter2, "$emitter");
                singleEmitter2.onError(it2);
                return;
        }
    }
}
