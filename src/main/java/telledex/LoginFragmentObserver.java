/*
 * Routes LiveData values for a LoginFragment to a handler chosen by kind. Kinds 0 and 1 forward a
 * LoginResponse to LoginFragment.handleLoginResponse, and kind 2 reacts to UI events: loading,
 * toasts, and an inline error with a shake of the password field. Kind 3 opens a restore-account
 * popup whenever the response has a profile. Kinds 4 and 5 turn a BaseResp into navigation to the
 * OTP screen, a finished login or a toast. Any other kind validates the stored token and completes
 * login. State lives in the fragment, its view model and preferences, and values are cast
 * unchecked, so each instance must observe a stream of the matching type.
 */
package telledex;

import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.lifecycle.Observer;
import androidx.navigation.NavController;

import java.util.HashMap;
import java.util.Objects;

import app.remoteconfig.CacheHolder;
import app.remoteconfig.RemoteConfigHolder;
import app.common2.BaseFragment;
import app.util2.AppUtilsExtKt;
import app.bytes.NavigationUtilsKt;
import kotlin.Pair;
import app.popup.PopupDialogFragment;
import app.prefs.AppPreferences;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import kotlin.text.StringsKt;
import dorvivio.phim.tv.R;
import dorvivio.phim.tv.shared.models.event.EventProperties;
import dorvivio.phim.tv.shared.models.user.BaseResp;
import dorvivio.phim.tv.shared.models.user.LoginResponse;
import dorvivio.phim.tv.shared.models.user.OtpResponse;
import dorvivio.phim.tv.shared.models.user.Profile;
import dorvivio.phim.tv.shared.ui.mobile.textinputlayout.CustomInput;
import dorvivio.phim.tv.ui.user.register_or_login.CreateAccountOrLoginViewModel;
import dorvivio.phim.tv.ui.user.register_or_login.LoginFragment;
import androidx.core.os.BundleKt;

/**
 * LiveData observer for {@link LoginFragment}; {@code kind} selects which stream it handles.
 */
public final class LoginFragmentObserver implements Observer<Object> {
    /**
     * Selects the handler: 0 or 1 is a login response, 2 a UI event, 3 the restore-account prompt,
     * 4 the restore-account result, 5 the forgotten-password result, and any other value a
     * finished login.
     */
    public final int kind;

    /**
     * Fragment whose views, view model, preferences, arguments and fields every handler reads or
     * updates.
     */
    public final LoginFragment fragment;

    public LoginFragmentObserver(LoginFragment loginFragment, int kind) {
        this.kind = kind;
        this.fragment = loginFragment;
    }

    @Override
    public final void onChanged(Object obj) {
        // Only the toast branch uses this; it starts empty so a missing message can fall back to
        // the generic string.
        String str = "";
        switch (this.kind) {
            case 0:
            case 1:
                // Kinds 0 and 1 share the same handler, so they differ only in which stream they
                // are attached to.
                LoginFragment.handleLoginResponse(this.fragment, (LoginResponse) obj);
                return;
            case 2: {
                LoginFragment loginFragment = this.fragment;
                EventProperties eventProperties = (EventProperties) obj;
                if (eventProperties != null) {
                    String eventName = eventProperties.eventName;
                    // A null event, a null name or any name not listed below does nothing.
                    if (eventName != null) {
                        switch (eventName) {
                            case "ui/hide_loading":
                                loginFragment.hideLoading();
                                return;
                            case "ui/show_loading":
                                loginFragment.showLoading();
                                return;
                            case "ui/show_toast": {
                                // The message parameter counts only if it is a String. A missing,
                                // non-String or empty message falls back to the generic error
                                // string; for example, an Integer message gives the generic toast.
                                Object message = eventProperties.params.get("message");
                                if (!(message instanceof String)) {
                                    message = null;
                                }
                                String text = (String) message;
                                if (text != null) {
                                    str = text;
                                }
                                if (str.length() == 0) {
                                    str = loginFragment.getString(R.string.multi_profile_error_msg);
                                }
                                loginFragment.showToast(str);
                                return;
                            }
                            case "ui/show_error": {
                                // An Integer message is shown as a string resource id, and a
                                // String only if it is not blank. Any other type leaves the error
                                // view as it was. The shake animation on etPass runs in every
                                // case, even when no text was set.
                                Object message = eventProperties.params.get("message");
                                if (message instanceof Integer) {
                                    AppCompatTextView tvErrorMessage = (AppCompatTextView) loginFragment.findCachedView(R.id.tvErrorMessage);
                                    if (tvErrorMessage != null) {
                                        tvErrorMessage.setVisibility(View.VISIBLE);
                                    }
                                    AppCompatTextView tvErrorMessage2 = (AppCompatTextView) loginFragment.findCachedView(R.id.tvErrorMessage);
                                    if (tvErrorMessage2 != null) {
                                        tvErrorMessage2.setText(loginFragment.getString(((Number) message).intValue()));
                                    }
                                } else if (message instanceof String) {
                                    CharSequence text = (CharSequence) message;
                                    // A blank message such as "  " leaves the error view hidden
                                    // and unchanged.
                                    if (!StringsKt.isBlank(text)) {
                                        AppCompatTextView tvErrorMessage3 = (AppCompatTextView) loginFragment.findCachedView(R.id.tvErrorMessage);
                                        if (tvErrorMessage3 != null) {
                                            tvErrorMessage3.setVisibility(View.VISIBLE);
                                        }
                                        AppCompatTextView tvErrorMessage4 = (AppCompatTextView) loginFragment.findCachedView(R.id.tvErrorMessage);
                                        if (tvErrorMessage4 != null) {
                                            tvErrorMessage4.setText(text);
                                        }
                                    }
                                }
                                // requireContext throws IllegalStateException if the fragment is
                                // no longer attached to a context.
                                Animation loadAnimation = AnimationUtils.loadAnimation(loginFragment.requireContext(), R.anim.custom_shake);
                                CustomInput customInput = (CustomInput) loginFragment.findCachedView(R.id.etPass);
                                if (customInput != null) {
                                    customInput.startAnimation(loadAnimation);
                                    return;
                                }
                                return;
                            }
                            default:
                                return;
                        }
                    }
                    return;
                }
                return;
            }
            case 3: {
                LoginFragment loginFragment = this.fragment;
                LoginResponse loginResponse = (LoginResponse) obj;
                Objects.requireNonNull(loginFragment);
                // Without a profile in the response no popup is shown.
                Profile profile = loginResponse != null ? loginResponse.getProfile() : null;
                if (profile != null) {
                    Long deletedAt = profile.getDeletedAt();
                    // A null deletion time becomes 0 and reaches the popup as "0".
                    long deletedAtValue = deletedAt != null ? deletedAt.longValue() : 0L;
                    boolean phoneLinked = profile.getPhoneVerified();
                    // Any login method other than exactly "phone" counts as social, including
                    // null.
                    boolean socialLogin = !Objects.equals(loginFragment.getViewModel().getLoginMethod(), "phone");
                    RemoteConfigHolder remoteConfigHolder = RemoteConfigHolder.Companion.getInstance();
                    FirebaseRemoteConfig config;
                    // The remote flag is read only when both the holder and its config exist;
                    // otherwise binding counts as off.
                    boolean bindAccountEnabled = remoteConfigHolder != null && (config = remoteConfigHolder.getConfig()) != null
                            && config.getBoolean("feature_bind_account_login");
                    boolean hasSocialAccount = loginFragment.getPreferences().getFacebookLinked() || loginFragment.getPreferences().getGoogleLinked();
                    // Conditions are checked in order. Bind enabled plus social login plus a
                    // linked Facebook or Google account picks the bind flow; otherwise social with
                    // a verified phone; otherwise plain social; otherwise phone login. For
                    // example, a social login with the flag off and a verified phone gives
                    // restore_account_social_login_phone.
                    String flowName = (bindAccountEnabled && socialLogin && hasSocialAccount) ? "restore_account_social_bind_account" : (socialLogin && phoneLinked) ? "restore_account_social_login_phone" : socialLogin ? "restore_account_social" : "restore_account_login_phone";
                    CreateAccountOrLoginViewModel viewModel = loginFragment.getViewModel();
                    Objects.requireNonNull(viewModel);
                    // The flow name is kept on the view model because kind 4 later sends it as
                    // FLOW_NAME_RESTORE_ACCOUNT to the OTP screen.
                    viewModel.flowName = flowName;
                    loginFragment.logEvent("dialog_restore_account_loaded", flowName);
                    // The popup receives the deletion time as a decimal string under deleted_at.
                    HashMap params = kotlin.collections.MapsKt.hashMapOf(new Pair<>("deleted_at", String.valueOf(deletedAtValue)));
                    PopupDialogFragment popupDialogFragment = new PopupDialogFragment(params);
                    popupDialogFragment.popupType = "RESTORE_ACCOUNT";
                    // The listener receives the fragment and the chosen flow name. The popup is
                    // shown through the child fragment manager under the tag "dialog".
                    popupDialogFragment.listener = new RestoreAccountDialogListener2(loginFragment, flowName);
                    popupDialogFragment.show(loginFragment.getChildFragmentManager(), "dialog");
                    return;
                }
                return;
            }
            case 4: {
                LoginFragment loginFragment = this.fragment;
                BaseResp baseResp = (BaseResp) obj;
                if (baseResp != null) {
                    // The profile comes from the login saved on the view model, not from this
                    // value. Without a saved profile the response is ignored.
                    LoginResponse currentLogin = loginFragment.getViewModel().currentLogin;
                    Profile profile = currentLogin != null ? currentLogin.getProfile() : null;
                    if (profile != null) {
                        // Provider 1 uses the email as the user name; any other provider uses the
                        // mobile number.
                        String userName = profile.getProvider() == 1 ? profile.getEmail() : profile.getMobile();
                        // Code 0 is handled below. Code 4010 navigates to the OTP screen with the
                        // retry-after time, and any other code toasts its message only when it is
                        // non-empty.
                        int code = baseResp.getCode();
                        if (code != 0) {
                            if (code != 4010) {
                                if (baseResp.getErrorMessage().length() != 0) {
                                    loginFragment.showToast(baseResp.getErrorMessage());
                                }
                            } else {
                                Pair[] pairs = new Pair[4];
                                pairs[0] = new Pair<>("DESTINATION", "FROM_RESTORE_ACCOUNT");
                                pairs[1] = new Pair<>("USER_NAME", userName);
                                OtpResponse otpResponse = (OtpResponse) baseResp.getResult();
                                Integer retryAfter = otpResponse == null ? null : otpResponse.getRetryAfterTime();
                                pairs[2] = new Pair<>("OTP_RETRY_AFTER_TIME", retryAfter);
                                String loginQrCode = loginFragment.loginQrCode;
                                pairs[3] = new Pair<>("login_qr_code", loginQrCode);
                                Bundle bundle = BundleKt.bundleOf(pairs);
                                // Navigation is skipped when no NavController can be found for the
                                // fragment.
                                NavController navController = AppUtilsExtKt.findNavControllerOrNullOf(loginFragment);
                                if (navController != null) {
                                    NavigationUtilsKt.navigateSafe(navController, R.id.action_to_otpFragment, bundle, null);
                                }
                            }
                        } else if (baseResp.getResult() == null) {
                            LoginResponse savedLogin = loginFragment.getViewModel().currentLogin;
                            if (savedLogin != null) {
                                RemoteConfigHolder remoteConfigHolder = RemoteConfigHolder.Companion.getInstance();
                                FirebaseRemoteConfig config;
                                boolean bindAccountEnabled = remoteConfigHolder != null && (config = remoteConfigHolder.getConfig()) != null
                                        && config.getBoolean("feature_bind_account_login");
                                boolean hasSocialAccount = loginFragment.getPreferences().getFacebookLinked() || loginFragment.getPreferences().getGoogleLinked();
                                // Bind login runs only when the flag is on, a social account is
                                // linked and no linked account is stored yet. Otherwise tokens are
                                // saved and login is finished directly.
                                if (bindAccountEnabled && hasSocialAccount && loginFragment.getPreferences().getLinkedAccount().length() == 0) {
                                    CreateAccountOrLoginViewModel.Companion.bindAccountLogin(loginFragment.getViewModel(), savedLogin, loginFragment.getViewModel().getLoginMethod());
                                } else {
                                    AppPreferences preferences = loginFragment.getPreferences();
                                    String accessToken = savedLogin.getAccessToken();
                                    // The access token is always written, empty if null. The
                                    // refresh token is written only when non-empty, so an earlier
                                    // one survives.
                                    preferences.setAccessToken(accessToken == null ? "" : accessToken);
                                    String refreshToken = savedLogin.getRefreshToken();
                                    if (refreshToken == null) {
                                        refreshToken = "";
                                    }
                                    if (refreshToken.length() > 0) {
                                        loginFragment.getPreferences().setRefreshToken(refreshToken);
                                    }
                                    loginFragment.getViewModel().finishLogin(savedLogin.getProfile(), loginFragment.getViewModel().getLoginMethod(), new LoginFragmentSaveResponse(loginFragment, savedLogin));
                                    // A global update_user event is stored in CacheHolder right
                                    // after finishLogin is called.
                                    EventProperties updateUserEvent = new EventProperties();
                                    updateUserEvent.eventName = "global_event/update_user";
                                    CacheHolder.INSTANCE.store(updateUserEvent);
                                }
                            }
                        } else {
                            // A missing confirmation number or argument string becomes "", and a
                            // missing expiry becomes 0.
                            Pair[] pairs = new Pair[11];
                            pairs[0] = new Pair<>("USER_NAME", userName);
                            OtpResponse otpResponse = (OtpResponse) baseResp.getResult();
                            String confirmationNo;
                            if (otpResponse == null || (confirmationNo = otpResponse.getConfirmationNo()) == null) {
                                confirmationNo = "";
                            }
                            pairs[1] = new Pair<>("CONFIRMATION_NO", confirmationNo);
                            OtpResponse otpResponse2 = (OtpResponse) baseResp.getResult();
                            long expiresInValue;
                            Long expiresIn;
                            if (otpResponse2 != null && (expiresIn = otpResponse2.getExpiresIn()) != null) {
                                expiresInValue = expiresIn;
                            } else {
                                expiresInValue = 0L;
                            }
                            Long expiresInBoxed = expiresInValue;
                            pairs[2] = new Pair<>("EXPIRES_IN", expiresInBoxed);
                            pairs[3] = new Pair<>("DESTINATION", "FROM_RESTORE_ACCOUNT");
                            String flowName = loginFragment.getViewModel().flowName;
                            pairs[4] = new Pair<>("FLOW_NAME_RESTORE_ACCOUNT", flowName);
                            Bundle arguments = loginFragment.getArguments();
                            // With no arguments, or no NAVIGATE_ACTION key, this is 0.
                            Integer navigateAction = arguments == null ? 0 : arguments.getInt("NAVIGATE_ACTION", 0);
                            pairs[5] = new Pair<>("NAVIGATE_ACTION", navigateAction);
                            Bundle arguments2 = loginFragment.getArguments();
                            String detailId;
                            if (arguments2 == null || (detailId = arguments2.getString("DETAIL_ID")) == null) {
                                detailId = "";
                            }
                            pairs[6] = new Pair<>("DETAIL_ID", detailId);
                            Bundle arguments3 = loginFragment.getArguments();
                            String episodeId;
                            if (arguments3 == null || (episodeId = arguments3.getString("EPISODE_ID")) == null) {
                                episodeId = "";
                            }
                            pairs[7] = new Pair<>("EPISODE_ID", episodeId);
                            Bundle arguments4 = loginFragment.getArguments();
                            Integer popbackAction = arguments4 == null ? 0 : arguments4.getInt("POPBACK_ACTION", 0);
                            pairs[8] = new Pair<>("POPBACK_ACTION", popbackAction);
                            Bundle arguments5 = loginFragment.getArguments();
                            // This reads the same key as NAVIGATE_ACTION but defaults to -1, and
                            // is null when there are no arguments. For example, arguments without
                            // the key give NAVIGATE_ACTION 0 and NAVIGATION_REQUEST -1.
                            Integer navigationRequest = arguments5 == null ? null
                                    : Integer.valueOf(arguments5.getInt("NAVIGATE_ACTION", -1));
                            pairs[9] = new Pair<>("NAVIGATION_REQUEST", navigationRequest);
                            String loginQrCode = loginFragment.loginQrCode;
                            pairs[10] = new Pair<>("login_qr_code", loginQrCode);
                            Bundle bundle = BundleKt.bundleOf(pairs);
                            NavController navController = AppUtilsExtKt.findNavControllerOrNullOf(loginFragment);
                            if (navController != null) {
                                NavigationUtilsKt.navigateSafe(navController, R.id.action_to_otpFragment, bundle, null);
                            }
                        }
                    }
                }
                return;
            }
            case 5: {
                LoginFragment loginFragment = this.fragment;
                BaseResp baseResp = (BaseResp) obj;
                // The value must not be null here, because getCode is called on it without a
                // check.
                int code = baseResp.getCode();
                if (code != 0) {
                    if (code != 4010) {
                        String message = baseResp.getErrorMessage();
                        // Unlike kind 4, an empty error message here falls back to the generic
                        // string, so a toast is always shown.
                        if (message.length() == 0) {
                            message = loginFragment.getString(R.string.multi_profile_error_msg);
                        }
                        loginFragment.showToast(message);
                    } else {
                        Pair[] pairs = new Pair[4];
                        OtpResponse otpResponse = (OtpResponse) baseResp.getResult();
                        Integer retryAfter = otpResponse == null ? null : otpResponse.getRetryAfterTime();
                        pairs[0] = new Pair<>("OTP_RETRY_AFTER_TIME", retryAfter);
                        pairs[1] = new Pair<>("DESTINATION", "FORGET_PASS");
                        // A logged-in user is identified by the stored user name, and anyone else
                        // by the name held on the fragment.
                        String userName = loginFragment.getPreferences().isLoggedIn() ? loginFragment.getPreferences().getUserName() : loginFragment.userName;
                        pairs[2] = new Pair<>("USER_NAME", userName);
                        String loginQrCode = loginFragment.loginQrCode;
                        pairs[3] = new Pair<>("login_qr_code", loginQrCode);
                        Bundle bundle = BundleKt.bundleOf(pairs);
                        NavController navController = AppUtilsExtKt.findNavControllerOrNullOf(loginFragment);
                        if (navController != null) {
                            NavigationUtilsKt.navigateSafe(navController, R.id.action_to_otpFragment, bundle, null);
                        }
                    }
                } else {
                    Pair[] pairs = new Pair[11];
                    OtpResponse otpResponse = (OtpResponse) baseResp.getResult();
                    // Unlike kind 4, a missing confirmation number stays null rather than becoming
                    // "".
                    String confirmationNo = otpResponse == null ? null : otpResponse.getConfirmationNo();
                    pairs[0] = new Pair<>("CONFIRMATION_NO", confirmationNo);
                    OtpResponse otpResponse2 = (OtpResponse) baseResp.getResult();
                    long expiresInValue;
                    Long expiresIn;
                    if (otpResponse2 != null && (expiresIn = otpResponse2.getExpiresIn()) != null) {
                        expiresInValue = expiresIn;
                    } else {
                        expiresInValue = 0L;
                    }
                    Long expiresInBoxed = expiresInValue;
                    pairs[1] = new Pair<>("EXPIRES_IN", expiresInBoxed);
                    // The TVOD flag is passed as-is and may be null.
                    Boolean isInTvodFlow = loginFragment.isInTvodFlow;
                    pairs[2] = new Pair<>("IsInTvodFlow", isInTvodFlow);
                    pairs[3] = new Pair<>("DESTINATION", "FORGET_PASS");
                    // The fragment's name is used when it is non-empty or nobody is logged in. For
                    // example, a logged-in user with an empty field gets the stored name.
                    String userName = loginFragment.userName.length() > 0 || !loginFragment.getPreferences().isLoggedIn() ? loginFragment.userName : loginFragment.getPreferences().getUserName();
                    pairs[4] = new Pair<>("USER_NAME", userName);
                    Bundle arguments = loginFragment.getArguments();
                    Integer popbackAction = arguments == null ? 0 : arguments.getInt("POPBACK_ACTION", 0);
                    pairs[5] = new Pair<>("POPBACK_ACTION", popbackAction);
                    Bundle arguments2 = loginFragment.getArguments();
                    Integer navigateAction = arguments2 != null ? arguments2.getInt("NAVIGATE_ACTION", 0) : 0;
                    pairs[6] = new Pair<>("NAVIGATE_ACTION", navigateAction);
                    Bundle arguments3 = loginFragment.getArguments();
                    String detailId;
                    if (arguments3 == null || (detailId = arguments3.getString("DETAIL_ID")) == null) {
                        detailId = "";
                    }
                    pairs[7] = new Pair<>("DETAIL_ID", detailId);
                    Bundle arguments4 = loginFragment.getArguments();
                    String episodeId;
                    if (arguments4 == null || (episodeId = arguments4.getString("EPISODE_ID")) == null) {
                        episodeId = "";
                    }
                    pairs[8] = new Pair<>("EPISODE_ID", episodeId);
                    Bundle arguments5 = loginFragment.getArguments();
                    // REQUESTED_ACTION is null when there are no arguments or the key is absent.
                    String requestedAction = arguments5 == null ? null : arguments5.getString("REQUESTED_ACTION");
                    pairs[9] = new Pair<>("REQUESTED_ACTION", requestedAction);
                    String loginQrCode = loginFragment.loginQrCode;
                    pairs[10] = new Pair<>("login_qr_code", loginQrCode);
                    Bundle bundle = BundleKt.bundleOf(pairs);
                    NavController navController = AppUtilsExtKt.findNavControllerOrNullOf(loginFragment);
                    if (navController != null) {
                        NavigationUtilsKt.navigateSafe(navController, R.id.action_to_otpFragment, bundle, null);
                    }
                }
                return;
            }
            // The access token checked is the one already stored, not one from this value. The
            // profile passed on may be null, and the method is "email" or "phone" from
            // isEmailLogin.
            default: {
                LoginFragment loginFragment = this.fragment;
                LoginResponse loginResponse = (LoginResponse) obj;
                String accessToken = loginFragment.getPreferences().getAccessToken();
                loginFragment.getViewModel().validateToken(accessToken);
                loginFragment.onLoginSucceeded(loginResponse != null ? loginResponse.getProfile() : null, loginFragment.isEmailLogin ? "email" : "phone");
                return;
            }
        }
    }
}
