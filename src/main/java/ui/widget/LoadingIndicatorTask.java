/*
 * Runnable that hides or shows an AVLoadingIndicatorView depending on mode, updating the view's
 * started, startTime and delayPending fields as it does so.
 */
package ui.widget;

import android.view.View;
import dorvivio.phim.tv.customview.AVLoadingIndicatorView;

public final class LoadingIndicatorTask implements Runnable {
    // 0 hides the indicator, any other value shows it unless it was cancelled
    public final int mode;
    public final AVLoadingIndicatorView indicator;

    public LoadingIndicatorTask(AVLoadingIndicatorView indicator, int mode) {
        this.mode = mode;
        this.indicator = indicator;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                AVLoadingIndicatorView loadingView = this.indicator;
                // Hiding clears started and resets startTime to -1 before removing the view from
                // layout.
                loadingView.started = false;
                loadingView.startTime = -1;
                loadingView.setVisibility(View.GONE);
                return;
            default:
                loadingView = this.indicator;
                // The pending delay is marked as used even when cancelled is set, and in that case
                // the view is left as it is.
                loadingView.delayPending = false;
                if (!loadingView.cancelled) {
                    loadingView.startTime = System.currentTimeMillis();
                    loadingView.setVisibility(View.VISIBLE);
                    return;
                }
                return;
        }
    }
}
