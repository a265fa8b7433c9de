/*
 * Listens for fragment results to finish the personalize popup flow in DorviVioActivity. Only a
 * result under the key PopupAnimatePersonalize acts: it runs the captured completion action,
 * dismisses the popup, then asks the activity to show the welcome screen for WELCOME_OPEN_APP.
 * Results under any other key are ignored.
 */
package app.activity;

import android.os.Bundle;

import androidx.fragment.app.FragmentResultListener;

import app.common2.BaseDialog;
import app.popup.PersonalizeProcessDialog;
import dorvivio.phim.tv.v2.DorviVioActivity;

public final class PopupResultListener implements FragmentResultListener {
    public final kotlin.jvm.functions.Function0 onCompleteAction;
    public final PersonalizeProcessDialog popup;
    public final DorviVioActivity activity;

    public PopupResultListener(kotlin.jvm.functions.Function0 function0, PersonalizeProcessDialog personalizeProcessDialog, DorviVioActivity dorviVioActivity) {
        this.onCompleteAction = function0;
        this.popup = personalizeProcessDialog;
        this.activity = dorviVioActivity;
    }

    @Override
    public final void onFragmentResult(String requestKey, Bundle bundle) {
        kotlin.jvm.functions.Function0 onCompleteAction = this.onCompleteAction;
        BaseDialog popup = this.popup;
        DorviVioActivity activity = this.activity;
        DorviVioActivity.Companion companion = DorviVioActivity.Companion;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(onCompleteAction, "$onCompleteAction");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(popup, "$popup");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(activity, "this$0");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(requestKey, "requestKey");
        // The bundle must be non-null even though its contents are never read; a null bundle
        // throws before the key is checked.
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(bundle, "$noName_1");
        if (kotlin.jvm.internal.Intrinsics.areEqual(requestKey, "PopupAnimatePersonalize")) {
            // The completion action runs before the popup is dismissed and before the welcome
            // check.
            onCompleteAction.invoke();
            popup.dismiss();
            activity.showWelcomeIfNeeded("WELCOME_OPEN_APP");
        }
    }
}
