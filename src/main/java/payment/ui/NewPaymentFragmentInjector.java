/*
 * Injection entry point that fills a NewPaymentFragment's dependencies.
 */
package payment.ui;

import dorvivio.phim.tv.ui.payment.NewPaymentFragment;

public interface NewPaymentFragmentInjector {
    void injectNewPaymentFragment(NewPaymentFragment newPaymentFragment);
}
