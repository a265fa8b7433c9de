/*
 * Adapts an Observable of Retrofit Responses so that outcomes reach the downstream as TaggedHolder
 * values instead of signals. A response becomes a holder with a null error. An upstream error
 * becomes a holder with a null response, followed by onComplete. The downstream therefore sees
 * onError only if delivering that error holder itself throws.
 */
package app.dispatch5;

import io.reactivex.plugins.RxJavaPlugins;
import java.util.Objects;
import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.exceptions.CompositeException;
import retrofit2.Response;
import io.reactivex.exceptions.Exceptions;

public final class ResultObservable<T> extends Observable<TaggedHolder<T>> {
  public final Observable<Response<T>> upstream;

  public ResultObservable(Observable<Response<T>> upstream) {
    this.upstream = upstream;
  }

  @Override public void subscribeActual(Observer<? super TaggedHolder<T>> observer) {
    upstream.subscribe(new ResultObserver<>(observer));
  }

  public static class ResultObserver<R> implements Observer<Response<R>> {
    public final Observer<? super TaggedHolder<R>> downstream;

    public ResultObserver(Observer<? super TaggedHolder<R>> observer) {
      this.downstream = observer;
    }

    @Override public void onSubscribe(Disposable disposable) {
      downstream.onSubscribe(disposable);
    }

    @Override public void onNext(Response<R> response) {
      // A null response fails here with "response == null" instead of producing a holder.
      downstream.onNext(new TaggedHolder<R>(Objects.requireNonNull(response, "response == null"), null));
    }

    /**
     * If emitting the error holder throws, that throwable goes to downstream.onError and
     * completion is skipped. If onError also throws, fatal errors are rethrown and the rest are
     * combined into the global RxJava error hook.
     */
    @Override public void onError(Throwable throwable) {
      try {
        downstream.onNext(new TaggedHolder<R>(null, Objects.requireNonNull(throwable, "error == null")));
      } catch (Throwable t2) {
        try {
          downstream.onError(t2);
        } catch (Throwable t3) {
          Exceptions.throwIfFatal(t3);
          RxJavaPlugins.onError(new CompositeException(t2, t3));
        }
        return;
      }
      downstream.onComplete();
    }

    @Override public void onComplete() {
      downstream.onComplete();
    }
  }
}
