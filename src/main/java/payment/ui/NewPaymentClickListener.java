/*
 * One listener class serves two buttons of NewPaymentFragment, chosen by the index given at
 * construction. Index 0 clears the payment info held by the activity view model and re-enters the
 * screen. Any other index logs a checkout event and then runs the payment permission check. The
 * fragment is held by reference, so the listener acts on the fragment's state at click time.
 */
package payment.ui;

import android.view.View;

import kotlin.jvm.internal.Intrinsics;
import dorvivio.phim.tv.analytics.AnalyticsManager;
import dorvivio.phim.tv.shared.models.event.EventProperties;
import dorvivio.phim.tv.ui.payment.NewPaymentFragment;
import dorvivio.phim.tv.v2.ActivityViewModel;

public final class NewPaymentClickListener implements View.OnClickListener {
    /**
     * 0 picks the reset branch; every other value, negatives included, takes the checkout branch.
     */
    public final int index;
    public final NewPaymentFragment fragment;

    public NewPaymentClickListener(NewPaymentFragment newPaymentFragment, int i) {
        this.index = i;
        this.fragment = newPaymentFragment;
    }

    @Override
    public final void onClick(View view) {
        switch (this.index) {
            case 0:
                NewPaymentFragment resetFragment = this.fragment;
                NewPaymentFragment.Companion resetCompanion = NewPaymentFragment.Companion;
                // Throws if the fragment reference is null, before any view model is touched.
                Intrinsics.checkNotNullParameter(resetFragment, "this$0");
                ActivityViewModel activityViewModel = resetFragment.getMActivityViewModel();
                // Stored on the activity view model, so the reset reaches every fragment sharing
                // it; done before onEnter is called.
                activityViewModel.updatePaymentInfo("");
                // Clearing initialized on the shared view model means onEnter runs with the flag
                // false as well as with empty payment info.
                resetFragment.getMActivityViewModel().setInitialized(false);
                resetFragment.onEnter();
                return;
            default:
                NewPaymentFragment newPaymentFragment = this.fragment;
                NewPaymentFragment.Companion companion = NewPaymentFragment.Companion;
                Intrinsics.checkNotNullParameter(newPaymentFragment, "this$0");
                AnalyticsManager analyticsManager = AnalyticsManager.INSTANCE;
                EventProperties eventProperties = new EventProperties();
                // The event is sent before checkPaymentPermission, carrying currentPage as
                // current_page.
                eventProperties.eventName = "checkout_button_selected";
                // currentPage is read at click time, so the event records the page shown when the
                // button was pressed.
                eventProperties.params.put("current_page", newPaymentFragment.getCurrentPage());
                analyticsManager.trackEvent(eventProperties);
                // Permission checking runs even after the event is tracked, so a tracking side
                // effect does not block checkout.
                newPaymentFragment.checkPaymentPermission();
                return;
        }
    }
}
