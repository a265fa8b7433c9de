/*
 * Runnable that navigates NewPaymentFragment to the pending-payment screen (index 0) or the
 * failed-payment screen (any other index), forwarding the bundle captured at construction. Both
 * paths clear the fragment's pendingAction before navigating.
 */
package payment.ui;

import android.os.Bundle;

import androidx.navigation.fragment.NavHostFragment;

import kotlin.jvm.internal.Intrinsics;
import dorvivio.phim.tv.R;
import dorvivio.phim.tv.ui.payment.NewPaymentFragment;

public final class NewPaymentNavigationRunnable implements Runnable {
    public final int index;
    public final NewPaymentFragment fragment;
    /**
     * Null is not rejected at construction; the check happens only when run executes.
     */
    public final Bundle $bundle;

    public NewPaymentNavigationRunnable(NewPaymentFragment newPaymentFragment, Bundle bundle, int i) {
        this.index = i;
        this.fragment = newPaymentFragment;
        this.$bundle = bundle;
    }

    @Override
    public final void run() {
        switch (this.index) {
            case 0:
                NewPaymentFragment pendingFragment = this.fragment;
                Bundle pendingBundle = this.$bundle;
                NewPaymentFragment.Companion pendingCompanion = NewPaymentFragment.Companion;
                Intrinsics.checkNotNullParameter(pendingFragment, "this$0");
                // Both references are checked at run time, when the runnable actually executes.
                Intrinsics.checkNotNullParameter(pendingBundle, "$bundle");
                // Cleared before navigate, so pendingAction is already null even if navigate
                // throws.
                pendingFragment.setPendingAction(null);
                // findNavController throws IllegalStateException when the fragment has no
                // NavController, for example if this runs after the fragment has left its
                // NavHostFragment.
                NavHostFragment.findNavController(pendingFragment).navigate(R.id.action_to_paymentPendingFragment, pendingBundle, null);
                return;
            default:
                NewPaymentFragment failFragment = this.fragment;
                Bundle failBundle = this.$bundle;
                NewPaymentFragment.Companion failCompanion = NewPaymentFragment.Companion;
                Intrinsics.checkNotNullParameter(failFragment, "this$0");
                Intrinsics.checkNotNullParameter(failBundle, "$bundle");
                // Same order as the pending branch: the action is cleared first and only the
                // destination id differs.
                failFragment.setPendingAction(null);
                NavHostFragment.findNavController(failFragment).navigate(R.id.action_to_paymentFailFragment, failBundle, null);
                return;
        }
    }
}
