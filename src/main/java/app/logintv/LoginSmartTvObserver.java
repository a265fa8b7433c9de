/*
 * Observes BaseResp values for the smart-TV login screen and updates the screen; each change first
 * hides the loading state. Type 0 looks at the error message: an empty one hides tvError and shows
 * a snackbar with the multi_profile_error_msg string, and a non-empty one is shown in tvError. Any
 * other type looks at the response code: 0 pops the back stack and shows the message as a
 * snackbar, 400 shows the message in tvError, and every other code changes nothing beyond hiding
 * the loading state.
 */
package app.logintv;

import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.navigation.fragment.NavHostFragment;

import app.common2.MessagesKt;

import dorvivio.phim.tv.R;
import dorvivio.phim.tv.shared.models.user.BaseResp;
import dorvivio.phim.tv.ui.more.loginsmarttv.LoginSmartTvFragment;

public final class LoginSmartTvObserver implements Observer<Object> {
    public final int type;
    public final LoginSmartTvFragment fragment;

    public LoginSmartTvObserver(LoginSmartTvFragment loginSmartTvFragment, int type) {
        this.type = type;
        this.fragment = loginSmartTvFragment;
    }

    @Override
    public final void onChanged(Object object) {
        switch (this.type) {
            case 0: {
                LoginSmartTvFragment loginSmartTvFragment = this.fragment;
                // The cast throws for a value that is not a BaseResp, and a null error message
                // throws at length().
                BaseResp baseResp = (BaseResp) object;
                loginSmartTvFragment.hideLoading();
                if (baseResp.getErrorMessage().length() == 0) {
                    TextView textView = (TextView) loginSmartTvFragment.findViewCached(R.id.tvError);
                    if (textView != null) {
                        textView.setVisibility(View.INVISIBLE);
                    }
                    MessagesKt.showSnackbar(loginSmartTvFragment, loginSmartTvFragment.getString(R.string.multi_profile_error_msg));
                } else {
                    TextView textView = (TextView) loginSmartTvFragment.findViewCached(R.id.tvError);
                    if (textView != null) {
                        textView.setText(baseResp.getErrorMessage());
                    }
                    // tvError is looked up again for the visibility change; each lookup is
                    // null-checked, so a missing view just skips that step.
                    TextView errorView = (TextView) loginSmartTvFragment.findViewCached(R.id.tvError);
                    if (errorView != null) {
                        errorView.setVisibility(View.VISIBLE);
                    }
                }
                return;
            }
            default: {
                LoginSmartTvFragment loginSmartTvFragment = this.fragment;
                BaseResp baseResp = (BaseResp) object;
                loginSmartTvFragment.hideLoading();
                int code = baseResp.getCode();
                // Code 0 goes to the else branch; among non-zero codes only 400 shows the message,
                // so 401 or 500 leave tvError as it was.
                if (code != 0) {
                    if (code == 400) {
                        TextView textView = (TextView) loginSmartTvFragment.findViewCached(R.id.tvError);
                        if (textView != null) {
                            textView.setText(baseResp.getErrorMessage());
                        }
                        TextView errorView = (TextView) loginSmartTvFragment.findViewCached(R.id.tvError);
                        if (errorView != null) {
                            errorView.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    // The snackbar is shown after popping the back stack, still on this fragment.
                    NavHostFragment.findNavController(loginSmartTvFragment).popBackStack();
                    MessagesKt.showSnackbar(loginSmartTvFragment, baseResp.getErrorMessage());
                }
                return;
            }
        }
    }
}
