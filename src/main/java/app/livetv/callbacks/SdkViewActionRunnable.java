package app.livetv.callbacks;

import vn.dorvivio.analytics.Analytics;

/**
 * The kind of {@link ViewActionRunnable} that runs an analytics SDK's deferred work under the shrinker's names
 * (vn.dorvivio.analytics.Analytics stands nowhere). Nothing in the app constructs it, so this file stays out
 * of the build.
 */
public final class SdkViewActionRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public SdkViewActionRunnable(Analytics action) {
        this.kind = 18;
        this.target = action;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            // Since the kind comes only from the constructors, this branch is reached only by kind
            // 18.
            default:
                Analytics.runDeferred((Analytics) this.target);
        }
    }
}
