/*
 * Runs one of three deferred actions, chosen by which constructor built the task. Each constructor
 * stores its target as a plain Object together with a kind code, and runTask casts the target back
 * to its type by that code. The callback is passed on to ScheduledTask.
 */
package app.measurement.tasks;

import app.support.UploadMonitor;

import com.google.android.gms.measurement.internal.zzhf;
import com.google.android.gms.measurement.internal.zziq;
import com.google.android.gms.measurement.internal.zzlx;
import com.google.android.gms.measurement.internal.zzmj;

public final class DelayedUploadTask extends ScheduledTask {
  public final Object target;
  public final int kind;

  public DelayedUploadTask(zziq target, TaskCallback callback) {
    super(callback);
    kind = 0;
    this.target = target;
  }

  public DelayedUploadTask(zzmj target, TaskCallback callback) {
    super(callback);
    kind = 2;
    this.target = target;
  }

  public DelayedUploadTask(UploadMonitor p, TaskCallback onTaskRun) {
    super(onTaskRun);
    kind = 1;
    target = p;
  }

  @Override
  public final void runTask() {
    switch (kind) {
      case 0:
        // Calls r.b with 2000 only when the delegate's i() check returns true; otherwise the task
        // does nothing.
        if (((zzhf)((zziq)target).delegate).i()) ((zziq)target).r.b(2000L);
        return;
      case 1:
        UploadMonitor monitor = (UploadMonitor)this.target;
        ((zzlx)monitor.delegate).K();
        // elapsedRealtime is read separately for each of the two calls, so the two times may
        // differ slightly.
        monitor
          .updateUploadState(false, false, ((zzlx)monitor.delegate).zzb().elapsedRealtime());
        ((zzlx)monitor.delegate).L().S(((zzlx)monitor.delegate)
          .zzb().elapsedRealtime());
        return;
      // Kind 2 lands here, so any code other than 0 or 1 is treated as a zzmj target.
      default:
        ((zzmj)this.target).R();
        ((zzmj)this.target).zzj().p
          .a("Starting upload from DelayedRunnable");
        ((zzmj)this.target).d.U();
    }
  }

}
