/*
 * Routes a view click to one of six handlers, chosen by which constructor took the target. Each
 * constructor fixes actionId, and onClick casts target back to the matching type. Case 0 logs the
 * button's tap event and then forwards the click to the button's own listeners. Cases 1 and 2
 * cancel a dialog or run an action handler. Cases 3 to 5 pass the target and the view to static
 * methods of the library types. Both fields are final, so an instance handles the same target the
 * same way on every click.
 */
package app.analytics4;

import android.content.Context;
import android.view.View;

import app.activityresult.CancelableDialog;
import app.callbacks.ActionHandler;
import crashguard.CrashGuard;
import eventlog.EventLogger;

import com.inmobi.media.h4_2;
import com.inmobi.media.m7_2;
import com.inmobi.media.z5_2;

/**
 * The kinds of {@link ClickDispatcher} that run SDK internals under the shrinker's names (the Facebook
 * button's tap logging, InMobi, two SDK callbacks). Nothing in the app constructs them; the served SDK runs its own, so this file stays out of the build.
 */
public final class SdkClickDispatcher implements View.OnClickListener {
    /**
     * Holds the object given to the constructor; onClick casts it back to the type that actionId
     * selects.
     */
    public final Object target;
    public final int actionId;

    @Override
    public final void onClick(View view) {
        switch (actionId) {
            case 0: {
                TrackedButton button = (TrackedButton) target;
                // There are two guard levels. A block on the class skips the whole case, click
                // forwarding included. A block on this button skips only the logging.
                if (!CrashGuard.isBlocked(TrackedButton.class)) {
                    try {
                        Context context = button.getContext();
                        if (!CrashGuard.isBlocked(button)) {
                            try {
                                EventLogger logger = new EventLogger(context, null, null);
                                String eventName = button.tapEventName;
                                // With logging off, the tap goes unlogged, but the click still
                                // reaches the listeners below.
                                if (SdkConfig.isLoggingEnabled()) {
                                    logger.logEvent(eventName, null, null);
                                }
                            } catch (Throwable e) {
                                // A logging failure is reported against this button and does not
                                // stop the click from being forwarded.
                                CrashGuard.handle(e, button);
                            }
                        }
                        // the primary listener takes precedence over the fallback one
                        View.OnClickListener primary = button.primaryClickListener;
                        // Only one listener runs per click; the fallback is used only when no
                        // primary is set.
                        if (primary != null) {
                            primary.onClick(view);
                        } else {
                            View.OnClickListener fallback = button.fallbackClickListener;
                            if (fallback != null) {
                                fallback.onClick(view);
                            }
                        }
                    } catch (Throwable e) {
                        // Any failure while forwarding, including one thrown by a listener, is
                        // reported against the class rather than the button.
                        CrashGuard.handle(e, TrackedButton.class);
                    }
                }
                break;
            }
            case 1: {
                ((CancelableDialog) target).cancel();
                break;
            }
            case 2: {
                ((ActionHandler) target).performAction();
                break;
            }
            case 3: {
                h4_2.a((h4_2) target, view);
                break;
            }
            case 4: {
                m7_2.a((m7_2) target, view);
                break;
            }
            case 5: {
                z5_2.a((z5_2) target, view);
                break;
            }
        }
    }

    /**
     * The constructors fix actionId as follows: 0 for a button, 1 for a dialog, 2 for an action
     * handler, and 3 to 5 for the three library targets.
     */
    public SdkClickDispatcher(h4_2 target) {
        this.actionId = 3;
        this.target = target;
    }

    public SdkClickDispatcher(m7_2 target) {
        this.actionId = 4;
        this.target = target;
    }

    public SdkClickDispatcher(z5_2 target) {
        this.actionId = 5;
        this.target = target;
    }

    public SdkClickDispatcher(CancelableDialog target) {
        this.actionId = 1;
        this.target = target;
    }

    public SdkClickDispatcher(ActionHandler target) {
        this.actionId = 2;
        this.target = target;
    }

    public SdkClickDispatcher(TrackedButton target) {
        this.actionId = 0;
        this.target = target;
    }
}
