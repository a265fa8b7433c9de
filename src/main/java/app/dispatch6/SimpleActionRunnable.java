/*
 * Wraps an i7_2 target in a Runnable that, when run, calls one of three static i7_2 methods with
 * it. The method is chosen by kind.
 */
package app.dispatch6;

import com.inmobi.media.i7_2;

/** Runs one of the {@link i7_2} callbacks selected by {@code kind}. */
public final class SimpleActionRunnable implements Runnable {
    public final int kind;
    public final i7_2 target;

    public SimpleActionRunnable(i7_2 target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        // Kind 0 runs B and kind 1 runs y. Every other kind value runs C.
        switch (this.kind) {
            case 0:
                i7_2.B(this.target);
                return;
            case 1:
                i7_2.y(this.target);
                return;
            default:
                i7_2.C(this.target);
                return;
        }
    }
}
