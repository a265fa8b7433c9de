/*
 * Stores a string, a flag and an l1_2 object, then passes them to one of two static y1_2 methods
 * when run. The target is passed last, matching the order those methods take.
 */
package app.dispatch6;

import com.inmobi.media.l1_2;
import com.inmobi.media.y1_2;

/** Runs one of the {@link y1_2} callbacks selected by {@code kind}. */
public final class StringFlagActionRunnable implements Runnable {
    public final int kind;
    public final String text;
    public final boolean flag;
    public final l1_2 target;

    public StringFlagActionRunnable(String text, boolean flag, l1_2 target, int kind) {
        this.kind = kind;
        this.text = text;
        this.flag = flag;
        this.target = target;
    }

    @Override
    public final void run() {
        // Kind 0 calls d and every other value calls b. The text, flag, target order is the same
        // for both.
        switch (this.kind) {
            case 0:
                y1_2.d(this.text, this.flag, this.target);
                return;
            default:
                y1_2.b(this.text, this.flag, this.target);
                return;
        }
    }
}
