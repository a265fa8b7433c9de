/*
 * Holds an f5_2 target and one string, then forwards both to one of three static f5_2 methods when
 * run. The method is picked by kind.
 */
package app.dispatch6;

import com.inmobi.media.f5_2;

/** Runs one of the {@link f5_2} callbacks selected by {@code kind}. */
public final class StringActionRunnable implements Runnable {
    public final int kind;
    public final f5_2 target;
    public final String argument;

    public StringActionRunnable(f5_2 target, String argument, int kind) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        // Kind 0 selects b and kind 1 selects a. Any other value selects c, and each call receives
        // the same target and argument.
        switch (this.kind) {
            case 0:
                f5_2.b(this.target, this.argument);
                return;
            case 1:
                f5_2.a(this.target, this.argument);
                return;
            default:
                f5_2.c(this.target, this.argument);
                return;
        }
    }
}
