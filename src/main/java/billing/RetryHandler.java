/*
 * Implements retryWhen handlers that resubscribe a failed source after a linearly growing delay
 * and give up after a set number of attempts. Kinds 0 and 2 are the outer handlers for Flowable
 * and Observable, and they flatMap each error into a new instance of kind 1 or 3, which does the
 * counting. The Ref.IntRef counter is shared by reference among all these instances, so the
 * attempt count carries over from one error to the next.
 */
package billing;

import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.functions.Function;

import java.util.concurrent.TimeUnit;

import kotlin.jvm.internal.Ref;

public final class RetryHandler implements Function {
  public final int kind;
  public final Ref.IntRef retryCounter;
  public final int maxRetries;

  public RetryHandler(Ref.IntRef retryCounter, int maxRetries, int kind) {
    this.kind = kind;
    this.retryCounter = retryCounter;
    this.maxRetries = maxRetries;
  }

  @Override public final Object apply(Object o) {
    switch (this.kind) {
      case 0: {
        // Flowable variant: turns every error into a delayed retry or a final error
        Flowable retryObservable = (Flowable) o;
        return retryObservable.flatMap(new RetryHandler(retryCounter, maxRetries, 1));
      }
      case 1: {
        Throwable throwable = (Throwable) o;
        // With maxRetries 3, the first error makes attempt 1 and waits 3000 ms, and the second
        // makes attempt 2 and waits 6000 ms. The third reaches 3 and re-emits the error, which
        // ends the stream. The counter is never reset, so a success between errors does not
        // restore attempts.
        int attempt = retryCounter.element + 1;
        retryCounter.element = attempt;
        Flowable<Long> next;
        if (attempt < maxRetries) {
          // back off a further 3 seconds with every attempt
          next = Flowable.timer(attempt * 3000L, TimeUnit.MILLISECONDS);
        } else {
          // Returning an error from the handler stops retrying and passes this throwable
          // downstream.
          next = Flowable.error(throwable);
        }
        return next;
      }
      case 2: {
        // Observable variant of the same retry handling
        Observable retryObservable = (Observable) o;
        return retryObservable.flatMap(new RetryHandler(retryCounter, maxRetries, 3));
      }
      // Applies the same counting and delays as kind 1, using Observable timers and errors.
      default: {
        Throwable throwable = (Throwable) o;
        int attempt = retryCounter.element + 1;
        retryCounter.element = attempt;
        Observable<Long> next;
        if (attempt < maxRetries) {
          next = Observable.timer(attempt * 3000L, TimeUnit.MILLISECONDS);
        } else {
          next = Observable.error(throwable);
        }
        return next;
      }
    }
  }
}
