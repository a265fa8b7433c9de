/*
 * Captures every argument of one event so the call can run later as a Runnable. run passes all
 * eight stored values to the service's f0, in constructor order.
 */
package app.measurement.tasks;

import android.os.Bundle;

import com.google.android.gms.measurement.internal.zziq;

public final class EventDispatchTask implements Runnable {
  public final zziq service;
  public final String name;
  public final String origin;
  public final long timestamp;
  public final Bundle params;
  public final boolean isUserProperty;
  public final boolean isInternal;
  public final boolean isAuthenticated;
  public final String namespace;

  public EventDispatchTask(zziq service, String name, String origin, long timestamp, Bundle params, boolean isUserProperty, boolean isInternal, boolean isAuthenticated, String namespace) {
    this.service = service;
    this.name = name;
    this.origin = origin;
    this.timestamp = timestamp;
    // The Bundle is kept by reference, so changes made to it before run executes reach f0.
    this.params = params;
    this.isUserProperty = isUserProperty;
    this.isInternal = isInternal;
    this.isAuthenticated = isAuthenticated;
    this.namespace = namespace;
  }

  @Override
  public final void run() {
    // Nothing is cleared after the call, so running the same task again repeats it with identical
    // values.
    service.f0(name,origin,timestamp,params,isUserProperty,isInternal,isAuthenticated,namespace);
  }
}
