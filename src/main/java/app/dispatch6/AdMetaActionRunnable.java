/*
 * Defers a call to one of two static methods on i7_2, passing a stored target and ad info. The
 * choice between them is fixed when the object is built and is made again on every run().
 */
package app.dispatch6;

import com.inmobi.ads.AdMetaInfo;
import com.inmobi.media.i7_2;

/** Runs one of the {@link i7_2} ad-info callbacks selected by {@code kind}. */
public final class AdMetaActionRunnable implements Runnable {
    public final int kind;
    public final i7_2 target;
    public final AdMetaInfo adMetaInfo;

    public AdMetaActionRunnable(i7_2 target, AdMetaInfo adMetaInfo, int kind) {
        this.kind = kind;
        this.target = target;
        this.adMetaInfo = adMetaInfo;
    }

    @Override
    public final void run() {
        // Kind 0 calls z; every other value, including negative ones, falls through to A. An
        // unexpected kind is never rejected.
        switch (this.kind) {
            case 0:
                i7_2.z(this.target, this.adMetaInfo);
                return;
            default:
                i7_2.A(this.target, this.adMetaInfo);
                return;
        }
    }
}
