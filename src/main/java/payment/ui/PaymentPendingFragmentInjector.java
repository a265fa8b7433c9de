/*
 * Injection entry point that fills a PaymentPendingFragment's dependencies.
 */
package payment.ui;

import dorvivio.phim.tv.ui.payment.PaymentPendingFragment;

public interface PaymentPendingFragmentInjector {
    void injectPaymentPendingFragment(PaymentPendingFragment paymentPendingFragment);
}
