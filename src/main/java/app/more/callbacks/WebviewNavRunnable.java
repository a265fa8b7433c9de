/*
 * Runnable for the webview screen that pops the navigation back stack and, for any kind other than
 * 0, then opens the payment screen.
 */
package app.more.callbacks;

import androidx.navigation.NavController;

import app.bytes.NavigationUtils;

import app.util2.AppUtilsKt;

import dorvivio.phim.tv.R;
import dorvivio.phim.tv.ui.more.MoreWebviewFragment;

public final class WebviewNavRunnable implements Runnable {
    // 0: navigate back, otherwise navigate back and open the payment screen
    public final int kind;
    public final MoreWebviewFragment fragment;

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                MoreWebviewFragment fragment = this.fragment;
                // findNavControllerSafe may return null, in which case the pop is skipped without
                // error.
                NavController findNavControllerSafe = AppUtilsKt.findNavControllerSafe(fragment);
                if (findNavControllerSafe != null) {
                    findNavControllerSafe.popBackStack();
                }
                return;
            default:
                MoreWebviewFragment fragment2 = this.fragment;
                NavController findNavControllerSafe2 = AppUtilsKt.findNavControllerSafe(fragment2);
                if (findNavControllerSafe2 != null) {
                    findNavControllerSafe2.popBackStack();
                }
                // The controller is fetched again after the pop rather than reused; if this lookup
                // is null the payment navigation is skipped while the pop may already have
                // happened.
                NavController findNavControllerSafe3 = AppUtilsKt.findNavControllerSafe(fragment2);
                if (findNavControllerSafe3 != null) {
                    NavigationUtils.navigate(findNavControllerSafe3, R.id.action_to_paymentFragment);
                    return;
                }
                return;
        }
    }

    public WebviewNavRunnable(MoreWebviewFragment moreWebviewFragment, int i) {
        this.kind = i;
        this.fragment = moreWebviewFragment;
    }
}
