/*
 * Runnable that applies a timeout value to a zziq target in one of two ways, chosen by mode.
 */
package app.measurement.tasks;

import com.google.android.gms.measurement.internal.zziq;

import java.util.concurrent.atomic.AtomicReference;

public final class SessionTimeoutTask implements Runnable {
  public final zziq target;
  public final long timeoutMillis;
  public final int mode;

  public SessionTimeoutTask(zziq target, long millis, int mode) {
    this.mode = mode;
    // Both branches assign the same fields, so mode matters only in run.
    switch (mode) {
      case 1:
        this.target = target;
        this.timeoutMillis = millis;
        return;
      default:
        this.target = target;
        this.timeoutMillis = millis;
        return;
    }
  }

  @Override
  public final void run() {
    switch (mode) {
      case 0:
        target.H().l.b(timeoutMillis);
        target.zzj().o.b("Session timeout duration set", timeoutMillis);
        return;
      // Any mode other than 0, including 1, passes the value to V with true. It then calls Z on
      // Q() with a new, empty AtomicReference.
      default:
        target.V(timeoutMillis, true);
        target.Q().Z(new AtomicReference<>());
    }
  }
}
