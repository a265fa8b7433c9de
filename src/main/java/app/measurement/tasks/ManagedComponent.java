/*
 * Base for components that may be initialized only once. The constructor increments E on the
 * shared delegate, and initialize sets the flag that ensureInitialized checks.
 */
package app.measurement.tasks;

import com.google.android.gms.measurement.internal.zzhf;

public abstract class ManagedComponent extends MeasurementComponent {
  public boolean initialized;

  public ManagedComponent(zzhf delegate) {
    super(delegate);
    ((zzhf)this.delegate).E++;
  }

  public final void ensureInitialized() {
    if (!this.initialized) {
      throw new IllegalStateException("Not initialized");
    }
  }

  public abstract boolean onInitialize();

  public final void initialize() {
    boolean isInit = this.initialized;
    if(isInit) {
      throw new IllegalStateException("Can't initialize twice");
    } else {
      // If onInitialize returns true, the flag stays false and G is not incremented, so initialize
      // may be called again.
      if(!this.onInitialize()) {
        ((zzhf)this.delegate).G.incrementAndGet();
        this.initialized = true;
      }
    }
  }

}
