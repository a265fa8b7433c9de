/*
 * Injection entry point that fills a PaymentFailFragment's dependencies.
 */
package payment.ui;

import dorvivio.phim.tv.ui.payment.PaymentFailFragment;

public interface PaymentFailFragmentInjector {
    void injectPaymentFailFragment(PaymentFailFragment paymentFailFragment);
}
