/*
 * Runnable that acts on a DisconnectInternetDialog in one of two ways, chosen by the index given
 * at construction. Index 0 disposes the dialog's current subscription and dismisses the dialog.
 * Any other index stops the loading indicator and makes the retry text visible.
 */
package app.popup;

import android.view.View;
import android.widget.TextView;

import io.reactivex.disposables.Disposable;
import dorvivio.phim.tv.R;
import dorvivio.phim.tv.customview.AVLoadingIndicatorView;

public final class DialogRunnable implements Runnable {
    // 0 closes the dialog, any other value shows the retry state.
    public final int i;
    public final DisconnectInternetDialog dialog;

    @Override
    public final void run() {
        switch (this.i) {
            case 0:
                DisconnectInternetDialog disconnectInternetDialog = this.dialog;
                int defaultCode = DisconnectInternetDialog.defaultCode;
                Disposable disposable = disconnectInternetDialog.getDisposable();
                // The dialog may hold no subscription, and then only the dismiss runs; the
                // subscription is disposed before dismissing, so its work is cancelled along with
                // the dialog.
                if (disposable != null) {
                    disposable.dispose();
                }
                disconnectInternetDialog.dismiss();
                return;
            default:
                DisconnectInternetDialog disconnectInternetDialog2 = this.dialog;
                // Cached views can be absent, so each view is checked on its own; a missing
                // indicator does not stop the retry text from being shown.
                AVLoadingIndicatorView aVLoadingIndicatorView = (AVLoadingIndicatorView) disconnectInternetDialog2.findCachedView(R.id.indicator);
                if (aVLoadingIndicatorView != null) {
                    aVLoadingIndicatorView.hide();
                }
                TextView textView = (TextView) disconnectInternetDialog2.findCachedView(R.id.tvRetry);
                // If the retry text is missing, the indicator has still been hidden and nothing
                // more is done.
                if (textView == null) {
                    return;
                }
                textView.setVisibility(View.VISIBLE);
                return;
        }
    }

    public DialogRunnable(DisconnectInternetDialog disconnectInternetDialog, int i) {
        this.i = i;
        this.dialog = disconnectInternetDialog;
    }
}
