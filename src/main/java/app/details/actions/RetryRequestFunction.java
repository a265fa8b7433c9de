/*
 * RxJava retry logic in two parts chosen by kind. Kind 0 receives the error stream and flat-maps
 * each error through a kind 1 instance that shares the same counter. Kind 1 decides, per error,
 * whether to emit a delayed timer or to fail with that error. The counter sits in a shared Ref
 * box, so it counts across every error of one retry chain.
 */
package app.details.actions;

import java.util.concurrent.TimeUnit;

import app.common.ErrorParser;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

import dorvivio.phim.tv.shared.models.ErrorResponse;

public final class RetryRequestFunction implements io.reactivex.functions.Function {
    public final int kind;

    /**
     * Shared with whoever created it; it is never reset in this class.
     */
    public final Ref.IntRef retryCount;

    public RetryRequestFunction(Ref.IntRef retryCounter, int i) {
        this.kind = i;
        this.retryCount = retryCounter;
    }

    @Override
    public final Object apply(Object obj) {
        switch (this.kind) {
            case 0:
                Ref.IntRef retryCounter = this.retryCount;
                io.reactivex.Observable errors = (io.reactivex.Observable) obj;
                Intrinsics.checkNotNullParameter(retryCounter, "$requestRetryCount");
                Intrinsics.checkNotNullParameter(errors, "thObservable");
                return errors.flatMap(new RetryRequestFunction(retryCounter, 1));
            default:
                // Retries up to twice with a growing delay, unless the server answered with error code 106
                Ref.IntRef retryCounter2 = this.retryCount;
                Throwable th = (Throwable) obj;
                Intrinsics.checkNotNullParameter(retryCounter2, "$requestRetryCount");
                Intrinsics.checkNotNullParameter(th, "throwable");
                // Wrapping th in a new Throwable and taking getCause gives back th itself, and
                // that is what ErrorParser inspects.
                ErrorResponse nonConsumeParseErrorCode = ErrorParser.INSTANCE.nonConsumeParseErrorCode(new Throwable(th).getCause());
                if (nonConsumeParseErrorCode != null && nonConsumeParseErrorCode.getError() == 106) {
                    return io.reactivex.Observable.error(th);
                }
                // The counter is raised before the check. The first error waits 3000 ms, the
                // second waits 6000 ms, and the third fails with the error.
                int i = retryCounter2.element + 1;
                retryCounter2.element = i;
                return i < 3 ? io.reactivex.Observable.timer(i * 3000L, TimeUnit.MILLISECONDS) : io.reactivex.Observable.error(th);
        }
    }
}
