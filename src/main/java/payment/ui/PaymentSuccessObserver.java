/*
 * LiveData observer for PaymentSuccessFragment whose construction index picks its role. Index 0
 * reads EventProperties values and either hides loading or shows a toast. Any other index posts a
 * ViewActionRunnable for the fragment to the UI thread on every change and ignores the value.
 */
package payment.ui;

import androidx.lifecycle.Observer;

import app.common2.BaseFragment;
import app.livetv.callbacks.ViewActionRunnable;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import dorvivio.phim.tv.shared.models.event.EventProperties;
import dorvivio.phim.tv.ui.payment.PaymentSuccessFragment;

public final class PaymentSuccessObserver implements Observer {
    public final int index;
    public final PaymentSuccessFragment fragment;

    public PaymentSuccessObserver(PaymentSuccessFragment paymentSuccessFragment, int i) {
        this.index = i;
        this.fragment = paymentSuccessFragment;
    }

    @Override
    public final void onChanged(Object obj) {
        switch (this.index) {
            case 0:
                PaymentSuccessFragment paymentSuccessFragment = this.fragment;
                // Index 0 must observe EventProperties values; any other type throws
                // ClassCastException, while null values pass the cast and are ignored below.
                EventProperties eventProperties = (EventProperties) obj;
                int notSet = PaymentSuccessFragment.NOT_SET;
                Intrinsics.checkNotNullParameter(paymentSuccessFragment, "this$0");
                if (eventProperties != null) {
                    String eventName = eventProperties.eventName;
                    // Event names other than the two handled here fall through with no effect.
                    if (Intrinsics.areEqual(eventName, "ui/hide_loading")) {
                        paymentSuccessFragment.hideLoading();
                    } else if (Intrinsics.areEqual(eventName, "ui/show_toast")) {
                        // The message is either a string resource id or plain text
                        Object message = eventProperties.params.get("message");
                        if (message instanceof Integer) {
                            // An Integer is treated as a string resource id; an id that does not
                            // exist makes getString throw Resources.NotFoundException.
                            paymentSuccessFragment.showToast(paymentSuccessFragment.getString(((Number) message).intValue()));
                        } else if (message instanceof String && !StringsKt.isBlank((CharSequence) message)) {
                            paymentSuccessFragment.showToast((String) message);
                        }
                    }
                }
                return;
            default:
                PaymentSuccessFragment uiFragment = this.fragment;
                int uiNotSet = PaymentSuccessFragment.NOT_SET;
                Intrinsics.checkNotNullParameter(uiFragment, "this$0");
                // requireActivity throws IllegalStateException if the fragment is not attached
                // when a value arrives.
                uiFragment.requireActivity().runOnUiThread(new ViewActionRunnable(uiFragment));
                return;
        }
    }
}
