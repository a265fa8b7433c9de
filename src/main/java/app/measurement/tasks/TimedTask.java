/*
 * Runnable that hands a stored timestamp to one of two targets. The constructor that was used sets
 * mode, and run casts the target by that mode.
 */
package app.measurement.tasks;

import com.google.android.gms.measurement.internal.zzb;
import com.google.android.gms.measurement.internal.zzkh;

public final class TimedTask implements Runnable {
  public final Object target;
  public final long timestamp;
  public final int mode;

  public TimedTask(zzb component, long millis) {
    mode = 0;
    target = component;
    timestamp = millis;
  }

  public TimedTask(zzkh component, long millis) {
    mode = 1;
    target = component;
    timestamp = millis;
  }

  @Override
  public final void run() {
    switch (mode) {
      case 0:
        ((zzb)target).W(timestamp);
        return;
      default:
        ((zzkh)target).L().S(timestamp);
        ((zzkh)target).g = null;
        return;
    }
  }

}
