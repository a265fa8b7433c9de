/*
 * HiltPaymentHistoryFragmentBase casts its generated component to this and passes itself in for
 * injection.
 */
package payment.history;

import dorvivio.phim.tv.ui.payment_history.HistoryPaymentFragment;

public interface PaymentHistoryInjector {
    void inject(HistoryPaymentFragment fragment);
}
