/*
 * Provides one main-thread RxJava Scheduler, created when the class loads and backed by a
 * main-Looper Handler with asynchronous messages off.
 */
package app.scheduler;

import android.os.Handler;
import android.os.Looper;

import io.reactivex.exceptions.Exceptions;

import java.util.Objects;

import io.reactivex.Scheduler;

/** {@link Scheduler}s that execute on an Android thread. */
public final class AndroidSchedulers {
  public static final Scheduler mainScheduler;

  static {
    Scheduler scheduler;
    try {
      scheduler = MainSchedulerHolder.scheduler;
      if (scheduler == null) {
        throw new NullPointerException("Scheduler Callable returned null");
      }
    } catch (Throwable e) {
      throw Exceptions.propagate(e);
    }
    mainScheduler = scheduler;
  }

  /** A {@link Scheduler} which executes actions on the Android UI thread. */
  public static Scheduler getMainScheduler() {
    Scheduler scheduler = mainScheduler;
    Objects.requireNonNull(scheduler, "scheduler == null");
    return scheduler;
  }

  public static final class MainSchedulerHolder {
    public static final Scheduler scheduler =
        new HandlerScheduler(new Handler(Looper.getMainLooper()), false);
  }
}
