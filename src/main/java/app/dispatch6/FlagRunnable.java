/*
 * Carries a boolean into a Runnable. Mode 0 passes the flag to ab_2.a_2.b. Any other mode posts
 * one SkipCountdownTimer for each registered StateListener onto the main-thread handler, each
 * timer carrying the flag.
 */
package app.dispatch6;

import ch.NotifyFailureMessage;

import com.inmobi.media.ab_2;

import dh.ListenerRegistry;

import gh.StateListener;

import re.MainThreadHandler;

import xe.SdkLogger;

public final class FlagRunnable implements Runnable {

    // Selects which action run() performs with the flag.
    public final int mode;

    public final boolean flag;

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                ab_2.a_2.b(this.flag);
                return;
            default:
                boolean isVisible = this.flag;
                // Any Throwable raised while walking the listeners or posting is logged through
                // the default logger and swallowed, so it never propagates to the thread running
                // this. Posts made before the failure stay queued.
                try {
                    ListenerRegistry registry = ListenerRegistry.INSTANCE;
                    for (StateListener listener : ListenerRegistry.listeners) {
                        MainThreadHandler mainThreadHandler = MainThreadHandler.INSTANCE;
                        MainThreadHandler.handler.post(new SkipCountdownTimer(listener, isVisible));
                    }
                    return;
                } catch (Throwable error) {
                    SdkLogger.defaultLogger.log(1, error, NotifyFailureMessage.INSTANCE);
                    return;
                }
        }
    }

    public FlagRunnable(boolean flag, int mode) {
        this.mode = mode;
        this.flag = flag;
    }
}
