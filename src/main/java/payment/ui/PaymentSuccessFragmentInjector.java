/*
 * Injection entry point that fills a PaymentSuccessFragment's dependencies.
 */
package payment.ui;

import dorvivio.phim.tv.ui.payment.PaymentSuccessFragment;

public interface PaymentSuccessFragmentInjector {
    void injectPaymentSuccessFragment(PaymentSuccessFragment paymentSuccessFragment);
}
