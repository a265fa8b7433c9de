/*
 * One observer class serves several observed values of the register-or-login fragment, and the
 * kind code picks how each emitted value is read. Kinds 0 and 1 pass login responses to the
 * fragment. Kind 2 turns UI events into error text, toasts or loading changes. Kind 3 opens the
 * restore-account dialog for a deleted profile, and kind 4 handles the restore result. Any other
 * kind handles the check of the entered phone or email. Kinds 3 and 4 share state through the
 * fragment's account view model: kind 3 writes flowName, and kind 4 reads it along with
 * currentLogin. Most results end by navigating through the fragment's NavController, and
 * navigation is skipped when none is found.
 */
package telledex;

import android.os.Bundle;
import app.bytes.NavigationUtilsKt;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.lifecycle.Observer;
import androidx.navigation.NavController;

import com.google.android.material.textfield.TextInputEditText;

import java.util.HashMap;

import app.common2.BaseFragment;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import app.remoteconfig.CacheHolder;
import app.remoteconfig.RemoteConfigHolder;
import app.util2.AppUtilsExtKt;
import helpers.PopBackBundleKt;
import app.bytes.NavigationUtils;
import app.popup.PopupDialogFragment;
import app.prefs.AppPreferences;
import app.ui.AndroidUtils;

import dorvivio.phim.tv.R;
import dorvivio.phim.tv.analytics.AnalyticsManager;
import dorvivio.phim.tv.shared.models.event.EventProperties;
import dorvivio.phim.tv.shared.models.user.BaseResp;
import dorvivio.phim.tv.shared.models.user.LoginResponse;
import dorvivio.phim.tv.shared.models.user.OtpResponse;
import dorvivio.phim.tv.shared.models.user.Profile;
import dorvivio.phim.tv.shared.ui.mobile.textinputlayout.GlobalInputPhone;
import dorvivio.phim.tv.ui.user.register_or_login.CreateAccountOrLoginViewModel;
import dorvivio.phim.tv.ui.user.register_or_login.RegisterAccountOrLoginFragment;
import androidx.core.os.BundleKt;

public final class LoginEventObserver implements Observer {
    public final RegisterAccountOrLoginFragment fragment;
    /**
     * Fixed at construction and used to select the branch in onChanged. The emitted value must
     * match the kind: LoginResponse for 0, 1 and 3, EventProperties for 2, and BaseResp for every
     * other kind. Otherwise the cast throws ClassCastException.
     */
    public final int kind;

    public LoginEventObserver(RegisterAccountOrLoginFragment registerAccountOrLoginFragment, int kind) {
        this.kind = kind;
        this.fragment = registerAccountOrLoginFragment;
    }

    @Override
    public final void onChanged(Object object) {
        int kind = this.kind;
        // Shared default of 0. In kind 3 it holds the deletion time, and in the OTP branches the
        // expiry. It stays 0 whenever the response leaves that field out.
        long timeValue = 0L;
        // Starts empty, so a missing or non-string toast message falls through to the generic text
        // below.
        String toastMessage = "";
        switch (kind) {
            case 0:
            case 1:
                // Both kinds take the same path. The response, possibly null, is handed to the
                // fragment without any check here.
                RegisterAccountOrLoginFragment.handleLoginResponse(this.fragment, (LoginResponse) object);
                return;
            case 2: {
                RegisterAccountOrLoginFragment fragment = this.fragment;
                EventProperties properties = (EventProperties) object;
                // Null events and events without a name are ignored. Names not listed below reach
                // default and do nothing.
                if (properties != null) {
                    String eventName = properties.eventName;
                    if (eventName != null) {
                        switch (eventName) {
                            case "ui/show_error":
                                // Passes the raw params value, which may be null or a non-string
                                // object; the fragment decides how to show it.
                                fragment.showErrorMessage(properties.params.get("message"));
                                break;
                            case "ui/show_toast": {
                                Object messageValue = properties.params.get("message");
                                String messageText;
                                // Only a String counts. An Integer 5, for example, gives null
                                // here, leaves toastMessage empty and ends in the generic error
                                // text.
                                if (messageValue instanceof String) {
                                    messageText = (String) messageValue;
                                } else {
                                    messageText = null;
                                }
                                if (messageText != null) {
                                    toastMessage = messageText;
                                }
                                // Fall back to the generic error text when no message was sent
                                if ((toastMessage.length() == 0 ? 1 : 0) != 0) {
                                    toastMessage = fragment.getString(R.string.multi_profile_error_msg);
                                }
                                fragment.showToast(toastMessage);
                                break;
                            }
                            case "ui/show_loading":
                                fragment.showLoading();
                                break;
                            case "ui/hide_loading":
                                fragment.hideLoading();
                                break;
                            default:
                                break;
                        }
                    }
                }
                return;
            }
            case 3: {
                // Deleted account: offer to restore it
                RegisterAccountOrLoginFragment fragment = this.fragment;
                LoginResponse response = (LoginResponse) object;
                Profile profile;
                // A null response, or a response without a profile, shows no dialog and tracks
                // nothing.
                if (response == null) {
                    profile = null;
                } else {
                    profile = response.getProfile();
                }
                if (profile != null) {
                    // A missing deletion time leaves timeValue at 0, so the dialog receives "0".
                    Long deletedAt = profile.getDeletedAt();
                    if (deletedAt != null) {
                        timeValue = deletedAt;
                    }
                    boolean phoneLinked = profile.getPhoneVerified();
                    // Any login method other than exactly "phone", null included, counts as
                    // social.
                    boolean isSocial = !kotlin.jvm.internal.Intrinsics.areEqual(fragment.getAccountViewModel().getLoginMethod(), "phone");
                    // The bind-account feature needs three things: a holder instance, a loaded
                    // config, and the "feature_bind_account_login" flag set to true. If any one is
                    // missing, the feature counts as disabled.
                    RemoteConfigHolder configHolder = RemoteConfigHolder.Companion.getInstance();
                    int bindAccountEnabled;
                    FirebaseRemoteConfig featureConfig;
                    if (configHolder != null && (featureConfig = configHolder.getConfig()) != null
                            && featureConfig.getBoolean("feature_bind_account_login")) {
                        bindAccountEnabled = 1;
                    } else {
                        bindAccountEnabled = 0;
                    }
                    // Becomes 1 when either the facebook or the google linked flag in preferences
                    // is set, and 0 only when both are false.
                    int socialLogin = !fragment.getPreferenceStorage().getFacebookLinked()
                            && !fragment.getPreferenceStorage().getGoogleLinked() ? 0 : 1;
                    String flowName;
                    // The checks run in order, so the first match wins. A social login with the
                    // feature on and a linked account gives restore_account_social_bind_account
                    // even if the phone is verified. With the feature off and the phone verified,
                    // it gives restore_account_social_login_phone. A "phone" login always gives
                    // restore_account_login_phone.
                    if (bindAccountEnabled != 0 && isSocial && socialLogin != 0) {
                        flowName = "restore_account_social_bind_account";
                    } else if (isSocial && phoneLinked) {
                        flowName = "restore_account_social_login_phone";
                    } else if (isSocial) {
                        flowName = "restore_account_social";
                    } else {
                        flowName = "restore_account_login_phone";
                    }
                    CreateAccountOrLoginViewModel model = fragment.getAccountViewModel();
                    // Stored on the view model, so the OTP navigation in kind 4 can later pass it
                    // on as FLOW_NAME_RESTORE_ACCOUNT.
                    model.flowName = flowName;
                    fragment.trackEvent("dialog_restore_account_loaded", flowName);
                    kotlin.Pair[] pairs = new kotlin.Pair[1];
                    // Sent as a decimal string; a timeValue of 42 becomes "42".
                    String deletedAtText = String.valueOf(timeValue);
                    pairs[0] = new kotlin.Pair<>("deleted_at", deletedAtText);
                    HashMap map = kotlin.collections.MapsKt.hashMapOf(pairs);
                    PopupDialogFragment dialog = new PopupDialogFragment(map);
                    dialog.popupType = "RESTORE_ACCOUNT";
                    // The listener receives the same flow name that was tracked and stored just
                    // above.
                    dialog.listener = new RestoreAccountDialogListener(fragment, flowName);
                    // Shown through the child fragment manager, so the dialog belongs to this
                    // fragment rather than to the activity.
                    dialog.show(fragment.getChildFragmentManager(), "dialog");
                }
                return;
            }
            case 4: {
                // Result of the restore account request
                RegisterAccountOrLoginFragment fragment = this.fragment;
                BaseResp resp = (BaseResp) object;
                // Null results are ignored. The user name comes from the view model's saved
                // currentLogin, not from this result, so nothing happens when no login response
                // was saved.
                if (resp != null) {
                    LoginResponse restoreResponse = fragment.getAccountViewModel().currentLogin;
                    Profile profile;
                    if (restoreResponse == null) {
                        profile = null;
                    } else {
                        profile = restoreResponse.getProfile();
                    }
                    if (profile != null) {
                        String userName;
                        // Provider 1 uses the email as user name, and every other provider uses
                        // the mobile number.
                        if (profile.getProvider() == 1) {
                            userName = profile.getEmail();
                        } else {
                            userName = profile.getMobile();
                        }
                        // There are four outcomes. Code 0 with no result finishes the login
                        // directly. Code 0 with a result opens the OTP screen with confirmation
                        // data. Code 4010 opens the OTP screen with the retry time. Any other code
                        // only toasts the server message, and does nothing when that message is
                        // empty.
                        int code = resp.getCode();
                        if (code != 0) {
                            if (code != 4010) {
                                if ((resp.getErrorMessage().length() == 0 ? 1 : 0) == 0) {
                                    fragment.showToast(resp.getErrorMessage());
                                }
                            } else {
                                kotlin.Pair[] pairs = new kotlin.Pair[4];
                                pairs[0] = new kotlin.Pair<>("DESTINATION", "FROM_RESTORE_ACCOUNT");
                                pairs[1] = new kotlin.Pair<>("USER_NAME", userName);
                                OtpResponse otpResponse = (OtpResponse) resp.getResult();
                                // A missing OtpResponse puts a null retry time into the bundle.
                                Integer retryAfterTime = otpResponse == null ? null : otpResponse.getRetryAfterTime();
                                pairs[2] = new kotlin.Pair<>("OTP_RETRY_AFTER_TIME", retryAfterTime);
                                String loginQrCode = fragment.getLoginQrCode();
                                pairs[3] = new kotlin.Pair<>("login_qr_code", loginQrCode);
                                Bundle bundle = BundleKt.bundleOf(pairs);
                                NavController controller = AppUtilsExtKt.findNavControllerOrNullOf(fragment);
                                if (controller != null) {
                                    NavigationUtilsKt.navigateSafe(controller, R.id.action_to_otpFragment, bundle, null);
                                }
                            }
                        } else if (resp.getResult() == null) {
                            // Restored without OTP: finish the login with the saved response
                            LoginResponse currentResponse = fragment.getAccountViewModel().currentLogin;
                            if (currentResponse != null) {
                                RemoteConfigHolder configHolder = RemoteConfigHolder.Companion.getInstance();
                                int bindAccountEnabled;
                                FirebaseRemoteConfig featureConfig;
                                if (configHolder != null && (featureConfig = configHolder.getConfig()) != null
                                        && featureConfig.getBoolean("feature_bind_account_login")) {
                                    bindAccountEnabled = 1;
                                } else {
                                    bindAccountEnabled = 0;
                                }
                                int socialLogin = !fragment.getPreferenceStorage().getFacebookLinked()
                                        && !fragment.getPreferenceStorage().getGoogleLinked() ? 0 : 1;
                                // The bind-account call is used only when three conditions hold:
                                // the feature flag is on, a social account is linked, and no
                                // linked account name is stored yet. In every other case the
                                // tokens are saved and the login is finished right here.
                                if (bindAccountEnabled != 0 && socialLogin != 0 && fragment.getPreferenceStorage().getLinkedAccount().length() == 0) {
                                    CreateAccountOrLoginViewModel.Companion.bindAccountLogin(fragment.getAccountViewModel(), currentResponse,
                                            fragment.getAccountViewModel().getLoginMethod());
                                } else {
                                    AppPreferences preferences = fragment.getPreferenceStorage();
                                    String accessToken = currentResponse.getAccessToken();
                                    // A null access token is stored as an empty string. The
                                    // refresh token is written only when it is non-empty, so a
                                    // response without one leaves the stored refresh token
                                    // untouched here.
                                    preferences.setAccessToken(accessToken == null ? "" : accessToken);
                                    String refreshToken = currentResponse.getRefreshToken();
                                    if (refreshToken == null) {
                                        refreshToken = "";
                                    }
                                    if ((refreshToken.length() > 0 ? 1 : 0) != 0) {
                                        fragment.getPreferenceStorage().setRefreshToken(refreshToken);
                                    }
                                    // Profile and login method come from the same saved response
                                    // and view model, and the callback receives that saved
                                    // response too.
                                    fragment.getAccountViewModel().finishLogin(currentResponse.getProfile(),
                                            fragment.getAccountViewModel().getLoginMethod(),
                                            new RestoreAccountProfileCallback(fragment, currentResponse));
                                    EventProperties properties = new EventProperties();
                                    properties.eventName = "global_event/update_user";
                                    // Records a "global_event/update_user" event in CacheHolder
                                    // once the login has been finished.
                                    CacheHolder.INSTANCE.store(properties);
                                }
                            }
                        } else {
                            kotlin.Pair[] pairs = new kotlin.Pair[12];
                            pairs[0] = new kotlin.Pair<>("USER_NAME", userName);
                            OtpResponse otpResponse = (OtpResponse) resp.getResult();
                            String confirmationNo;
                            // A missing result or confirmation number becomes "" rather than null.
                            if (otpResponse == null || (confirmationNo = otpResponse.getConfirmationNo()) == null) {
                                confirmationNo = "";
                            }
                            pairs[1] = new kotlin.Pair<>("CONFIRMATION_NO", confirmationNo);
                            OtpResponse expiryResponse = (OtpResponse) resp.getResult();
                            if (expiryResponse != null) {
                                Long expiresValue = expiryResponse.getExpiresIn();
                                if (expiresValue != null) {
                                    timeValue = expiresValue;
                                }
                            }
                            // Boxed, so the bundle stores EXPIRES_IN as a Long; an expiry of 120
                            // becomes 120L, and an absent one becomes 0L.
                            Long expiresIn = timeValue;
                            pairs[2] = new kotlin.Pair<>("EXPIRES_IN", expiresIn);
                            pairs[3] = new kotlin.Pair<>("DESTINATION", "FROM_RESTORE_ACCOUNT");
                            String flowName = fragment.getAccountViewModel().flowName;
                            pairs[4] = new kotlin.Pair<>("FLOW_NAME_RESTORE_ACCOUNT", flowName);
                            // The navigation extras below are copied from this fragment's own
                            // arguments. Missing arguments give 0 or "", except REQUESTED_ACTION,
                            // which stays null.
                            Bundle arguments = fragment.getArguments();
                            String requestedAction = arguments == null ? null : arguments.getString("REQUESTED_ACTION");
                            pairs[5] = new kotlin.Pair<>("REQUESTED_ACTION", requestedAction);
                            Bundle arguments1 = fragment.getArguments();
                            Integer navigateAction = arguments1 == null ? 0 : arguments1.getInt("NAVIGATE_ACTION", 0);
                            pairs[6] = new kotlin.Pair<>("NAVIGATE_ACTION", navigateAction);
                            Bundle arguments2 = fragment.getArguments();
                            String detailId;
                            if (arguments2 == null || (detailId = arguments2.getString("DETAIL_ID")) == null) {
                                detailId = "";
                            }
                            pairs[7] = new kotlin.Pair<>("DETAIL_ID", detailId);
                            Bundle arguments3 = fragment.getArguments();
                            String episodeId;
                            if (arguments3 == null || (episodeId = arguments3.getString("EPISODE_ID")) == null) {
                                episodeId = "";
                            }
                            pairs[8] = new kotlin.Pair<>("EPISODE_ID", episodeId);
                            Bundle arguments4 = fragment.getArguments();
                            Integer popbackAction = arguments4 == null ? 0 : arguments4.getInt("POPBACK_ACTION", 0);
                            pairs[9] = new kotlin.Pair<>("POPBACK_ACTION", popbackAction);
                            Bundle arguments5 = fragment.getArguments();
                            Integer navigationRequest = arguments5 == null ? null
                                    : Integer.valueOf(arguments5.getInt("NAVIGATE_ACTION", -1));
                            pairs[10] = new kotlin.Pair<>("NAVIGATION_REQUEST", navigationRequest);
                            String loginQrCode = fragment.getLoginQrCode();
                            pairs[11] = new kotlin.Pair<>("login_qr_code", loginQrCode);
                            // All twelve slots are filled above. A slot left null would make
                            // bundleOf fail when it reads the pair.
                            Bundle bundle = BundleKt.bundleOf(pairs);
                            NavController controller = AppUtilsExtKt.findNavControllerOrNullOf(fragment);
                            if (controller != null) {
                                NavigationUtilsKt.navigateSafe(controller, R.id.action_to_otpFragment, bundle, null);
                            }
                        }
                    }
                }
                return;
            }
            default: {
                // Result of the "register or login" check for the entered phone or email
                RegisterAccountOrLoginFragment fragment = this.fragment;
                BaseResp resp = (BaseResp) object;
                if (resp != null) {
                    // Editing ends before the result is handled: both inputs lose focus and the
                    // keyboard is hidden. The previous API error line is made INVISIBLE, so it
                    // keeps its layout space.
                    GlobalInputPhone phone = (GlobalInputPhone) fragment.findCachedViewById(R.id.etInputPhone);
                    if (phone != null) {
                        phone.clearFocusEditText();
                    }
                    EditText emailInput = (TextInputEditText) fragment.findCachedViewById(R.id.etInputEmail);
                    if (emailInput != null) {
                        emailInput.clearFocus();
                    }
                    AndroidUtils.hideKeyboard((TextInputEditText) fragment.findCachedViewById(R.id.etInputEmail));
                    View errorView = (AppCompatTextView) fragment.findCachedViewById(R.id.tvErrorApiMessage);
                    if (errorView != null) {
                        errorView.setVisibility(View.INVISIBLE);
                    }
                    String inputValue;
                    // Reads from whichever input is active. A missing view yields the text "null",
                    // because String.valueOf on a null object returns "null".
                    if (fragment.getUsePhoneLogin()) {
                        GlobalInputPhone phoneInput = (GlobalInputPhone) fragment.findCachedViewById(R.id.etInputPhone);
                        Editable phoneText;
                        AppCompatEditText editText;
                        if (phoneInput != null && (editText = phoneInput.getEditText()) != null) {
                            phoneText = editText.getText();
                        } else {
                            phoneText = null;
                        }
                        inputValue = String.valueOf(phoneText);
                    } else {
                        AppCompatEditText emailText = (TextInputEditText) fragment.findCachedViewById(R.id.etInputEmail);
                        inputValue = String.valueOf(emailText == null ? null : emailText.getText());
                    }
                    fragment.setInputValue(inputValue);
                    // Code 0 opens the OTP screen for a new account, 4009 moves to the login
                    // screen, and 4010 opens the OTP screen with a retry time. Any other code
                    // shows the error.
                    int code = resp.getCode();
                    if (code != 0) {
                        if (code != 4009) {
                            if (code != 4010) {
                                // With an empty message the generic toast is shown.
                                // showErrorMessage is still called afterwards, with the empty
                                // text.
                                if ((resp.getErrorMessage().length() == 0 ? 1 : 0) != 0) {
                                    fragment.showToast(fragment.getString(R.string.multi_profile_error_msg));
                                }
                                fragment.showErrorMessage(resp.getErrorMessage());
                            } else {
                                // Sign up, OTP already sent: open the OTP screen with the retry time
                                AnalyticsManager analytics = AnalyticsManager.INSTANCE;
                                EventProperties properties = new EventProperties();
                                properties.eventName = "authen_started";
                                properties.params.put("flow_name", fragment.getRegistrationEventName());
                                properties.params.put("flow_authen", "sign_up");
                                analytics.trackEvent(properties);
                                kotlin.Pair[] pairs = new kotlin.Pair[4];
                                pairs[0] = new kotlin.Pair<>("DESTINATION", "REGISTER");
                                // USER_NAME comes from fragment.getPendingAction(), not from the inputValue
                                // just read.
                                String userName = fragment.getPendingAction();
                                pairs[1] = new kotlin.Pair<>("USER_NAME", userName);
                                OtpResponse otpResponse = (OtpResponse) resp.getResult();
                                Integer retryAfterTime = otpResponse == null ? null : otpResponse.getRetryAfterTime();
                                pairs[2] = new kotlin.Pair<>("OTP_RETRY_AFTER_TIME", retryAfterTime);
                                Bundle arguments = fragment.getArguments();
                                // Defaults to false when the fragment has no arguments.
                                Boolean showLobby = arguments == null ? false
                                        : arguments.getBoolean("register_show_lobby", false);
                                pairs[3] = new kotlin.Pair<>("register_show_lobby", showLobby);
                                Bundle bundle = BundleKt.bundleOf(pairs);
                                NavController controller = AppUtilsExtKt.findNavControllerOrNullOf(fragment);
                                if (controller != null) {
                                    NavigationUtilsKt.navigateSafe(controller, R.id.action_to_otpFragment, bundle, null);
                                }
                            }
                        } else {
                            // Existing account: continue on the login screen
                            AnalyticsManager analytics = AnalyticsManager.INSTANCE;
                            EventProperties properties = new EventProperties();
                            properties.eventName = "authen_started";
                            properties.params.put("flow_name", fragment.getRegistrationEventName());
                            properties.params.put("flow_authen", "sign_in");
                            analytics.trackEvent(properties);
                            // The bundle from createPopBackBundle is extended with the
                            // login-screen extras, so whatever that helper already puts in is
                            // kept.
                            Bundle bundle = PopBackBundleKt.createPopBackBundle(fragment, 0, 0);
                            bundle.putBoolean("IsInTvodFlow", fragment.isInTvodFlow());
                            bundle.putString("USER_NAME", fragment.getPendingAction());
                            Bundle arguments = fragment.getArguments();
                            bundle.putBoolean("ALLOW_SOCIAL_LOGIN",
                                    arguments != null ? arguments.getBoolean("ALLOW_SOCIAL_LOGIN", false) : false);
                            bundle.putString("login_qr_code", fragment.getLoginQrCode());
                            NavController controller = AppUtilsExtKt.findNavControllerOrNullOf(fragment);
                            if (controller != null) {
                                NavigationUtilsKt.navigateSafe(controller, R.id.action_to_loginFragment, bundle, null);
                            }
                        }
                    } else {
                        // New account: OTP sent, open the OTP screen
                        AnalyticsManager analytics = AnalyticsManager.INSTANCE;
                        EventProperties properties = new EventProperties();
                        properties.eventName = "authen_started";
                        properties.params.put("flow_name", fragment.getRegistrationEventName());
                        properties.params.put("flow_authen", "sign_up");
                        analytics.trackEvent(properties);
                        // All fourteen slots are filled below. Unlike the restore path,
                        // CONFIRMATION_NO and REQUESTED_ACTION may be null here.
                        kotlin.Pair[] pairs = new kotlin.Pair[14];
                        String userName = fragment.getPendingAction();
                        pairs[0] = new kotlin.Pair<>("USER_NAME", userName);
                        OtpResponse otpResponse = (OtpResponse) resp.getResult();
                        String confirmationNo = otpResponse == null ? null : otpResponse.getConfirmationNo();
                        pairs[1] = new kotlin.Pair<>("CONFIRMATION_NO", confirmationNo);
                        pairs[2] = new kotlin.Pair<>("DESTINATION", "REGISTER");
                        OtpResponse expiryResponse = (OtpResponse) resp.getResult();
                        if (expiryResponse != null) {
                            Long expiresValue = expiryResponse.getExpiresIn();
                            if (expiresValue != null) {
                                timeValue = expiresValue;
                            }
                        }
                        // Holds the expiry when the server sent one, otherwise 0; an expiresIn of
                        // 300 becomes 300L.
                        Long expiresIn = timeValue;
                        pairs[3] = new kotlin.Pair<>("EXPIRES_IN", expiresIn);
                        Boolean isInTvodFlow = fragment.isInTvodFlow();
                        pairs[4] = new kotlin.Pair<>("IsInTvodFlow", isInTvodFlow);
                        String flowName = fragment.getAccountViewModel().flowName;
                        // FLOW_NAME carries the view model's flow name, while the lowercase
                        // flow_name key below carries the registration tracking name. The two keys
                        // differ only in case and must stay distinct.
                        pairs[5] = new kotlin.Pair<>("FLOW_NAME", flowName);
                        String trackingFlowName = fragment.getRegistrationEventName();
                        pairs[6] = new kotlin.Pair<>("flow_name", trackingFlowName);
                        Bundle arguments = fragment.getArguments();
                        Integer navigateAction = arguments == null ? 0 : arguments.getInt("NAVIGATE_ACTION", 0);
                        pairs[7] = new kotlin.Pair<>("NAVIGATE_ACTION", navigateAction);
                        Bundle arguments1 = fragment.getArguments();
                        String detailId;
                        if (arguments1 == null || (detailId = arguments1.getString("DETAIL_ID")) == null) {
                            detailId = "";
                        }
                        pairs[8] = new kotlin.Pair<>("DETAIL_ID", detailId);
                        Bundle arguments2 = fragment.getArguments();
                        String episodeId;
                        if (arguments2 == null || (episodeId = arguments2.getString("EPISODE_ID")) == null) {
                            episodeId = "";
                        }
                        pairs[9] = new kotlin.Pair<>("EPISODE_ID", episodeId);
                        Bundle arguments3 = fragment.getArguments();
                        Integer popbackAction = arguments3 == null ? 0 : arguments3.getInt("POPBACK_ACTION", 0);
                        pairs[10] = new kotlin.Pair<>("POPBACK_ACTION", popbackAction);
                        Bundle arguments4 = fragment.getArguments();
                        String requestedAction = arguments4 == null ? null : arguments4.getString("REQUESTED_ACTION");
                        pairs[11] = new kotlin.Pair<>("REQUESTED_ACTION", requestedAction);
                        Bundle arguments5 = fragment.getArguments();
                        Boolean showLobby = arguments5 == null ? false
                                : arguments5.getBoolean("register_show_lobby", false);
                        pairs[12] = new kotlin.Pair<>("register_show_lobby", showLobby);
                        String loginQrCode = fragment.getLoginQrCode();
                        pairs[13] = new kotlin.Pair<>("login_qr_code", loginQrCode);
                        Bundle bundle = BundleKt.bundleOf(pairs);
                        NavController controller = AppUtilsExtKt.findNavControllerOrNullOf(fragment);
                        if (controller != null) {
                            NavigationUtilsKt.navigateSafe(controller, R.id.action_to_otpFragment, bundle, null);
                        }
                    }
                }
                return;
            }
        }
    }
}
