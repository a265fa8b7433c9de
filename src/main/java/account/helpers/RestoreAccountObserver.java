/*
 * Reacts to values emitted during the password-reset OTP result flow and drives the
 * ForgotResultOTPFragment it holds. Each instance is bound to one value stream, and the int fixed
 * at construction picks which branch of onChanged handles every later value; each branch casts the
 * emitted object to the type it expects. The login branch stores the login method, may offer
 * biometric enrolment, then navigates on. The UI-event branch maps event names to error text,
 * toasts and loading state. The restore branches pick a dialog flavour and show a restore dialog,
 * then on the server reply either finish login or move to the OTP screen with a bundle of
 * arguments.
 */
package account.helpers;

import android.os.Bundle;
import app.bytes.NavigationUtilsKt;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.navigation.NavController;

import app.common2.BaseFragment;
import app.crypto.Authenticator;
import app.dispatch2.UiUtils;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import app.popup.PopupDialog;
import app.popup.PopupDialogFragment;
import app.prefs.AppPreferences;
import app.remoteconfig.CacheHolder;
import app.remoteconfig.RemoteConfigHolder;
import app.bytes.NavigationUtils;
import app.tracking.FlowEventTracker;
import kotlin.Pair;
import app.util2.AppUtilsKt;

import java.util.HashMap;
import java.util.Objects;

import dorvivio.phim.tv.R;
import dorvivio.phim.tv.shared.models.event.EventProperties;
import dorvivio.phim.tv.shared.models.user.BaseResp;
import dorvivio.phim.tv.shared.models.user.LoginResponse;
import dorvivio.phim.tv.shared.models.user.OtpResponse;
import dorvivio.phim.tv.shared.models.user.Profile;
import dorvivio.phim.tv.ui.user.ForgotResultOTPFragment;
import dorvivio.phim.tv.ui.user.register_or_login.CreateAccountOrLoginViewModel;
import androidx.core.os.BundleKt;

/**
 * Observer used by {@link ForgotResultOTPFragment}; {@code kind} selects the handled value:
 * 0 = login result, 1 = UI event, 2 = account to restore, otherwise = restore account response.
 */
public final class RestoreAccountObserver
implements Observer {

    /**
     * Fixed at construction, so a given instance always routes values to the same branch; any
     * value outside 0 to 2 falls to the default branch.
     */
    public final int kind;
    /**
     * Fragment whose view model, preference storage, views and navigation every branch works on.
     */
    public final ForgotResultOTPFragment fragment;

    public RestoreAccountObserver(ForgotResultOTPFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Object object) {
        // Shared fallback string, empty by default. The login branch overwrites it with the stored
        // login method, and the response branch with a refresh token or a confirmation number when
        // those are non-null.
        String text = "";
        switch (this.kind) {
            case 0: {
                ForgotResultOTPFragment forgotResultOTPFragment = this.fragment;
                LoginResponse loginResponse = (LoginResponse) object;
                int flag = ForgotResultOTPFragment.defaultFlag;
                // Reads the access token already in preferences and has the view model validate it
                // before any other step.
                String accessToken = forgotResultOTPFragment.getPreferenceStorage().getAccessToken();
                forgotResultOTPFragment.getViewModel().validateToken(accessToken);
                // The guest-flow event is queued in the shared CacheHolder only while preferences
                // still report not logged in.
                if (!forgotResultOTPFragment.getPreferenceStorage().isLoggedIn()) {
                    CacheHolder cacheHolder = CacheHolder.INSTANCE;
                    EventProperties eventProperties = new EventProperties();
                    eventProperties.eventName = "global_event/guest_flow_init";
                    cacheHolder.store(eventProperties);
                }
                // The login method is decided by the username's shape: a valid email gives
                // "email", and anything else gives "phone".
                forgotResultOTPFragment.getPreferenceStorage().setLoginMethod(
                        UiUtils.isValidEmail(forgotResultOTPFragment.username)
                                ? "email"
                                : "phone"
                );
                // Read back rather than reused; a null result leaves text empty, so neither
                // equality test below matches and accountChanged is false.
                String loginMethod = forgotResultOTPFragment.getPreferenceStorage().getLoginMethod();
                if (loginMethod != null) {
                    text = loginMethod;
                }
                // the saved username does not match the current login method
                boolean accountChanged = Objects.equals(text, "phone")
                        ? UiUtils.isValidEmail(forgotResultOTPFragment.getPreferenceStorage().getBiometricData())
                        : Objects.equals(text, "email")
                                && !UiUtils.isValidEmail(forgotResultOTPFragment.getPreferenceStorage().getBiometricData());
                // Worked case for the flag above: method "phone" with biometric data that is a
                // valid email gives true, and method "email" with biometric data that is not an
                // email also gives true.
                CreateAccountOrLoginViewModel createAccountOrLoginViewModel = forgotResultOTPFragment.getViewModel();
                Authenticator authenticator = forgotResultOTPFragment.authenticator;
                // Defaults to true, so the no-suggestion path and the biometric-reset path both
                // navigate.
                boolean navigate = true;
                // When a biometric suggestion applies and the popup shows, its callback runs
                // navigateAfterLogin; with no popup it runs here.
                if (createAccountOrLoginViewModel.appConfig.shouldSuggestBiometric(authenticator)) {
                    String confirmPassword = forgotResultOTPFragment.confirmPassword;
                    // The popup hands the confirmed password to its callback, so with a null or
                    // empty password no popup is shown.
                    if (confirmPassword != null && confirmPassword.length() != 0) {
                        PopupDialog popupDialogFragment =
                                PopupDialog.newInstance(
                                        Boolean.FALSE, null, null,
                                        null, null, null,
                                        null, null
                                );
                        popupDialogFragment.setPopupType("BIOMETIRC_AUTH_ENABLE_SUGGEST");
                        // Non-cancelable, so back press and outside taps do not dismiss the popup.
                        popupDialogFragment.setCancelable(false);
                        popupDialogFragment.listener = new BiometricAuthCallback(
                                forgotResultOTPFragment, confirmPassword
                        );
                        popupDialogFragment.show(
                                forgotResultOTPFragment.getChildFragmentManager(),
                                null
                        );
                    }
                    ((FlowEventTracker) forgotResultOTPFragment.getViewModel().getAuthConfig())
                            .trackDialogLoaded("sign_in_biometric");
                    // The dialog-loaded event is tracked whenever a suggestion applies, even if no
                    // popup was shown; navigation here is skipped exactly when the popup was
                    // shown.
                    navigate = confirmPassword == null || confirmPassword.length() == 0;
                } else if (forgotResultOTPFragment.getViewModel().appConfig.isBiometricEnabled() && accountChanged) {
                    // Without a suggestion, an enabled biometric setup is reset only when the
                    // stored biometric username belongs to the other login method.
                    forgotResultOTPFragment.getViewModel().appConfig.resetBiometric(true, true);
                }
                if (navigate) {
                    forgotResultOTPFragment.navigateAfterLogin(false);
                }
                return;
            }
            case 1: {
                ForgotResultOTPFragment forgotResultOTPFragment = this.fragment;
                EventProperties eventProperties = (EventProperties) object;
                int flag = ForgotResultOTPFragment.defaultFlag;
                // Null events and events without a name are ignored, and unknown names fall to the
                // default case and do nothing.
                if (eventProperties != null) {
                    String eventName = eventProperties.eventName;
                    if (eventName != null) {
                        switch (eventName) {
                            case "ui/show_error": {
                                // The error is shown only when the params value is a non-empty
                                // String; otherwise the error view keeps its current text and
                                // visibility.
                                Object message = eventProperties.params.get("message");
                                if (message instanceof String) {
                                    CharSequence charSequence = (CharSequence) message;
                                    if (charSequence.length() > 0) {
                                        // The cached view lookup can return null, so each use is
                                        // null-checked before setting text or visibility.
                                        TextView textView = (TextView) forgotResultOTPFragment.findCachedView(R.id.tvErrorMessage);
                                        if (textView != null) {
                                            textView.setText(charSequence);
                                        }
                                        View errorView = (TextView) forgotResultOTPFragment.findCachedView(R.id.tvErrorMessage);
                                        if (errorView == null) {
                                            break;
                                        }
                                        errorView.setVisibility(View.VISIBLE);
                                    }
                                }
                                break;
                            }
                            case "ui/show_toast": {
                                // A non-empty String message is toasted as is; any other value,
                                // whether missing, empty or not a String, falls back to the
                                // generic error string resource.
                                Object message = eventProperties.params.get("message");
                                if (message instanceof String && ((CharSequence) message).length() > 0) {
                                    forgotResultOTPFragment.showToast((String) message);
                                    break;
                                }
                                forgotResultOTPFragment.showToast(
                                        forgotResultOTPFragment.getString(R.string.multi_profile_error_msg));
                                break;
                            }
                            // Loading state is toggled directly through the fragment's own
                            // helpers.
                            case "ui/show_loading":
                                forgotResultOTPFragment.showLoading();
                                break;
                            case "ui/hide_loading":
                                forgotResultOTPFragment.hideLoading();
                                break;
                            default:
                                break;
                        }
                    }
                }
                return;
            }
            case 2: {
                ForgotResultOTPFragment forgotResultOTPFragment = this.fragment;
                LoginResponse loginResponse = (LoginResponse) object;
                int flag = ForgotResultOTPFragment.defaultFlag;
                Profile profile = null;
                // A null response, or a response without a profile, shows no dialog at all.
                if (loginResponse != null) {
                    profile = loginResponse.getProfile();
                }
                if (profile != null) {
                    Long deletedAt = profile.getDeletedAt();
                    // A missing deletion time is passed on as 0, so the dialog receives "0" as its
                    // deleted_at parameter.
                    long deletedAtValue = deletedAt == null ? 0L : deletedAt.longValue();
                    boolean phoneVerified = profile.getPhoneVerified();
                    // Any login method other than "phone", including null, is treated as social
                    // login.
                    boolean socialLogin = !Objects.equals(forgotResultOTPFragment.getViewModel().getLoginMethod(), "phone");
                    RemoteConfigHolder remoteConfigHolder = RemoteConfigHolder.Companion.getInstance();
                    boolean bindAccountEnabled;
                    FirebaseRemoteConfig features;
                    // The bind-account feature counts as on only when the remote config holder and
                    // its config both exist and the flag reads true.
                    if (remoteConfigHolder != null && (features = remoteConfigHolder.getConfig()) != null
                            && features.getBoolean("feature_bind_account_login")) {
                        bindAccountEnabled = true;
                    } else {
                        bindAccountEnabled = false;
                    }
                    // Binding eligibility requires a Facebook or Google account marked as linked
                    // in preferences.
                    boolean bindEligible = forgotResultOTPFragment.getPreferenceStorage().getFacebookLinked()
                            || forgotResultOTPFragment.getPreferenceStorage().getGoogleLinked();
                    String string;
                    // Order matters: bind-account wins over the phone-verified social case, and a
                    // non-social login always gets restore_account_login_phone. Example: social
                    // login, feature off and phone verified gives
                    // restore_account_social_login_phone.
                    if (bindAccountEnabled && socialLogin && bindEligible) {
                        string = "restore_account_social_bind_account";
                    } else if (socialLogin && phoneVerified) {
                        string = "restore_account_social_login_phone";
                    } else if (socialLogin) {
                        string = "restore_account_social";
                    } else {
                        string = "restore_account_login_phone";
                    }
                    CreateAccountOrLoginViewModel createAccountOrLoginViewModel = forgotResultOTPFragment.getViewModel();
                    // The chosen flavour name is stored in the view model's pending username slot;
                    // the response branch later sends it on as FLOW_NAME_RESTORE_ACCOUNT.
                    createAccountOrLoginViewModel.setPendingUsername(string);
                    forgotResultOTPFragment.trackFlowEvent("dialog_restore_account_loaded", string);
                    Pair[] pairs = new Pair[1];
                    pairs[0] = new Pair<>("deleted_at", String.valueOf(deletedAtValue));
                    // Single-entry map holding the deletion time as a string, handed to the
                    // restore dialog as its parameters.
                    HashMap map = kotlin.collections.MapsKt.hashMapOf(pairs);
                    PopupDialogFragment messageDialogFragment = new PopupDialogFragment(map);
                    messageDialogFragment.popupType = "RESTORE_ACCOUNT";
                    // The dialog's answer goes to this callback together with the flavour name,
                    // not back through this observer.
                    messageDialogFragment.listener = new RestoreAccountDialogCallback(forgotResultOTPFragment, string);
                    messageDialogFragment.show(forgotResultOTPFragment.getChildFragmentManager(), "dialog");
                }
                return;
            }
            default: {
                ForgotResultOTPFragment forgotResultOTPFragment = this.fragment;
                BaseResp baseResp = (BaseResp) object;
                int flag = ForgotResultOTPFragment.defaultFlag;
                // A null response does nothing, and so does a missing current login or profile,
                // because the username sent to the OTP screen comes from that profile.
                if (baseResp != null) {
                    Profile profile = null;
                    LoginResponse currentLogin = forgotResultOTPFragment.getViewModel().currentLogin;
                    if (currentLogin != null) {
                        profile = currentLogin.getProfile();
                    }
                    if (profile != null) {
                        String userName;
                        // Provider 1 takes the email as the username; every other provider takes
                        // the mobile number.
                        if (profile.getProvider() == 1) {
                            userName = profile.getEmail();
                        } else {
                            userName = profile.getMobile();
                        }
                        int code = baseResp.getCode();
                        // Non-zero codes are errors. Code 4010 routes to the OTP screen with the
                        // result's retry-after time, and any other non-zero code only toasts a
                        // non-empty error message.
                        if (code != 0) {
                            if (code != 4010) {
                                if (baseResp.getErrorMessage().length() != 0) {
                                    forgotResultOTPFragment.showToast(
                                            baseResp.getErrorMessage());
                                }
                            } else {
                                Pair[] pairs = new Pair[4];
                                pairs[0] = new Pair<>("DESTINATION", "FROM_RESTORE_ACCOUNT");
                                pairs[1] = new Pair<>("USER_NAME", userName);
                                OtpResponse otpResponse = (OtpResponse) baseResp.getResult();
                                // A missing OTP result puts a null retry time in the bundle rather
                                // than 0.
                                Integer retryAfterTime = otpResponse == null ? null : otpResponse.getRetryAfterTime();
                                pairs[2] = new Pair<>("OTP_RETRY_AFTER_TIME", retryAfterTime);
                                pairs[3] = new Pair<>("login_qr_code", forgotResultOTPFragment.loginQrCode);
                                Bundle bundle = BundleKt.bundleOf(pairs);
                                // Navigation happens only when a controller is found; otherwise
                                // this step is dropped without feedback.
                                NavController navController = AppUtilsKt.findNavControllerSafe(forgotResultOTPFragment);
                                if (navController != null) {
                                    NavigationUtilsKt.navigateSafe(navController, R.id.action_to_otpFragment, bundle, null);
                                }
                            }
                        } else if (baseResp.getResult() == null) {
                            // Code 0 with no result completes login from the response already
                            // saved in the view model, with no OTP step.
                            LoginResponse loginResponse2 = forgotResultOTPFragment.getViewModel().currentLogin;
                            if (loginResponse2 != null) {
                                RemoteConfigHolder remoteConfigHolder = RemoteConfigHolder.Companion.getInstance();
                                boolean bindAccountEnabled;
                                FirebaseRemoteConfig features;
                                if (remoteConfigHolder != null && (features = remoteConfigHolder.getConfig()) != null
                                        && features.getBoolean("feature_bind_account_login")) {
                                    bindAccountEnabled = true;
                                } else {
                                    bindAccountEnabled = false;
                                }
                                boolean bindEligible = forgotResultOTPFragment.getPreferenceStorage().getFacebookLinked()
                                        || forgotResultOTPFragment.getPreferenceStorage().getGoogleLinked();
                                if (bindAccountEnabled && bindEligible
                                        && forgotResultOTPFragment.getPreferenceStorage().getLinkedAccount().length() == 0) {
                                    // With binding on, an eligible linked account and no
                                    // linked-account value stored yet, the saved login goes
                                    // through the view model's login-result path instead of being
                                    // finished here.
                                    forgotResultOTPFragment.getViewModel().dispatchLoginResult(loginResponse2);
                                } else {
                                    AppPreferences appPreferences = forgotResultOTPFragment.getPreferenceStorage();
                                    String accessToken = loginResponse2.getAccessToken();
                                    // A null access token is saved as an empty string, while a
                                    // null or empty refresh token leaves the stored one untouched.
                                    appPreferences.setAccessToken(accessToken == null ? "" : accessToken);
                                    String refreshToken = loginResponse2.getRefreshToken();
                                    if (refreshToken != null) {
                                        text = refreshToken;
                                    }
                                    if (text.length() > 0) {
                                        forgotResultOTPFragment.getPreferenceStorage().setRefreshToken(text);
                                    }
                                    // Login is finished with the saved profile and the current
                                    // method, and the LoginResponseAction receives the fragment
                                    // and the response for the follow-up.
                                    forgotResultOTPFragment.getViewModel().finishLogin(
                                            loginResponse2.getProfile(),
                                            forgotResultOTPFragment.getViewModel().getLoginMethod(),
                                            new LoginResponseAction(forgotResultOTPFragment, loginResponse2)
                                    );
                                    // After finishing, an update-user event is queued in
                                    // CacheHolder.
                                    CacheHolder cacheHolder = CacheHolder.INSTANCE;
                                    EventProperties eventProperties = new EventProperties();
                                    eventProperties.eventName = "global_event/update_user";
                                    cacheHolder.store(eventProperties);
                                }
                            }
                        } else {
                            // Code 0 with a result: the result is read as OTP data, and its fields
                            // go to the OTP screen.
                            Pair[] pairs = new Pair[6];
                            pairs[0] = new Pair<>("USER_NAME", userName);
                            OtpResponse otpResponse = (OtpResponse) baseResp.getResult();
                            if (otpResponse != null) {
                                String confirmationNo = otpResponse.getConfirmationNo();
                                if (confirmationNo != null) {
                                    text = confirmationNo;
                                }
                            }
                            // A null result or a null confirmation number leaves CONFIRMATION_NO
                            // as the empty shared default.
                            pairs[1] = new Pair<>("CONFIRMATION_NO", text);
                            OtpResponse expiryResponse = (OtpResponse) baseResp.getResult();
                            long expiresIn;
                            Long expiresInValue;
                            // A missing expiry becomes 0, so EXPIRES_IN is always a Long and never
                            // null.
                            if (expiryResponse != null && (expiresInValue = expiryResponse.getExpiresIn()) != null) {
                                expiresIn = expiresInValue;
                            } else {
                                expiresIn = 0L;
                            }
                            Long expiresInBoxed = expiresIn;
                            pairs[2] = new Pair<>("EXPIRES_IN", expiresInBoxed);
                            pairs[3] = new Pair<>("DESTINATION", "FROM_RESTORE_ACCOUNT");
                            pairs[4] = new Pair<>("FLOW_NAME_RESTORE_ACCOUNT",
                                    forgotResultOTPFragment.getViewModel().getPendingUsername());
                            pairs[5] = new Pair<>("login_qr_code", forgotResultOTPFragment.loginQrCode);
                            Bundle bundle = BundleKt.bundleOf(pairs);
                            NavController navController = AppUtilsKt.findNavControllerSafe(forgotResultOTPFragment);
                            if (navController != null) {
                                NavigationUtilsKt.navigateSafe(navController, R.id.action_to_otpFragment, bundle, null);
                            }
                        }
                    }
                }
                return;
            }
        }
    }
}
