/*
 * Reacts to observed values on the change-password screen, with mode deciding how each value is
 * read. Mode 0 takes a BaseResp: code 0 shows a success toast and pops back to the user info
 * screen, while any other code reveals tvErrorMsg holding the response's error text. Any other
 * mode takes a String and shows it in tvErrorMsg, or shows a generic toast when it is empty.
 */
package updatepassword;

import android.view.View;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.lifecycle.Observer;
import androidx.navigation.fragment.NavHostFragment;

import app.common2.MessagesKt;

import dorvivio.phim.tv.R;
import dorvivio.phim.tv.shared.models.user.BaseResp;
import dorvivio.phim.tv.ui.user.updatepassword.ChangePasswordFragment;

public final class ChangePasswordObserver implements Observer {
    /**
     * Selects the branch in onChanged: 0 expects a BaseResp, any other value a String.
     */
    public final int mode;
    public final ChangePasswordFragment fragment;

    public ChangePasswordObserver(ChangePasswordFragment changePasswordFragment, int mode) {
        this.mode = mode;
        this.fragment = changePasswordFragment;
    }

    @Override
    public final void onChanged(Object obj) {
        switch (mode) {
            case 0: {
                ChangePasswordFragment changePasswordFragment = this.fragment;
                BaseResp baseResp = (BaseResp) obj;
                int i = ChangePasswordFragment.DEFAULT_FLAG;
                if (baseResp.getCode() == 0) {
                    MessagesKt.showToast(changePasswordFragment, changePasswordFragment.getResources().getString(R.string.toast_update_password));
                    // Inclusive false leaves userInfoFragment on the stack as the destination
                    // shown.
                    NavHostFragment.findNavController(changePasswordFragment).popBackStack(R.id.userInfoFragment, false);
                    return;
                }
                // Each lookup is null-checked, so a missing tvErrorMsg view is skipped instead of
                // failing.
                AppCompatTextView appCompatTextView = (AppCompatTextView) changePasswordFragment.findCachedView(R.id.tvErrorMsg);
                if (appCompatTextView != null) {
                    appCompatTextView.setVisibility(View.VISIBLE);
                }
                AppCompatTextView appCompatTextView2 = (AppCompatTextView) changePasswordFragment.findCachedView(R.id.tvErrorMsg);
                if (appCompatTextView2 != null) {
                    appCompatTextView2.setText(baseResp.getErrorMessage());
                }
                return;
            }
            default: {
                ChangePasswordFragment changePasswordFragment = this.fragment;
                String message = (String) obj;
                int i = ChangePasswordFragment.DEFAULT_FLAG;
                // A null or empty message such as "" falls through to the generic
                // multi_profile_error_msg toast, while a message like "Wrong password" is written
                // into tvErrorMsg.
                if (message != null && message.length() > 0) {
                    AppCompatTextView appCompatTextView = (AppCompatTextView) changePasswordFragment.findCachedView(R.id.tvErrorMsg);
                    if (appCompatTextView != null) {
                        appCompatTextView.setVisibility(View.VISIBLE);
                    }
                    AppCompatTextView appCompatTextView2 = (AppCompatTextView) changePasswordFragment.findCachedView(R.id.tvErrorMsg);
                    if (appCompatTextView2 != null) {
                        appCompatTextView2.setText(message);
                    }
                } else {
                    MessagesKt.showToast(changePasswordFragment, changePasswordFragment.getResources().getString(R.string.multi_profile_error_msg));
                }
                return;
            }
        }
    }
}
