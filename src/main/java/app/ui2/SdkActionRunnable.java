/*
 * Runs one of six jobs, chosen by a kind code that each constructor sets, with the job's three
 * arguments held in the untyped fields first, second and third. run() switches on that code and
 * casts the fields back to the types the matching constructor stored. Kinds 0 to 3 display a
 * parsed push payload, hand a token to a set of listeners, process a push intent's extras, or add
 * a nudge view; each catches its own failures and logs them through a logger. Kinds 4 and 5 pass a
 * call's failure or response to a ResponseCallback, giving the wrapper's owner as the call.
 */
package app.ui2;

import com.moengage.pushbase.push.PushMessageListener;
import com.moengage.widgets.NudgeView;
import inapp.InAppRenderer;
import parsing.MessageParser;
import pushlisteners.PushListener;
import strings.StringUtils;
import inappmodels.Payload2;
import pushmodels.ParsedMessage;
import pushmodels.PushService;
import app.support.TaggedHolder;
import app.tasks.NudgeViewErrorLog;
import app.tasks.NudgeViewLog;
import pushdisplay.PushDisplayer;
import calls.ErrorResponse2;
import calls.RealCall.ExecutorCall.CallWrapper;
import calls.ResponseCallback;
import logging.Logger;
import sdk.SdkInstance;

/**
 * The kinds of {@link ActionRunnable} that run SDK internals under the shrinker's names (MoEngage push,
 * in-app and nudge rendering, Retrofit's executor call callbacks). Nothing in the app constructs them; the
 * served SDKs run their own, so this file stays out of the build.
 */
public final class SdkActionRunnable implements Runnable {
    /**
     * Selects the branch of run(); only the constructors set it, to 0 through 5. The codes do not
     * follow the order the constructors are declared in, so check the constructor when adding a
     * kind.
     */
    public final int kind;


    /**
     * Kind 0: the bundle is parsed with this SDK instance and shown through PushDisplayer if its
     * content passes the checks in run().
     */
    public SdkActionRunnable(Context context, SdkInstance sdkInstance, Bundle payload) {
        this.kind = 0;
        this.first = context;
        this.second = sdkInstance;
        this.third = payload;
    }

    /**
     * Kind 2: the listener goes into second and the context into first, the reverse of argument
     * order; case 2 reads them back the same way.
     */
    public SdkActionRunnable(PushMessageListener listener, Context context, Intent intent) {
        this.kind = 2;
        this.second = listener;
        this.first = context;
        this.third = intent;
    }

    /**
     * Kind 1: every element of the raw set must be a PushListener, because the element cast
     * happens outside the inner try. One wrong element ends the loop and is logged by the outer
     * catch.
     */
    public SdkActionRunnable(Set listeners, String token, PushService pushService) {
        this.kind = 1;
        this.first = listeners;
        this.second = token;
        this.third = pushService;
    }

    /**
     * Kind 4: a failed call, forwarded as-is to responseCallback.onFailure.
     */
    public SdkActionRunnable(CallWrapper wrapper, ResponseCallback responseCallback, Throwable throwable) {
        this.kind = 4;
        this.first = wrapper;
        this.second = responseCallback;
        this.third = throwable;
    }

    /**
     * Kind 5: a received response, still subject to the cancellation check in run().
     */
    public SdkActionRunnable(CallWrapper wrapper, ResponseCallback responseCallback, ErrorResponse2 response) {
        this.kind = 5;
        this.first = wrapper;
        this.second = responseCallback;
        this.third = response;
    }

    /**
     * Kind 3: the nudge view goes into first and the SDK instance into second, again the reverse
     * of argument order.
     */
    public SdkActionRunnable(SdkInstance sdkInstance, NudgeView nudgeView, TaggedHolder nudge) {
        this.kind = 3;
        this.second = sdkInstance;
        this.first = nudgeView;
        this.third = nudge;
    }

    @Override
    public final void run() {
        int kindValue = this.kind;
        int one = 1;
        int zero = 0;
        Object done = null;
        switch(kindValue) {
            case 0:
                {
                    Context context = (Context) this.first;
                    SdkInstance sdkInstance = (SdkInstance) this.second;
                    Bundle payload = (Bundle) this.third;

                    try {
                        ParsedMessage parsed = (new MessageParser(sdkInstance)).parse(payload);
                        // Nothing is shown when the parsed content is empty or its config is
                        // disabled; any failure is logged, never rethrown.
                        if(!StringUtils.isEmpty(parsed.content) && !parsed.config.disabled) {
                            PushDisplayer pushDisplayer = new PushDisplayer(context, sdkInstance);
                            // This early return sits inside the try, so a refused display ends the
                            // job quietly with no log entry.
                            if(!pushDisplayer.shouldDisplay(parsed.content)) {
                                return;
                            }

                            pushDisplayer.display(parsed.content);
                        }
                    } catch (Throwable throwable) {
                        Logger logger = sdkInstance.logger;
                        logger.log(1, throwable, ErrorLogMessage.INSTANCE);
                    }

                    return;
                }
            case 1:
                {
                    Set listeners = (Set) this.first;
                    String token = (String) this.second;
                    PushService pushService = (PushService) this.third;

                    // The inner try keeps one throwing listener from stopping delivery to the
                    // listeners after it.
                    try {
                        for (PushListener listener : (Set<PushListener>) listeners) {
                            try {
                                // Each listener gets its own new TaggedHolder around the same
                                // token and push service.
                                listener.onMessage(new TaggedHolder(token, pushService));
                            } catch (Throwable error) {
                                Logger.logger.log(1, error, AdTimeoutTask.INSTANCE);
                            }
                        }

                        return;
                    } catch (Throwable throwable) {
                        Logger.logger.log(1, throwable, BindAccountPresenter.INSTANCE);
                    }
                    return;
                }
            case 2:
                {
                    Context context = (Context) this.first;
                    PushMessageListener listener = (PushMessageListener) this.second;
                    Intent intent = (Intent)this.third;

                    // The helper is read before the try, and the catch below also uses it for its
                    // log entry.
                    PushMessageHelper helper = listener.i;

                    try {
                        PreviewBarListener barListener = PreviewBarListener.INSTANCE;
                        // When the account check reports disabled, the intent is left untouched
                        // and only a log entry is written.
                        if(!PreviewBarListener.getAccountMeta(context, helper.sdkInstance).isEnabled()) {
                            Logger.logWithDefaults(helper.sdkInstance.logger, 0, null, new PushLoggingResponse(helper), 3);
                        } else {
                            Bundle bundle = intent.getExtras();

                            // Without extras nothing is handled and no key is removed.
                            if(bundle != null) {
                                helper.handleExtras(context, bundle);
                                // After handling, these push keys are stripped so the same intent
                                // no longer carries them.
                                intent.removeExtra("moe_template_meta");
                                intent.removeExtra("shownOffline");
                                intent.removeExtra("moe_push_source");
                                intent.removeExtra("from_appOpen");
                                intent.removeExtra("moe_cid_attr");
                            }
                        }
                    } catch (Exception exception) {
                        // Only Exception is caught here, unlike kinds 0 and 1 which catch
                        // Throwable, so an Error leaves run().
                        helper.sdkInstance.logger.log(1, exception, new LogCallbackOnError(helper));
                    }

                    return;
                }
            case 3:
                {
                    SdkInstance sdkInstance = (SdkInstance) this.second;
                    NudgeView nudgeView = (NudgeView) this.first;
                    TaggedHolder nudge = (TaggedHolder) this.third;
                    int e = NudgeView.e;

                    try {
                        // This entry is logged before the activity check, so it appears even when
                        // nothing gets shown.
                        Logger.logWithDefaults(sdkInstance.logger, 0, null, new NudgeViewLog(nudgeView), 3);

                        Activity activity = nudgeView.b;
                        // With no activity attached, nothing is added or shown and the view keeps
                        // its current visibility.
                        if(activity != null) {
                            // nudge.extra must be a View and nudge.payload a Payload2; a mismatch
                            // throws ClassCastException, which the Exception catch below logs.
                            nudgeView.addView((View) nudge.extra);
                            InAppRenderer renderer = InAppRenderer.INSTANCE;
                            InAppRenderer.getController(sdkInstance).showNudge(activity, (Payload2) nudge.payload);
                            // Visibility 0 is View.VISIBLE, applied only after the nudge view is
                            // added and handed to the controller.
                            nudgeView.setVisibility(0);

                        }
                        return;
                    } catch (Exception error) {
                        Logger logger = sdkInstance.logger;
                        logger.log(1, error, new NudgeViewErrorLog(nudgeView));
                    }
                    return;
                }
            case 4:
                CallWrapper wrapper = (CallWrapper) this.first;
                ResponseCallback responseCallback = (ResponseCallback) this.second;
                Throwable throwable = (Throwable) this.third;
                // Neither kind 4 nor kind 5 has a try, so an exception thrown by the callback
                // propagates out of run().
                responseCallback.onFailure(wrapper.owner, throwable);
                return;
            case 5:
                wrapper = (CallWrapper)this.first;
                responseCallback = (ResponseCallback) this.second;
                ErrorResponse2 response = (ErrorResponse2) this.third;
                // A cancelled call reports failure with an IOException even though a response
                // arrived.
                if(wrapper.owner.call.isCanceled()) {
                    responseCallback.onFailure(wrapper.owner, new IOException("Canceled"));
                } else {
                    // Cancellation is checked when this runs, not when the response arrived, so a
                    // call cancelled in between still reports failure.
                    responseCallback.onResponse(wrapper.owner, response);
                }
                return;
        }
    }

    /**
     * What each field holds depends on kind: first is a Context for kinds 0 and 2, a Set for kind
     * 1, a NudgeView for kind 3 and a CallWrapper for kinds 4 and 5.
     */
    public final Object first;
    public final Object second;
    public final Object third;
}
