/*
 * Handles three kinds of click on the update-password screen, with mode choosing which. Mode 0
 * submits the password, using the OTP and session id from the fragment arguments, and tracks a
 * confirmation event first when both are non-empty. Mode 1 pops the back stack. Any other mode
 * clears the stored session id, then either fetches the profile, handing NavigateHomeAction to
 * SaveProfileHandler, or runs that action at once, and tracks a skip event. Each request goes
 * through the AndroidUtils scheduler and result helpers and is registered with the view model
 * through addDisposable.
 */
package updatepassword;

import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.navigation.fragment.NavHostFragment;

import java.util.Map;

import api.DorviVioApi;
import kotlin.jvm.internal.Intrinsics;
import app.ui.AndroidUtils;

import dorvivio.phim.tv.R;
import dorvivio.phim.tv.analytics.AnalyticsManager;
import dorvivio.phim.tv.shared.models.event.EventProperties;
import dorvivio.phim.tv.shared.ui.mobile.textinputlayout.CustomInput;
import dorvivio.phim.tv.ui.user.updatepassword.UpdatePasswordFragment;
import dorvivio.phim.tv.ui.user.updatepassword.UpdatePasswordViewModel;

public final class UpdatePasswordClickListener implements View.OnClickListener {
    /**
     * 0 submits, 1 goes back, and any other value skips.
     */
    public final int mode;
    public final UpdatePasswordFragment fragment;

    public UpdatePasswordClickListener(UpdatePasswordFragment updatePasswordFragment, int mode) {
        this.mode = mode;
        this.fragment = updatePasswordFragment;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0: {
                UpdatePasswordFragment updatePasswordFragment = this.fragment;
                int flag = UpdatePasswordFragment.DEFAULT_FLAG;
                Bundle arguments = updatePasswordFragment.getArguments();
                String sessionId = null;
                String otpArgument;
                if (arguments == null) {
                    otpArgument = null;
                } else {
                    otpArgument = arguments.getString("OTP");
                }
                // The confirmation event is tracked only when both OTP and SESSION_ID are
                // non-empty; the submit below runs either way.
                if (otpArgument != null && otpArgument.length() != 0) {
                    Bundle sessionArguments = updatePasswordFragment.getArguments();
                    String sessionArgument;
                    if (sessionArguments == null) {
                        sessionArgument = null;
                    } else {
                        sessionArgument = sessionArguments.getString("SESSION_ID");
                    }
                    if (!(sessionArgument == null || sessionArgument.length() == 0)) {
                        AnalyticsManager analyticsManager = AnalyticsManager.INSTANCE;
                        EventProperties eventProperties = new EventProperties();
                        eventProperties.eventName = "confirmation button selected";
                        Map<String, Object> params = eventProperties.params;
                        params.put("flow_name", "Bind account - LogIn");
                        params.put("current_page", "input_pass");
                        analyticsManager.trackEvent(eventProperties);
                    }
                }
                UpdatePasswordViewModel viewModel = updatePasswordFragment.getViewModel();
                Bundle otpArguments = updatePasswordFragment.getArguments();
                String otp;
                if (otpArguments == null) {
                    otp = null;
                } else {
                    otp = otpArguments.getString("OTP");
                }
                // Throws when the OTP argument is absent, so the request is never built without
                // one; an empty string still passes this check.
                Intrinsics.checkNotNull(otp);
                Bundle sessionArguments = updatePasswordFragment.getArguments();
                if (sessionArguments != null) {
                    sessionId = sessionArguments.getString("SESSION_ID");
                }
                // The same rule applies to SESSION_ID: a missing value throws here, before any
                // input is read.
                Intrinsics.checkNotNull(sessionId);
                String password = String.valueOf(((CustomInput) updatePasswordFragment.findCachedView(R.id.inputPassWord)).getInputTextView().getText());
                String confirmPassword = String.valueOf(((CustomInput) updatePasswordFragment.findCachedView(R.id.inputPassWord)).getInputTextView().getText());
                // The result goes to UpdatePasswordResultHandler, and the subscription is stored
                // on the view model through addDisposable rather than on the fragment.
                viewModel.addDisposable(AndroidUtils.subscribeWithResult(AndroidUtils.applyIoMainSchedulers(viewModel.getProfileApi().confirmPhoneUpdateOtp(otp, sessionId, password, confirmPassword)), new UpdatePasswordResultHandler(viewModel)));
                return;
            }
            case 1: {
                UpdatePasswordFragment updatePasswordFragment = this.fragment;
                int flag = UpdatePasswordFragment.DEFAULT_FLAG;
                NavHostFragment.findNavController(updatePasswordFragment).popBackStack();
                return;
            }
            default: {
                UpdatePasswordFragment updatePasswordFragment = this.fragment;
                int flag = UpdatePasswordFragment.DEFAULT_FLAG;
                // The session id is cleared on every skip, whether or not a profile fetch follows.
                updatePasswordFragment.getPreferenceStorage().setSessionId("");
                UpdatePasswordViewModel viewModel = updatePasswordFragment.getViewModel();
                NavigateHomeAction skipAction = new NavigateHomeAction(updatePasswordFragment);
                // Loads the profile first when it is not available yet, then continues.
                if (!(viewModel.getPreferenceStorage().getProfile() != null && viewModel.getPreferenceStorage().getProfile().length() > 0)) {
                    DorviVioApi profileApi = viewModel.getProfileApi();
                    String userId = viewModel.getPreferenceStorage().getUserId();
                    String model = Build.MODEL;
                    // skipAction is passed to SaveProfileHandler instead of being run here, along
                    // with the user id, Build.MODEL and the stored device id.
                    viewModel.addDisposable(AndroidUtils.subscribeWithResult(AndroidUtils.applyIoMainSchedulers(profileApi.getProfile(userId, model, viewModel.getPreferenceStorage().getDeviceId())), new SaveProfileHandler(viewModel, skipAction)));
                } else {
                    // A non-empty stored profile means navigation starts at once, without a
                    // network call.
                    skipAction.invoke();
                }
                // The skip event is tracked in both profile cases, after navigation has been
                // started or handed off.
                AnalyticsManager analyticsManager = AnalyticsManager.INSTANCE;
                EventProperties eventProperties = new EventProperties();
                eventProperties.eventName = "skip_button_selected";
                Map<String, Object> params = eventProperties.params;
                params.put("flow_name", "Bind account - LogIn");
                params.put("current_page", "input_pass");
                analyticsManager.trackEvent(eventProperties);
                return;
            }
        }
    }
}
