/*
 * Holds a dispatch code and one target object, both fixed by the constructor chosen. Each
 * constructor picks the code from its argument's type, and run() switches on that code, casts the
 * target back to the matching type and makes one call or runs a short sequence on it. The two
 * fields are final and set together, so each instance always runs the same branch every time it is
 * run. No call order is needed beyond construction.
 */
package app.dispatch6;

import android.webkit.WebView;
import androidx.lifecycle.ProcessLifecycleOwner;
import app.dispatch.DispatchTask;
import com.inmobi.media.n2_2;
import com.inmobi.media.n7_2;
import com.inmobi.media.pa_2;
import com.inmobi.media.r2_2;
import com.inmobi.media.s1_2;
import com.inmobi.media.ub_2;
import com.inmobi.media.w1_2;
import com.inmobi.media.x0_2;
import com.inmobi.media.x5_2;
import com.inmobi.media.y1_2;
import com.inmobi.media.y1_2$b_2$a;
import com.inmobi.unifiedId.InMobiUnifiedIdInterface;
import com.inmobi.unifiedId.InMobiUnifiedIdService;
import com.inmobi.unifiedId.InMobiUserDataModel;
import fe.PreferenceStorage;
import gg.PopupViewController;
import io.vallavik.sdk.adnetwork.ads.AdView;
import io.vallavik.sdk.adnetwork.ads.AdView$b;
import java.io.File;
import java.util.Map;
import java.util.Objects;
import kh.LogCallbackOnError;
import la.CoroutineUtils;
import lj.RibbonPresenter;
import lj.ThreadState;
import qe.SdkTask;
import ig.DismissAction;
import ug.PopupType;
import app.ui2.BaseDialogFragment;
import ye.SdkInstance;
import z8.CollectionUtils;

/**
 * The kinds of {@link ActionRunnable} that run SDK internals (InMobi, MoEngage in-app and rich push,
 * Sentry, the ad view) under the shrinker's names. Nothing in the app constructs them; the served
 * SDKs run their own, so this file stays out of the build.
 */
public final class SdkActionRunnable implements Runnable {

    /**
     * The dispatch code read by run(); a code with no case in the switch makes run() return
     * without doing anything.
     */
    public final int type;

    /**
     * Stored as Object, so run() must cast it back; the cast only succeeds because each
     * constructor pairs its argument type with the code whose case expects that type.
     */
    public final Object target;

    @Override
    public final void run() {
        int type = this.type;
        // Used only by the file loop of code 16, as the position in the array.
        int index = 0;
        switch (type) {
            case 0:
                n2_2.a((n2_2) this.target);
                return;
            case 1:
                n7_2.a((n7_2) this.target);
                return;
            case 2:
                pa_2.a((Map) this.target);
                return;
            case 3:
                r2_2.b((s1_2) this.target);
                return;
            case 4:
                ub_2.a((ub_2) this.target);
                return;
            case 5:
                x0_2.b((com.inmobi.media.e_2) this.target);
                return;
            case 6:
                x5_2.a((x5_2) this.target);
                return;
            case 7:
                y1_2.a((w1_2) this.target);
                return;
            case 8:
                y1_2$b_2$a.a((WebView) this.target);
                return;
            case 9:
                InMobiUnifiedIdService.b((InMobiUnifiedIdInterface) this.target);
                return;
            case 10:
                InMobiUnifiedIdService.a((InMobiUserDataModel) this.target);
                return;
            case 11:
                PreferenceStorage preferenceStorage = (PreferenceStorage) this.target;
                // Throws before refresh() is reached when the stored storage is null.
                Intrinsics.checkNotNullParameter(preferenceStorage, "this$0");
                preferenceStorage.refresh();
                return;
            case 12:
                PopupViewController controller = (PopupViewController) this.target;
                Intrinsics.checkNotNullParameter(controller, "this$0");
                // A dismiss action is built on every run, but it is handed on only when the
                // controller still has a popup view; with a null view the run ends with no effect.
                DismissAction dismissAction = new DismissAction(PopupType.DISMISS);
                View view = controller.popupView;
                if (view != null) {
                    controller.actionHandler.handleAction(view, dismissAction, controller.payload);
                    return;
                }
                return;
            case 14:
                LogCallbackOnError logCallback = (LogCallbackOnError) this.target;
                Intrinsics.checkNotNullParameter(logCallback, "this$0");
                // The payload is processed first, whether or not an SDK instance is found for it
                // afterwards.
                CoroutineUtils.processPayload(logCallback.payload);
                SdkInstance sdkInstance = BaseDialogFragment.getInstance().getSdkInstance(logCallback.payload);
                if (sdkInstance != null) {
                    // The follow-up work is queued on the instance's task handler under this task
                    // name, not run here; with no instance for the payload, only the processing
                    // above has happened.
                    sdkInstance.taskHandler.execute(new SdkTask("MOE_RICH_PUSH_INTENT_ACTION_TASK", false, new DispatchTask(sdkInstance, logCallback)));
                    return;
                }
                return;
            case 15:
                AdView$b.a((AdView) this.target);
                return;
            case 16:
                File[] files = (File[]) this.target;
                ThreadLocal<ThreadState> threadState = RibbonPresenter.threadState;
                // A null array does nothing; an empty array skips the loop.
                if (files != null) {
                    int length = files.length;
                    // Files are handled in array order; for example, with three files index goes
                    // 0, 1, 2 and the loop stops when it reaches 3.
                    while (index < length) {
                        File file = files[index];
                        index++;
                        CollectionUtils.processFile(file);
                    }
                    return;
                }
                return;
            case 17:
                io.sentry.android.core.a_2 sentryState = (io.sentry.android.core.a_2) this.target;
                // Sets f to 0 and g to false on the stored target, in that order.
                sentryState.f.set(0L);
                sentryState.g.set(false);
                return;
            case 18:
                io.sentry.android.core.m_2 sentryObserver = (io.sentry.android.core.m_2) this.target;
                // A null target throws here, before the observer removal is attempted.
                Objects.requireNonNull(sentryObserver);
                ProcessLifecycleOwner.i.f.removeObserver(sentryObserver.a);
                return;
        }
    }

    /**
     * Each constructor fixes the code for its argument type; for example, a WebView gives code 8,
     * so run() passes it to the call in case 8. Because several overloads take reference types,
     * including the raw Map and File[] ones, a bare null argument matches more than one
     * constructor and needs a cast to compile.
     */
    public SdkActionRunnable(WebView webView) {
        this.type = 8;
        this.target = webView;
    }

    public SdkActionRunnable(com.inmobi.media.e_2 target) {
        this.type = 5;
        this.target = target;
    }

    public SdkActionRunnable(n2_2 target) {
        this.type = 0;
        this.target = target;
    }

    public SdkActionRunnable(n7_2 target) {
        this.type = 1;
        this.target = target;
    }

    public SdkActionRunnable(s1_2 target) {
        this.type = 3;
        this.target = target;
    }

    public SdkActionRunnable(ub_2 target) {
        this.type = 4;
        this.target = target;
    }

    public SdkActionRunnable(w1_2 target) {
        this.type = 7;
        this.target = target;
    }

    public SdkActionRunnable(x5_2 target) {
        this.type = 6;
        this.target = target;
    }

    public SdkActionRunnable(InMobiUnifiedIdInterface inMobiUnifiedIdInterface) {
        this.type = 9;
        this.target = inMobiUnifiedIdInterface;
    }

    public SdkActionRunnable(InMobiUserDataModel inMobiUserDataModel) {
        this.type = 10;
        this.target = inMobiUserDataModel;
    }

    public SdkActionRunnable(PreferenceStorage preferenceStorage) {
        this.type = 11;
        this.target = preferenceStorage;
    }

    public SdkActionRunnable(PopupViewController popupViewController) {
        this.type = 12;
        this.target = popupViewController;
    }

    public SdkActionRunnable(AdView adView) {
        this.type = 15;
        this.target = adView;
    }

    public SdkActionRunnable(io.sentry.android.core.a_2 target) {
        this.type = 17;
        this.target = target;
    }

    public SdkActionRunnable(io.sentry.android.core.m_2 target) {
        this.type = 18;
        this.target = target;
    }

    /**
     * The raw Map overload gives code 2, and run() passes the map to pa_2.a without checking its
     * keys or values.
     */
    public SdkActionRunnable(Map map) {
        this.type = 2;
        this.target = map;
    }

    public SdkActionRunnable(LogCallbackOnError logCallbackOnError) {
        this.type = 14;
        this.target = logCallbackOnError;
    }

    /**
     * The array itself is stored, not a copy, so changes made to it before run() are seen by the
     * loop in case 16.
     */
    public SdkActionRunnable(File[] files) {
        this.type = 16;
        this.target = files;
    }
}
