/*
 * Pairs one f1_2 instance with an integer kind, so a single Runnable class can invoke any of seven
 * static methods of f1_2 on that instance. Kinds 0 to 5 call e, a, b, g, c and f in that order.
 * Any other value, negative ones included, falls to the default case and calls d.
 */
package app.dispatch6;

import com.inmobi.media.f1_2;

// Runs one of the task's static steps, chosen by kind.
public final class MediaTaskRunnable2 implements Runnable {
    public final f1_2 task;
    public final int kind;

    @Override
    public final void run() {
        int i = kind;
        switch (i) {
            case 0:
                f1_2.e(this.task);
                return;
            case 1:
                f1_2.a(this.task);
                return;
            case 2:
                f1_2.b(this.task);
                return;
            case 3:
                f1_2.g(this.task);
                return;
            case 4:
                f1_2.c(this.task);
                return;
            case 5:
                f1_2.f(this.task);
                return;
            default:
                f1_2.d(this.task);
                return;
        }
    }

    /**
     * Every case stores the same reference, so the kind only matters later in run; for example,
     * kind 9 stores the task, and run then calls d.
     */
    public MediaTaskRunnable2(f1_2 mediaTask, int i) {
        this.kind = i;
        switch (i) {
            case 0:
                this.task = mediaTask;
                return;
            case 1:
                this.task = mediaTask;
                return;
            case 2:
                this.task = mediaTask;
                return;
            case 3:
                this.task = mediaTask;
                return;
            case 4:
                this.task = mediaTask;
                return;
            case 5:
                this.task = mediaTask;
                return;
            default:
                this.task = mediaTask;
                return;
        }
    }
}
