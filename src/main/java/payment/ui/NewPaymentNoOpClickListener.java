/*
 * Click listener that performs no action; its shared INSTANCE can be set on views whose clicks
 * should have no effect.
 */
package payment.ui;

import android.view.View;

import dorvivio.phim.tv.ui.payment.NewPaymentFragment;

public final class NewPaymentNoOpClickListener implements View.OnClickListener {
    public static final NewPaymentNoOpClickListener INSTANCE = new NewPaymentNoOpClickListener();

    @Override
    public final void onClick(View view) {
        NewPaymentFragment.Companion companion = NewPaymentFragment.Companion;
    }
}
