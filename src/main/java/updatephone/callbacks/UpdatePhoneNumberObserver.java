/*
 * Observer for the phone number update screen, with three behaviours chosen by variant. Variant 0
 * handles a BaseResp from the OTP request. On code 0 it copies the fragment's navigation arguments
 * and the OTP details into a bundle and opens the OTP screen. On 4010 it opens the same screen
 * with the retry wait, and on any other code it shows an error. Variant 1 shows or hides tvLater
 * from a Boolean, and every other variant maps loading events to the fragment's loading indicator.
 */
package updatephone.callbacks;

import android.os.Bundle;
import app.bytes.NavigationUtilsKt;
import android.view.View;
import android.widget.TextView;

import androidx.core.os.BundleKt;
import androidx.lifecycle.Observer;
import androidx.navigation.NavController;

import app.common2.BaseFragment;
import app.bytes.NavigationUtils;
import app.ui.ViewAnimationUtils;
import app.util2.AppUtilsKt;
import kotlin.Pair;

import dorvivio.phim.tv.R;
import dorvivio.phim.tv.shared.models.event.EventProperties;
import dorvivio.phim.tv.shared.models.user.BaseResp;
import dorvivio.phim.tv.shared.models.user.OtpResponse;
import dorvivio.phim.tv.ui.user.updatephonenumber.UpdatePhoneNumberFragment;

public final class UpdatePhoneNumberObserver implements Observer {
    public final int variant;
    public final UpdatePhoneNumberFragment fragment;

    public UpdatePhoneNumberObserver(UpdatePhoneNumberFragment fragment, int variant) {
        this.variant = variant;
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Object obj) {
        int i = this.variant;
        if (i == 0) {
            UpdatePhoneNumberFragment updateFragment = this.fragment;
            BaseResp baseResp = (BaseResp) obj;
            Bundle arguments = updateFragment.getArguments();
            // A missing arguments bundle or FROM key leaves string null, which selects the forced
            // binding destination.
            String string = arguments != null ? arguments.getString("FROM") : null;
            // "UPDATE_PHONE" and "Home" open the update flow, anything else the forced binding flow
            String str = (string != null && (string.hashCode() != -1662231976 ? string.hashCode() == 2255103 && string.equals("Home") : string.equals("UPDATE_PHONE"))) ? "FROM_UPDATE_PHONE_NUMBER" : "FROM_FORCE_BIND_PHONE";
            int code = baseResp.getCode();
            // Java matches case labels by value, so 4010 still reaches its own branch even though
            // default is written before it. Every code other than 0 and 4010 takes default.
            switch (code) {
                case 0: {
                    OtpResponse otpResponse = (OtpResponse) baseResp.getResult();
                    String confirmationNo = otpResponse == null ? null : otpResponse.getConfirmationNo();
                    OtpResponse expiryResponse = (OtpResponse) baseResp.getResult();
                    // Falls back to 0 when the result or its expiry is missing. The boxed Long is
                    // unboxed only after the null check.
                    long expiresIn = 0L;
                    if (expiryResponse != null) {
                        Long expiresValue = expiryResponse.getExpiresIn();
                        if (expiresValue != null) {
                            expiresIn = expiresValue;
                        }
                    }
                    Bundle popBackArguments = updateFragment.getArguments();
                    // Each argument is read again from getArguments, with 0, an empty string or
                    // false as the default when the bundle or key is absent, so the bundle always
                    // holds every key.
                    Integer popBackAction = popBackArguments == null ? 0 : popBackArguments.getInt("POPBACK_ACTION", 0);
                    Bundle requestArguments = updateFragment.getArguments();
                    Integer navigationRequest = requestArguments == null ? 0 : requestArguments.getInt("NAVIGATION_REQUEST", 0);
                    String flowName = updateFragment.getUpdatePhoneNumberViewModel().getPhoneNumber();
                    Bundle actionArguments = updateFragment.getArguments();
                    Integer navigateAction = actionArguments == null ? 0 : actionArguments.getInt("NAVIGATE_ACTION", 0);
                    Bundle detailArguments = updateFragment.getArguments();
                    String detailId;
                    if (detailArguments == null || (detailId = detailArguments.getString("DETAIL_ID")) == null) {
                        detailId = "";
                    }
                    String episodeId = "";
                    Bundle episodeArguments = updateFragment.getArguments();
                    if (episodeArguments != null) {
                        String episodeValue = episodeArguments.getString("EPISODE_ID");
                        if (episodeValue != null) {
                            episodeId = episodeValue;
                        }
                    }
                    Bundle linkArguments = updateFragment.getArguments();
                    Boolean isAccountLink = linkArguments != null ? linkArguments.getBoolean("IS_ACCOUNT_LINK", false) : false;
                    // Example: opened from Home with an expiry of 120 and no other arguments, this
                    // gives DESTINATION FROM_UPDATE_PHONE_NUMBER, EXPIRES_IN 120L, the three ints
                    // as 0, empty DETAIL_ID and EPISODE_ID, and IS_ACCOUNT_LINK false.
                    // CONFIRMATION_NO can still be null.
                    Pair[] pairArr = {new Pair<>("USER_NAME", updateFragment.lastPhoneNumber), new Pair<>("CONFIRMATION_NO", confirmationNo), new Pair<>("DESTINATION", str), new Pair<>("EXPIRES_IN", Long.valueOf(expiresIn)), new Pair<>("POPBACK_ACTION", popBackAction), new Pair<>("NAVIGATION_REQUEST", navigationRequest), new Pair<>("FLOW_NAME_RESTORE_ACCOUNT", flowName), new Pair<>("NAVIGATE_ACTION", navigateAction), new Pair<>("DETAIL_ID", detailId), new Pair<>("EPISODE_ID", episodeId), new Pair<>("IS_ACCOUNT_LINK", isAccountLink)};
                    Bundle bundle = BundleKt.bundleOf(pairArr);
                    // Navigation happens only if a controller is found. Otherwise nothing further
                    // is done with the result.
                    NavController controller = AppUtilsKt.findNavControllerSafe(updateFragment);
                    if (controller != null) {
                        NavigationUtilsKt.navigateSafe(controller, R.id.action_to_otpFragment, bundle, null);
                    }
                    return;
                }
                default: {
                    // An empty server message falls back to a generic string resource shown
                    // through showMessage. Only a non-empty message goes into tvErrorApi, which is
                    // made visible first.
                    if (baseResp.getErrorMessage().length() == 0) {
                        updateFragment.showMessage(updateFragment.getString(R.string.multi_profile_error_msg), 0, null);
                        return;
                    }
                    TextView textView = (TextView) updateFragment.findViewCached(R.id.tvErrorApi);
                    if (textView != null) {
                        textView.setVisibility(View.VISIBLE);
                    }
                    TextView textView2 = (TextView) updateFragment.findViewCached(R.id.tvErrorApi);
                    if (textView2 == null) {
                        return;
                    }
                    textView2.setText(baseResp.getErrorMessage());
                    return;
                }
                case 4010: {
                    OtpResponse otpResponse = (OtpResponse) baseResp.getResult();
                    // The retry time stays null when the result is absent. Unlike code 0, this
                    // bundle carries only the destination, the phone number and the wait time.
                    Integer retryAfterTime = otpResponse == null ? null : otpResponse.getRetryAfterTime();
                    Pair[] pairArr2 = {new Pair<>("DESTINATION", str), new Pair<>("USER_NAME", updateFragment.lastPhoneNumber), new Pair<>("OTP_RETRY_AFTER_TIME", retryAfterTime)};
                    Bundle bundle = BundleKt.bundleOf(pairArr2);
                    NavController controller = AppUtilsKt.findNavControllerSafe(updateFragment);
                    if (controller != null) {
                        NavigationUtilsKt.navigateSafe(controller, R.id.action_to_otpFragment, bundle, null);
                    }
                    return;
                }
            }
        } else if (i != 1) {
            BaseFragment baseFragment = this.fragment;
            EventProperties eventProperties = (EventProperties) obj;
            if (eventProperties != null) {
                String eventName = eventProperties.eventName;
                if ("ui/show_loading".equals(eventName)) {
                    baseFragment.showLoading();
                } else if ("ui/hide_loading".equals(eventName)) {
                    baseFragment.hideLoading();
                }
            }
        } else {
            UpdatePhoneNumberFragment updateFragment = this.fragment;
            Boolean bool2 = (Boolean) obj;
            // The Boolean is unboxed directly, so it must not be null. When true, tvLater is
            // hidden if getBindingAccountTime is 0 and shown otherwise. When false it is hidden.
            if (bool2.booleanValue()) {
                if (updateFragment.getPreferenceStorage().getBindingAccountTime() == 0) {
                    TextView textView3 = (TextView) updateFragment.findViewCached(R.id.tvLater);
                    if (textView3 != null) {
                        ViewAnimationUtils.hide(textView3);
                    }
                } else {
                    TextView textView4 = (TextView) updateFragment.findViewCached(R.id.tvLater);
                    if (textView4 != null) {
                        textView4.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                TextView textView5 = (TextView) updateFragment.findViewCached(R.id.tvLater);
                if (textView5 != null) {
                    ViewAnimationUtils.hide(textView5);
                }
            }
        }
    }
}
