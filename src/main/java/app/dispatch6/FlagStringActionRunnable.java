/*
 * Packs an f5_2 target, a boolean and a string into a Runnable. When run, it forwards all three to
 * one of two static f5_2 methods chosen by kind.
 */
package app.dispatch6;

import com.inmobi.media.f5_2;

/** Runs one of the {@link f5_2} callbacks selected by {@code kind}. */
public final class FlagStringActionRunnable implements Runnable {
    public final int kind;
    public final f5_2 target;
    public final boolean flag;
    public final String argument;

    public FlagStringActionRunnable(f5_2 target, boolean flag, String argument, int kind) {
        this.kind = kind;
        this.target = target;
        this.flag = flag;
        this.argument = argument;
    }

    @Override
    public final void run() {
        // Kind 0 selects b and any other value selects a. Both receive the same arguments in the
        // same order: target, flag, argument.
        switch (this.kind) {
            case 0:
                f5_2.b(this.target, this.flag, this.argument);
                return;
            default:
                f5_2.a(this.target, this.flag, this.argument);
                return;
        }
    }
}
