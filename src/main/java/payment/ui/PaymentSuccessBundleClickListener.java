/*
 * Click listener that forwards the action id and argument bundle captured at construction to
 * PaymentSuccessFragment.navigateAfterPayment. Index 0, index 1 and any other index all make the
 * same call with the same values, so the index does not change the result.
 */
package payment.ui;

import android.os.Bundle;
import android.view.View;

import kotlin.jvm.internal.Intrinsics;
import dorvivio.phim.tv.ui.payment.PaymentSuccessFragment;

public final class PaymentSuccessBundleClickListener implements View.OnClickListener {
    public final int index;
    /**
     * Boxed Integer, so a null id can be passed to navigateAfterPayment unchanged.
     */
    public final Integer $actionId;
    /**
     * Not null-checked here; passed to navigateAfterPayment as given.
     */
    public final Bundle $arguments;
    public final PaymentSuccessFragment fragment;

    public PaymentSuccessBundleClickListener(PaymentSuccessFragment paymentSuccessFragment, Integer num, Bundle bundle, int i) {
        this.index = i;
        this.fragment = paymentSuccessFragment;
        this.$actionId = num;
        this.$arguments = bundle;
    }

    @Override
    public final void onClick(View view) {
        switch (this.index) {
            case 0: {
                PaymentSuccessFragment paymentSuccessFragment = this.fragment;
                Integer num = this.$actionId;
                Bundle bundle = this.$arguments;
                int notSet = PaymentSuccessFragment.NOT_SET;
                // Only the fragment reference is checked; the id and bundle may be null.
                Intrinsics.checkNotNullParameter(paymentSuccessFragment, "this$0");
                // Values come from construction time, not click time, so later changes to the
                // fragment's arguments are not seen.
                paymentSuccessFragment.navigateAfterPayment(num, bundle);
                return;
            }
            case 1: {
                PaymentSuccessFragment paymentSuccessFragment = this.fragment;
                Integer num = this.$actionId;
                Bundle bundle = this.$arguments;
                int notSet = PaymentSuccessFragment.NOT_SET;
                Intrinsics.checkNotNullParameter(paymentSuccessFragment, "this$0");
                // Identical call to index 0.
                paymentSuccessFragment.navigateAfterPayment(num, bundle);
                return;
            }
            default: {
                PaymentSuccessFragment paymentSuccessFragment = this.fragment;
                Integer num = this.$actionId;
                Bundle bundle = this.$arguments;
                int notSet = PaymentSuccessFragment.NOT_SET;
                Intrinsics.checkNotNullParameter(paymentSuccessFragment, "this$0");
                // Identical call to the other branches.
                paymentSuccessFragment.navigateAfterPayment(num, bundle);
                return;
            }
        }
    }
}
