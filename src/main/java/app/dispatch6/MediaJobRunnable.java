/*
 * Wraps a d9_2 instance in a Runnable whose run() calls the static d9_2.a on it for mode 0 and
 * d9_2.b for any other mode. The choice is fixed at construction.
 */
package app.dispatch6;

import com.inmobi.media.d9_2;

public final class MediaJobRunnable implements Runnable {

    // Selects which static action run() invokes on the target.
    public final int mode;

    public final d9_2 target;

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                d9_2.a(this.target);
                return;
            default:
                d9_2.b(this.target);
                return;
        }
    }

    public MediaJobRunnable(d9_2 target, int mode) {
        this.mode = mode;
        this.target = target;
    }
}
