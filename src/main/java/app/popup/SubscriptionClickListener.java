/*
 * Click handler for the two buttons of a PopupDialog, chosen by the index given at construction.
 * Index 0 cancels: for the four global SVOD payment popup types it first sends a
 * "global_subscription_button_selected" analytics event, then passes the popup type to the
 * listener's onCancel and dismisses, allowing state loss. Any other index passes the popup type to
 * onConfirm and then calls dismiss. In both paths the listener is optional.
 */
package app.popup;

import android.view.View;

import dorvivio.phim.tv.analytics.AnalyticsManager;
import dorvivio.phim.tv.shared.models.event.EventProperties;

public final class SubscriptionClickListener implements View.OnClickListener {
    // Selects which button of the popup this listener serves.
    public final int i;
    public final PopupDialog dialog;

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.i) {
            case 0:
                PopupDialog popupDialog = this.dialog;
                PopupDialog.PopupDialogFactory popupDialogFactory = PopupDialog.PopupDialogFactory;
                // popupType must be non-null here, because a switch on a null string throws
                // NullPointerException; types not listed skip the event without error.
                switch (popupDialog.popupType) {
                    case "PAYMENT_TRIGGER_SVOD_GLOBAL_NON_LOGIN":
                    case "PAYMENT_TRIGGER_SVOD_TRIAL_GLOBAL_NON_LOGIN":
                    case "PAYMENT_TRIGGER_SVOD_GLOBAL":
                    case "PAYMENT_TRIGGER_SVOD_TRIAL_GLOBAL":
                        AnalyticsManager analyticsManager = AnalyticsManager.INSTANCE;
                        EventProperties eventProperties = new EventProperties();
                        eventProperties.eventName = "global_subscription_button_selected";
                        analyticsManager.trackEvent(eventProperties);
                        break;
                }
                PopupDialog.PopupListener popupListener = popupDialog.listener;
                if (popupListener != null) {
                    // The listener receives the popup type, so one listener can handle cancels
                    // from different popups.
                    popupListener.onCancel(popupDialog.popupType);
                }
                // dismissAllowingStateLoss closes the dialog even after the host state has been
                // saved; the confirm path uses dismiss, which does not allow that.
                popupDialog.dismissAllowingStateLoss();
                return;
            default:
                PopupDialog popupDialog2 = this.dialog;
                PopupDialog.PopupDialogFactory popupDialogFactory2 = PopupDialog.PopupDialogFactory;
                PopupDialog.PopupListener popupListener2 = popupDialog2.listener;
                if (popupListener2 != null) {
                    // Confirm sends no analytics event for any popup type, whereas cancel does for
                    // the global SVOD ones.
                    popupListener2.onConfirm(popupDialog2.popupType);
                }
                popupDialog2.dismiss();
                return;
        }
    }

    public SubscriptionClickListener(PopupDialog popupDialog, int i) {
        this.i = i;
        this.dialog = popupDialog;
    }
}
