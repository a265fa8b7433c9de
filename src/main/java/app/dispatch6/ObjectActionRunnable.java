/*
 * Wraps an f5_2 target in a Runnable that, when run, calls one of three static f5_2 methods with
 * it. The method is chosen by the stored kind.
 */
package app.dispatch6;

import com.inmobi.media.f5_2;

/** Runs one of the {@link f5_2} callbacks selected by {@code kind}. */
public final class ObjectActionRunnable implements Runnable {
    public final int kind;
    public final f5_2 target;

    public ObjectActionRunnable(f5_2 target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        // Kind 0 runs c and kind 1 runs a. Every other value, such as 2 or -1, runs b.
        switch (this.kind) {
            case 0:
                f5_2.c(this.target);
                return;
            case 1:
                f5_2.a(this.target);
                return;
            default:
                f5_2.b(this.target);
                return;
        }
    }
}
