/*
 * Pairs a zzfvs task with its clock and an absolute expiry deadline.
 */
package app.support;

import com.google.android.gms.common.util.Clock;
import com.google.android.gms.internal.ads.zzfvs;

public final class ExpiringEntry {
    public final zzfvs task;
    public final Clock clock;
    public final long deadline;

    public ExpiringEntry(zzfvs task, long timeout, Clock clock) {
        this.task = task;
        this.clock = clock;
        // Timeout 2000 at clock reading 5000 gives deadline 7000.
        this.deadline = clock.elapsedRealtime() + timeout;
    }
}
