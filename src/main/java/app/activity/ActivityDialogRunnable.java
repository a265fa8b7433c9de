/*
 * Runs an action on DorviVioActivity chosen by an integer kind. Kind 0 reuses the activity's
 * exitDialog fragment as a locked-account notice. It closes any dialog the fragment is showing,
 * retypes it as notice_account_deletion with a LockedAccountAcceptHandler, tracks a load event,
 * shows it under the tag "dialog deleted" and sets isPendingResume. Kind 1 shows the
 * connect_internet message, and every other kind shows the disconnect_internet message, both
 * through showMessage.
 */
package app.activity;

import android.app.Dialog;

import androidx.fragment.app.DialogFragment;

import app.common2.AppActivity;
import app.popup.PopupDialogFragment;
import dorvivio.phim.tv.R;
import dorvivio.phim.tv.analytics.AnalyticsManager;
import dorvivio.phim.tv.shared.models.event.EventProperties;
import dorvivio.phim.tv.v2.DorviVioActivity;

public final class ActivityDialogRunnable implements Runnable {
    public final int kind;
    public final DorviVioActivity activity;

    public ActivityDialogRunnable(DorviVioActivity dorviVioActivity, int i) {
        this.kind = i;
        this.activity = dorviVioActivity;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                DorviVioActivity dorviVioActivity = this.activity;
                DorviVioActivity.Companion companion = DorviVioActivity.Companion;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(dorviVioActivity, "this$0");
                // Closes whatever Dialog the exitDialog fragment has up before that fragment is
                // reconfigured and shown again.
                DialogFragment shownDialog = dorviVioActivity.exitDialog;
                if (shownDialog != null) {
                    Dialog dialog = shownDialog.getDialog();
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
                PopupDialogFragment popupDialogFragment = dorviVioActivity.exitDialog;
                if (popupDialogFragment != null) {
                    // popupType and listener are set before show(), so the fragment already
                    // carries them when it appears; when exitDialog is null these steps are
                    // skipped, and only the event and the flag still run.
                    popupDialogFragment.popupType = "notice_account_deletion";
                }
                if (popupDialogFragment != null) {
                    popupDialogFragment.listener = new LockedAccountAcceptHandler(dorviVioActivity);
                }
                AnalyticsManager analyticsManager = AnalyticsManager.INSTANCE;
                EventProperties properties = new EventProperties();
                properties.eventName = "locked_account_dialog_loaded";
                analyticsManager.trackEvent(properties);
                DialogFragment lockedDialog = dorviVioActivity.exitDialog;
                if (lockedDialog != null) {
                    lockedDialog.show(dorviVioActivity.getSupportFragmentManager(), "dialog deleted");
                }
                // The flag is set even when exitDialog was null and nothing was shown.
                dorviVioActivity.isPendingResume = true;
                return;
            case 1:
                DorviVioActivity dorviVioActivity2 = this.activity;
                DorviVioActivity.Companion companion2 = DorviVioActivity.Companion;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(dorviVioActivity2, "this$0");
                dorviVioActivity2.showMessage(dorviVioActivity2.getResources().getString(R.string.connect_internet), 0, null);
                return;
            // Any kind other than 0 and 1 lands here, so this message is the fallback.
            default:
                DorviVioActivity dorviVioActivity3 = this.activity;
                DorviVioActivity.Companion companion3 = DorviVioActivity.Companion;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(dorviVioActivity3, "this$0");
                dorviVioActivity3.showMessage(dorviVioActivity3.getResources().getString(R.string.disconnect_internet), 0, null);
                return;
        }
    }
}
