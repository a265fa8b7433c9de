/*
 * Sends PaymentSuccessFragment.navigateAfterPayment a fixed navigation action id, chosen by the
 * construction index, and no argument bundle.
 */
package payment.ui;

import android.view.View;

import kotlin.jvm.internal.Intrinsics;
import dorvivio.phim.tv.R;
import dorvivio.phim.tv.ui.payment.PaymentSuccessFragment;

/**
 * Index 0 takes the pop_including_zaltevan action, any other value the to_home action.
 */
public final class PaymentSuccessClickListener implements View.OnClickListener {
    public final int index;
    public final PaymentSuccessFragment fragment;

    public PaymentSuccessClickListener(PaymentSuccessFragment paymentSuccessFragment, int i) {
        this.index = i;
        this.fragment = paymentSuccessFragment;
    }

    @Override
    public final void onClick(View view) {
        switch (this.index) {
            case 0:
                PaymentSuccessFragment paymentSuccessFragment = this.fragment;
                int notSet = PaymentSuccessFragment.NOT_SET;
                Intrinsics.checkNotNullParameter(paymentSuccessFragment, "this$0");
                // The id is boxed to match the nullable parameter; the null bundle gives the
                // destination no arguments.
                paymentSuccessFragment.navigateAfterPayment(Integer.valueOf(R.id.action_paymentSuccessFragment_pop_including_zaltevan), null);
                return;
            default:
                PaymentSuccessFragment fragmentToHome = this.fragment;
                int homeNotSet = PaymentSuccessFragment.NOT_SET;
                Intrinsics.checkNotNullParameter(fragmentToHome, "this$0");
                // Every index other than 0, negatives included, lands here.
                fragmentToHome.navigateAfterPayment(Integer.valueOf(R.id.action_paymentSuccessFragment_to_home), null);
                return;
        }
    }
}
