/*
 * Handles clicks on the smart-TV login screen, with the type fixed at construction choosing the
 * action. Type 0 hides the keyboard and pops the navigation back stack. Any other type hides the
 * keyboard for each OTP input box, shows the loading state and, when the view model exists,
 * submits the entered code through the view model's repository. Both paths act on the same
 * fragment passed in.
 */
package app.logintv;

import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.navigation.fragment.NavHostFragment;

import app.common2.BaseFragment;
import app.dispatch2.UiUtils;
import app.ui.AndroidUtils;

import dorvivio.phim.tv.R;
import dorvivio.phim.tv.customview.otptextview.CustomSmartTVEditText;
import dorvivio.phim.tv.shared.models.user.LoginTvRequest;
import dorvivio.phim.tv.ui.more.loginsmarttv.LoginSmartTvFragment;

public final class LoginSmartTvClickListener implements View.OnClickListener {
    public final int type;
    public final LoginSmartTvFragment fragment;

    public LoginSmartTvClickListener(LoginSmartTvFragment loginSmartTvFragment, int type) {
        this.type = type;
        this.fragment = loginSmartTvFragment;
    }

    @Override
    public final void onClick(View view) {
        switch (this.type) {
            case 0: {
                BaseFragment baseFragment = this.fragment;
                AndroidUtils.hideKeyboard(baseFragment.requireActivity());
                // findNavController throws if the fragment is not hosted in a navigation graph.
                NavHostFragment.findNavController(baseFragment).popBackStack();
                return;
            }
            default: {
                LoginSmartTvFragment loginSmartTvFragment = this.fragment;
                CustomSmartTVEditText customSmartTVEditText = (CustomSmartTVEditText) loginSmartTvFragment.findViewCached(R.id.edtOtp);
                // findViewCached can return null; then the keyboard step is skipped, but loading
                // is still shown and the request is still sent.
                if (customSmartTVEditText != null) {
                    for (AppCompatEditText editText : customSmartTVEditText.getEdtList()) {
                        UiUtils.hideKeyboard(customSmartTVEditText.getContext(), editText);
                    }
                }
                // Loading is shown before the view model check below, so it is shown even when no
                // request is sent.
                loginSmartTvFragment.showLoading();
                LoginSmartTvViewModel loginSmartTvViewModel = loginSmartTvFragment.getViewModel();
                if (loginSmartTvViewModel != null) {
                    // The code is read at click time, so it reflects whatever the OTP boxes hold
                    // at that moment.
                    String code = loginSmartTvFragment.getOtpCode();
                    // The request carries otpCode and the default platform. Its result goes
                    // to LoginResultHandler, and the subscription is kept by the view model.
                    loginSmartTvViewModel.addDisposable(AndroidUtils.subscribeWithResult(
                            AndroidUtils.applyIoMainSchedulers(loginSmartTvViewModel.getRepository().loginSmartTv(new LoginTvRequest(code, "android"))),
                            new LoginResultHandler(loginSmartTvViewModel)));
                }
                return;
            }
        }
    }
}
