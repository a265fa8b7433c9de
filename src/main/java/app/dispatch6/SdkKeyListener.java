/*
 * Routes a view's key events to one of four handlers, chosen by which constructor built the
 * listener; the constructor stores a kind tag and the target object, and onKey casts the target
 * back by that tag. Kinds 2 and 3 act only on the back key pressed down (action 0 is ACTION_DOWN,
 * key code 4 is KEYCODE_BACK). Kind 2 dismisses the in-app view through a popup presenter. Kind 3
 * plays any configured exit animation, detaches the view and reports the removal to the renderer.
 * Kinds 0 and 1 pass the event to a static a of their target's class, and any other tag leaves the
 * event unconsumed.
 */
package app.dispatch6;

import android.view.KeyEvent;
import android.view.View;

import app.messages.CoreLogMessage;
import app.messages.CoreUpgradeMessage;

import inapp.action.DismissAction;
import inapp.config.ConfigHolder;
import inapp.core.InAppRenderer;
import inapp.core.PopupPresenter;
import inapp.model.AnimationConfig;
import inapp.model.Payload2;
import inapp.type.PopupType;
import inapp.view.ActionCallback;
import inapp.view.ErrorCallback;
import inapp.view.InAppController;
import inapp.view.KeyEventAction;
import inapp.view.PayloadHandler;
import sdk.core.SdkInstance;
import sdk.logging.SdkLogger;

import com.inmobi.media.d9_2$g;
import com.inmobi.media.y5_2;

/**
 * The kinds of {@link MultiKeyListener} that run InMobi and MoEngage in-app internals under the shrinker's names. Nothing in
 * the app constructs them; the served SDK runs its own, so this file stays out of the build.
 */
public final class SdkKeyListener implements View.OnKeyListener {
    /**
     * Selects the branch in onKey and fixes the type target is cast to; each constructor sets a
     * tag from 0 to 3 that matches its parameter type, so the cast cannot fail for objects built
     * here.
     */
    public final int kind;
    /**
     * The handler the event goes to, typed only by kind.
     */
    public final Object target;

    /**
     * Returns true when the event is consumed; a false return lets Android pass the key on, as
     * happens for every key other than back-down in kinds 2 and 3 and after any exception there.
     */
    @Override
    public final boolean onKey(View view, int i, KeyEvent keyEvent) {
        int i2 = kind;
        if (i2 == 2) {
            InAppController inAppController = (InAppController) this.target;
            try {
                // Every key event is logged before the filter, including key-up and non-back keys.
                SdkLogger.logDefault(inAppController.sdkInstance.logger, 0, null, new KeyEventAction(inAppController, i, keyEvent), 3);
                // Only the down half of the back press counts, so one press does not dismiss twice
                // on key-up.
                if (keyEvent.getAction() != 0 || i != 4) {
                    return false;
                }
                SdkLogger.logDefault(inAppController.sdkInstance.logger, 0, null, new ActionCallback(inAppController), 3);
                View view2 = inAppController.inAppView;
                // With no view shown, the press is still consumed, so back does not reach the
                // activity.
                if (view2 == null) {
                    return true;
                }
                // The same payload the controller holds is passed along with a dismiss action.
                new PopupPresenter((Activity) inAppController.context, inAppController.sdkInstance).handleAction(view2, new DismissAction(PopupType.DISMISS), inAppController.payload);
                return true;
            } catch (Exception e2) {
                // A failure is logged and the key is reported as not handled, so the system back
                // behaviour still runs.
                inAppController.sdkInstance.logger.log(1, e2, new ErrorCallback(inAppController));
                return false;
            }
        } else if (i2 == 3) {
            PayloadHandler payloadHandler = (PayloadHandler) this.target;
            try {
                // Same back-down filter as kind 2, but nothing is logged for other keys.
                if (keyEvent.getAction() != 0 || i != 4) {
                    return false;
                }
                payloadHandler.sdkInstance.logger.logMessage(CoreLogMessage.viewEngineBackPress);
                // The payload's container style is cast to ConfigHolder to reach its animation
                // settings; a null animation config skips the exit animation.
                AnimationConfig animationConfig = ((ConfigHolder) payloadHandler.payload.container.style).animation;
                if (animationConfig != null) {
                    int i3 = animationConfig.exitAnimation;
                    // An exitAnimation of -1 means no animation resource, so loadAnimation is not
                    // called with it.
                    if (i3 != -1) {
                        Animation loadAnimation = AnimationUtils.loadAnimation(payloadHandler.context, i3);
                        loadAnimation.setFillAfter(true);
                        view.setAnimation(loadAnimation);
                    }
                }
                ((ViewGroup) view.getParent()).removeView(view);
                SdkInstance sdkInstance = payloadHandler.sdkInstance;
                Payload2 payload2 = payloadHandler.payload;
                // The renderer for this SDK instance is told the payload's view was removed only
                // after the view has left its parent.
                InAppRenderer.forInstance(sdkInstance).viewHandler.onViewRemoved(payload2);
                return true;
            } catch (Exception e3) {
                payloadHandler.sdkInstance.logger.log(1, e3, CoreUpgradeMessage.onKeyMessage);
                return false;
            }
        }
        // Kinds 0 and 1 forward the view, key code and event unchanged and return whatever the
        // handler returns.
        if (i2 == 0) {
            return d9_2$g.a((d9_2$g) this.target, view, i, keyEvent);
        }
        if (i2 == 1) {
            return y5_2.a((y5_2) this.target, view, i, keyEvent);
        }
        // A tag outside 0 to 3 consumes nothing.
        return false;
    }

    /**
     * Each of the four constructors pairs one target type with its fixed tag, which keeps kind and
     * target consistent.
     */
    public SdkKeyListener(d9_2$g handler) {
        this.kind = 0;
        this.target = handler;
    }

    public SdkKeyListener(y5_2 handler) {
        this.kind = 1;
        this.target = handler;
    }

    public SdkKeyListener(InAppController inAppController) {
        this.kind = 2;
        this.target = inAppController;
    }

    public SdkKeyListener(PayloadHandler payloadHandler) {
        this.kind = 3;
        this.target = payloadHandler;
    }
}
