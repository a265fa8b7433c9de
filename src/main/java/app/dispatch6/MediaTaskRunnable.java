/*
 * Wraps a d5_2 instance in a Runnable whose run() calls one static d5_2 method on it, chosen by
 * mode: 0 calls d, 1 calls b, 2 calls a, and any other value calls c. The mode is fixed when the
 * object is constructed.
 */
package app.dispatch6;

import com.inmobi.media.d5_2;

public final class MediaTaskRunnable implements Runnable {

    // Selects which static action run() invokes on the target.
    public final int mode;

    public final d5_2 target;

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                d5_2.d(this.target);
                return;
            case 1:
                d5_2.b(this.target);
                return;
            case 2:
                d5_2.a(this.target);
                return;
            default:
                d5_2.c(this.target);
                return;
        }
    }

    public MediaTaskRunnable(d5_2 target, int mode) {
        this.mode = mode;
        this.target = target;
    }
}
