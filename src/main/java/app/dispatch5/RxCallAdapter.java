package app.dispatch5;

import java.lang.reflect.Type;
import java.util.Objects;
import ni.BackpressureStrategy;
import ni.Flowable;
import ni.Observable;
import ni.p_2;
import ro.Call;
import ro.CallAdapter;
import ti.Functions;
import ti.ObjectHelper;
import xi.FlowableFromObservable;
import xi.FlowableOnBackpressureBuffer;
import xi.FlowableOnBackpressureDrop;
import xi.FlowableOnBackpressureError;
import xi.FlowableOnBackpressureLatest;
import yi.ObservableIgnoreElementsCompletable;
import yi.ObservableSingleMaybe;
import yi.ObservableSingleSingle;

/**
 * Wraps the call as results, bodies or raw responses. It then converts to the first flagged type
 * in the order Flowable, Single, Maybe, Completable, or returns the Observable when none is set.
 */
public final class RxCallAdapter<R> implements CallAdapter<R, Object> {
  public final Type responseType;
  public final boolean isResult;
  public final boolean isBody;
  public final boolean isFlowable;
  public final boolean isSingle;
  public final boolean isMaybe;
  public final boolean isCompletable;

  public RxCallAdapter(
      Type responseType,
      p_2 scheduler,
      boolean isAsync,
      boolean isResult,
      boolean isBody,
      boolean isFlowable,
      boolean isSingle,
      boolean isMaybe,
      boolean isCompletable) {
    this.responseType = responseType;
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
    Observable observable = new CallObservable<>(call);

    // isResult is checked first, so it wins when both wrapping flags are set.
    if (isResult) {
      observable = new ResultObservable<>(observable);
    } else if (isBody) {
      observable = new BodyObservable<>(observable);
    }

    if (isFlowable) {
      // The strategy is fixed at LATEST, so a subscriber that is slow to request receives only the
      // newest pending item.
      final var backpressure = BackpressureStrategy.LATEST;
      Flowable flowable = new FlowableFromObservable<>(Objects.requireNonNull(observable));
      switch (backpressure) {
        case DROP -> flowable = new FlowableOnBackpressureDrop<>(flowable);
        case LATEST -> flowable = new FlowableOnBackpressureLatest<>(flowable);
        case MISSING -> {}
        case ERROR -> flowable = new FlowableOnBackpressureError<>(flowable);
        default -> {
          int v = Flowable.BUFFER_SIZE;
          ObjectHelper.verifyPositive(v, "bufferSize");
          flowable = new FlowableOnBackpressureBuffer<>(flowable, v, true, false, Functions.EMPTY_ACTION);
        }
      }
      return flowable;
    }
    if (isSingle) {
      // With a null default, an empty upstream ends in an error rather than an item.
      return new ObservableSingleSingle<>(Objects.requireNonNull(observable), null);
    }
    if (isMaybe) {
      return new ObservableSingleMaybe<>(Objects.requireNonNull(observable));
    }
    if (isCompletable) {
      return new ObservableIgnoreElementsCompletable<>(Objects.requireNonNull(observable));
    }
    return observable;
  }
}
