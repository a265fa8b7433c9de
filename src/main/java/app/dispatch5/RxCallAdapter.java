/*
 * Retrofit CallAdapter that turns a Call into the RxJava type selected by its flags. adapt first
 * builds an Observable of Responses, either asynchronously through enqueue or synchronously
 * through CallObservable. It then optionally wraps that in ResultObservable (errors as values) or
 * BodyObservable, and applies subscribeOn when a scheduler is given. Finally it converts the
 * result to Flowable, Single, Maybe or Completable by the first flag that is set, or returns the
 * Observable unchanged.
 */
package app.dispatch5;

import java.lang.reflect.Type;
import io.reactivex.BackpressureStrategy;
import io.reactivex.Observable;
import io.reactivex.Scheduler;
import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Callback;
import retrofit2.Response;

public final class RxCallAdapter<R> implements CallAdapter<R, Object> {
  public final Type responseType;
  public final boolean isResult;
  public final boolean isBody;
  public final boolean isFlowable;
  public final boolean isSingle;
  public final boolean isMaybe;
  public final boolean isCompletable;
  private final Scheduler scheduler;
  private final boolean isAsync;

  public RxCallAdapter(
      Type responseType,
      Scheduler scheduler,
      boolean isAsync,
      boolean isResult,
      boolean isBody,
      boolean isFlowable,
      boolean isSingle,
      boolean isMaybe,
      boolean isCompletable) {
    this.responseType = responseType;
    this.scheduler = scheduler;
    this.isAsync = isAsync;
    this.isResult = isResult;
    this.isBody = isBody;
    this.isFlowable = isFlowable;
    this.isSingle = isSingle;
    this.isMaybe = isMaybe;
    this.isCompletable = isCompletable;
  }

  @Override
  public Type responseType() {
    return responseType;
  }

  @Override
  public Object adapt(Call<R> call) {
    // Raw type so the wrappers below can replace it even though they change the element type.
    Observable observable = isAsync ? enqueue(call) : new CallObservable<>(call);

    // isResult wins over isBody; with neither set, elements stay raw Response objects.
    if (isResult) {
      observable = new ResultObservable<>(observable);
    } else if (isBody) {
      observable = new BodyObservable<>(observable);
    }

    if (scheduler != null) {
      observable = observable.subscribeOn(scheduler);
    }

    // Checked in this fixed order, so if several flags are true only the first takes effect.
    if (isFlowable) {
      // LATEST keeps only the newest item when the subscriber requests more slowly than items
      // arrive.
      final var backpressure = BackpressureStrategy.LATEST;
      return observable.toFlowable(backpressure);
    }
    if (isSingle) {
      return observable.singleOrError();
    }
    if (isMaybe) {
      return observable.singleElement();
    }
    if (isCompletable) {
      return observable.ignoreElements();
    }
    return observable;
  }

  private static <T> Observable<Response<T>> enqueue(Call<T> original) {
    return Observable.create(emitter -> {
      // Each subscription clones the Call, since a Retrofit Call can run only once. Cancelling on
      // dispose stops the in-flight request.
      Call<T> call = original.clone();
      emitter.setCancellable(call::cancel);
      call.enqueue(new Callback<T>() {
        @Override
        public void onResponse(Call<T> c, Response<T> response) {
          // Results arriving after disposal are dropped instead of being emitted.
          if (!emitter.isDisposed()) {
            emitter.onNext(response);
            emitter.onComplete();
          }
        }

        @Override
        public void onFailure(Call<T> c, Throwable t) {
          if (!emitter.isDisposed()) {
            emitter.onError(t);
          }
        }
      });
    });
  }
}
