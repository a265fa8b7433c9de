/*
 * Defers a call to one of two static s6_2 methods, handing each the stored WeakReference.
 */
package app.dispatch6;

import com.inmobi.media.s6_2;

import java.lang.ref.WeakReference;

/** Runs one of the {@link s6_2} callbacks selected by {@code kind}. */
public final class WeakRefActionRunnable implements Runnable {
    public final int kind;
    public final WeakReference reference;

    public WeakRefActionRunnable(WeakReference reference, int kind) {
        this.kind = kind;
        this.reference = reference;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                // The reference itself is passed, not its referent, so the called method deals
                // with an object that may already have been collected. Kind 0 calls b and any
                // other value calls a.
                s6_2.b(this.reference);
                return;
            default:
                s6_2.a(this.reference);
                return;
        }
    }
}
