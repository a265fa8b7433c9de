/*
 * Holds an f5_2 target and two strings, then forwards all three to one of four static f5_2 methods
 * when run. The method is picked by kind, and the strings are always passed in the stored first,
 * second order.
 */
package app.dispatch6;

import com.inmobi.media.f5_2;

/** Runs one of the {@link f5_2} callbacks selected by {@code kind}. */
public final class TwoStringActionRunnable implements Runnable {
    public final int kind;
    public final f5_2 target;
    public final String first;
    public final String second;

    public TwoStringActionRunnable(f5_2 target, String first, String second, int kind) {
        this.kind = kind;
        this.target = target;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void run() {
        // Kind 0 calls d, 1 calls b and 2 calls a. Every other value, such as 3 or -1, calls e.
        switch (this.kind) {
            case 0:
                f5_2.d(this.target, this.first, this.second);
                return;
            case 1:
                f5_2.b(this.target, this.first, this.second);
                return;
            case 2:
                f5_2.a(this.target, this.first, this.second);
                return;
            default:
                f5_2.e(this.target, this.first, this.second);
                return;
        }
    }
}
