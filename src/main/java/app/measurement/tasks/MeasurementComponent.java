/*
 * Wraps a zzhf delegate and exposes its subsystems through typed getters, each a single call on
 * that delegate. beginBatch and endBatch forward to J and K on the object returned by zzl().
 */
package app.measurement.tasks;

import com.google.android.gms.measurement.internal.zzb;
import com.google.android.gms.measurement.internal.zzfl;
import com.google.android.gms.measurement.internal.zzfo;
import com.google.android.gms.measurement.internal.zzhf;
import com.google.android.gms.measurement.internal.zziq;
import com.google.android.gms.measurement.internal.zzkh;
import com.google.android.gms.measurement.internal.zzkp;
import com.google.android.gms.measurement.internal.zzlx;

public class MeasurementComponent extends bridge.TaggedWrapper {

  public MeasurementComponent(zzhf delegate) {
    super(delegate);
  }

  @Override
  public void beginBatch() {
    ((zzhf)this.delegate).zzl().J();
  }

  @Override
  public void endBatch() {
    ((zzhf)this.delegate).zzl().K();
  }

  public zzb getSessionManager() {
    return ((zzhf)this.delegate).l();
  }

  public zzfl getEventManager2() {
    return ((zzhf)this.delegate).n();
  }

  public zzfo getLogger2() {
    zzhf delegate = (zzhf)this.delegate;
    // Unlike the other getters, this one passes field t to the static zzhf.b first. It then
    // returns the field itself, not a result of b.
    zzhf.b(delegate.t);
    return delegate.t;
  }

  public zziq getUserProperties() {
    return ((zzhf)this.delegate).q();
  }

  public zzkh getSessionTracker() {
    return ((zzhf)this.delegate).r();
  }

  public zzkp getConnectionManager() {
    return ((zzhf)this.delegate).s();
  }

  public zzlx getMeasurementHelper() {
    return ((zzhf)this.delegate).t();
  }
}
