/*
 * Turns observed values into HistoryPaymentFragment UI calls, with mode choosing which type is
 * expected. Mode 0 takes EventProperties and shows toasts. Any other mode takes
 * HistoryPaymentUiState and drives the history list and its loading and empty views. Each instance
 * keeps the fragment and mode fixed from construction.
 */
package payment.history;

import android.view.View;

import androidx.lifecycle.Observer;

import app.common2.BaseFragment;

import java.util.List;
import java.util.Objects;

import dorvivio.phim.tv.R;
import dorvivio.phim.tv.shared.models.billing.TransactionHistoryItem;
import dorvivio.phim.tv.shared.models.event.EventProperties;
import dorvivio.phim.tv.ui.payment_history.HistoryPaymentFragment;
import dorvivio.phim.tv.ui.payment_history.HistoryPaymentUiState;

public final class PaymentHistoryObserver implements Observer {
    /**
     * 0 selects event handling; every other value selects UI-state handling.
     */
    public final int mode;
    public final HistoryPaymentFragment fragment;

    @Override
    public final void onChanged(Object t) {
        switch (this.mode) {
            case 0: {
                HistoryPaymentFragment fragment = this.fragment;
                // A value that is not EventProperties makes this cast throw ClassCastException.
                EventProperties eventProperties = (EventProperties) t;
                // Only the ui/show_toast event is acted on; any other event name is ignored.
                if (Objects.equals(eventProperties.eventName, "ui/show_toast")) {
                    // The message is either a string resource id or plain text
                    Object message = eventProperties.params.get("message");
                    if (message instanceof Integer) {
                        // getString resolves the resource id, so the fragment must be attached to
                        // a context at this point.
                        fragment.showToast(fragment.getString(((Number) message).intValue()));
                        return;
                    } else {
                        if (message instanceof String) {
                            fragment.showToast((String) message);
                            return;
                        }
                        // A missing message, or one of any other type, shows nothing.
                        return;
                    }
                }
                return;
            }
            default: {
                HistoryPaymentFragment fragment = this.fragment;
                HistoryPaymentUiState state = (HistoryPaymentUiState) t;
                if (state instanceof HistoryPaymentUiState.HasData) {
                    // Loading is hidden before the list is touched.
                    fragment.hideLoading();
                    HistoryPaymentUiState.HasData hasData = (HistoryPaymentUiState.HasData) state;
                    // Later pages are appended, the first page replaces the list
                    if (hasData.getCurrentPage() > 0) {
                        HistoryPaymentAdapter adapter = fragment.getHistoryAdapter();
                        List<TransactionHistoryItem> items = hasData.getItems();
                        // The size is read before addAll, so it marks where new rows start. For
                        // example, with 20 rows shown and 10 arriving, positions 20 to 29 are
                        // reported as inserted.
                        int size = adapter.getItems().size();
                        adapter.getItems().addAll(items);
                        adapter.notifyItemRangeInserted(size, items.size());
                        return;
                    }
                    HistoryPaymentAdapter adapter2 = fragment.getHistoryAdapter();
                    List<TransactionHistoryItem> items2 = hasData.getItems();
                    // Clearing first drops every earlier page; notifyDataSetChanged is used
                    // because any row position may have changed.
                    adapter2.getItems().clear();
                    adapter2.getItems().addAll(items2);
                    adapter2.notifyDataSetChanged();
                    return;
                }
                if (Objects.equals(state, HistoryPaymentUiState.Loading.INSTANCE)) {
                    fragment.hideLoading();
                    View emptyView = fragment.getViewById(R.id.layout_empty);
                    if (emptyView != null) {
                        emptyView.setVisibility(View.VISIBLE);
                    }
                } else if (Objects.equals(state, HistoryPaymentUiState.Empty.INSTANCE)) {
                    // Any state other than HasData, Loading or Empty is ignored.
                    fragment.showEmptyState();
                }
            }
        }
    }

    /**
     * Pass 0 for the event observer and any other int for the UI-state observer.
     */
    public PaymentHistoryObserver(HistoryPaymentFragment historyPaymentFragment, int i) {
        super();
        this.mode = i;
        this.fragment = historyPaymentFragment;
    }
}
