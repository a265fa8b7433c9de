/*
 * Connects the SMS-retrieval activity result and several LiveData streams to one OTP screen,
 * AuthenOtpFragment. Each instance is built with a kind number. onActivityResult ignores kind and
 * fills the OTP from an incoming SMS. onChanged switches on kind to decide how to cast and handle
 * each emitted value: OTP request and resend responses, resend-timer resets, navigation events
 * after verification, restored profiles, registration results and error messages. All branches
 * read and write state held on the fragment's AuthenOtpViewModel (phone, otp, attemptCount,
 * lastRequestTime) and the fragment's arguments Bundle, and most of them end by navigating with a
 * Bundle built from both.
 */
package app.ui.otp;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.lifecycle.Observer;
import androidx.navigation.NavController;

import payment.ui.PaymentProfileFetcher;
import app.crypto.Authenticator;
import app.common2.AppActivity;
import app.common2.BaseFragment;
import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.internal.MainDispatcherLoader;
import app.bytes.NavigationUtils;
import app.popup.PopupDialog;
import app.ui.AndroidUtils;
import app.dispatch2.TickTimer;
import app.tracking.FlowEventTracker;
import app.util2.AppUtilsKt;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import dorvivio.phim.tv.R;
import dorvivio.phim.tv.analytics.AnalyticsManager;
import dorvivio.phim.tv.customview.otptextview.CustomOtpEditText;
import dorvivio.phim.tv.shared.models.event.EventProperties;
import dorvivio.phim.tv.shared.models.user.BaseResp;
import dorvivio.phim.tv.shared.models.user.OtpResponse;
import dorvivio.phim.tv.shared.models.user.Profile;
import dorvivio.phim.tv.ui.user.authenotp.AuthenOtpFragment;
import dorvivio.phim.tv.ui.user.authenotp.AuthenOtpViewModel;
import androidx.core.os.BundleKt;
import androidx.lifecycle.LifecycleOwnerKt;

/**
 * Implements both callbacks with raw types, so every value arrives as Object and each branch casts
 * it. A value whose type does not match the cast for its kind throws ClassCastException.
 */
public final class AuthenOtpHandler implements ActivityResultCallback, Observer {
    /**
     * Selects the onChanged branch. Values 1 to 6 have their own cases, and any other value, such
     * as 0, takes the default branch, which handles an OTP request response.
     */
    public final int kind;
    /**
     * The screen whose view model, views, arguments and navigation every branch acts on. It is set
     * once in the constructor.
     */
    public final AuthenOtpFragment fragment;

    /**
     * Handles a result that carries an SMS under the Play services SMS extra. Nothing happens
     * unless the result is OK, the data Intent is present, the text is non-empty and it contains
     * four digits in a row.
     */
    @Override
    public void onActivityResult(Object obj) {
        AuthenOtpFragment fragment = this.fragment;
        ActivityResult result = (ActivityResult) obj;
        // -1 is Activity.RESULT_OK. A cancelled or failed result, or one with no data Intent, is
        // dropped silently.
        if (result.getResultCode() == -1 && result.getData() != null) {
            String message = result.getData().getStringExtra("com.google.android.gms.auth.api.phone.EXTRA_SMS_MESSAGE");
            // A null or empty message is ignored, so the OTP boxes keep whatever the user has
            // typed.
            if (!(message == null || message.length() == 0)) {
                // The OTP is the first four-digit group of the SMS.
                Matcher matcher = Pattern.compile("(|^)\\d{4}").matcher(message);
                // The empty alternative in the pattern lets a match start anywhere, and find scans
                // left to right, so the first four consecutive digits win. In "Your code is 5821"
                // the group is "5821"; in "123456" it is "1234". With no such run, group is null
                // and the result is ignored.
                String group = matcher.find() ? matcher.group() : null;
                if (group != null) {
                    // The view model's otp is what later branches put into Bundles as OTP or
                    // OTP_CODE, so it is stored before the view is updated.
                    fragment.getAuthenOtpViewModel().setOtp(group);
                    // findCachedView can return null when the view is not available, so each
                    // lookup is null-checked and the flow continues without touching the field.
                    CustomOtpEditText customOtpEditText = (CustomOtpEditText) fragment.findCachedView(R.id.edt_otp);
                    if (customOtpEditText != null) {
                        customOtpEditText.setOtpFromMessage(group);
                    }
                    CustomOtpEditText focusedOtpEditText = (CustomOtpEditText) fragment.findCachedView(R.id.edt_otp);
                    if (focusedOtpEditText != null) {
                        focusedOtpEditText.clearFocus();
                    }
                    AnalyticsManager analyticsManager = AnalyticsManager.INSTANCE;
                    EventProperties eventProperties = new EventProperties();
                    eventProperties.eventName = "confirmation button selected";
                    Map<String, Object> map = eventProperties.params;
                    Bundle arguments = fragment.getArguments();
                    // flow_name and current_page are added only when the screen was opened with
                    // DESTINATION set to FROM_UPDATE_PHONE_NUMBER. Otherwise the event is tracked
                    // with its name alone. Intrinsics.areEqual is null-safe, so missing arguments
                    // simply fail the test.
                    if (Intrinsics.areEqual(arguments != null ? arguments.getString("DESTINATION") : null, "FROM_UPDATE_PHONE_NUMBER")) {
                        map.put("flow_name", "Bind account - LogIn");
                        map.put("current_page", "input_OTP");
                    }
                    analyticsManager.trackEvent(eventProperties);
                    // Loading shown here is hidden by the onChanged branches that call
                    // hideLoading, namely kinds 2, 3 and 5.
                    fragment.showLoading();
                    // Launches on the fragment's lifecycleScope with the main dispatcher, so the
                    // coroutine is cancelled when the fragment's lifecycle is destroyed. The body
                    // receives a 100 ms delay and the fragment.
                    BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(fragment), MainDispatcherLoader.dispatcher, CoroutineStart.DEFAULT, (scope, continuation) -> DelayedLaunchCoroutineKt.delayedLaunchCoroutine(scope, 100L, fragment, continuation));
                }
            }
        }
    }

    /**
     * Handles one LiveData emission. The cast of obj and the reaction both depend on kind. str
     * starts empty and serves as the fallback for optional string arguments, and for the error
     * message in kind 6.
     */
    @Override
    public void onChanged(Object obj) {
        String str = "";
        switch (this.kind) {
            // Handles a response to an OTP request. Code 0 stores the confirmation number and
            // expiry, then starts the resend countdown. Code 4010 stores the retry-after value and
            // shows the try-again text. Any other non-zero code is ignored here.
            default: {
                AuthenOtpFragment fragment = this.fragment;
                BaseResp response = (BaseResp) obj;
                int code = response.getCode();
                if (code != 0) {
                    if (code == 4010) {
                        AuthenOtpViewModel limitViewModel = fragment.getAuthenOtpViewModel();
                        OtpResponse limitResponse = (OtpResponse) response.getResult();
                        Integer retryAfterTime = limitResponse == null ? null : limitResponse.getRetryAfterTime();
                        // A missing result or a missing retry-after value becomes 0.
                        limitViewModel.attemptCount = retryAfterTime == null ? 0 : retryAfterTime;
                        fragment.setVisibleOtpTryAfterTimeTime();
                    }
                } else {
                    AuthenOtpViewModel phoneViewModel = fragment.getAuthenOtpViewModel();
                    OtpResponse phoneResponse = (OtpResponse) response.getResult();
                    String confirmationNo = phoneResponse != null ? phoneResponse.getConfirmationNo() : null;
                    // An absent confirmation number is stored as an empty string, so later Bundles
                    // carry "" rather than null for CONFIRMATION_NO.
                    phoneViewModel.phone = confirmationNo != null ? confirmationNo : "";
                    AuthenOtpViewModel timeViewModel = fragment.getAuthenOtpViewModel();
                    OtpResponse timeResponse = (OtpResponse) response.getResult();
                    Long expiresInSeconds = timeResponse == null ? null : timeResponse.getExpiresIn();
                    // Multiplies by 1000 to keep lastRequestTime in milliseconds. An expiresIn of
                    // 60 gives 60000. A missing value gives 0, which is passed straight to the
                    // countdown.
                    timeViewModel.lastRequestTime = (expiresInSeconds == null ? 0L : expiresInSeconds) * 1000;
                    fragment.startResendCountdown(fragment.getAuthenOtpViewModel().lastRequestTime);
                }
                return;
            }
            // A resend trigger; the string itself is not read. The running countdown is cancelled
            // and the resend button disabled before anything restarts, so the old timer does not
            // keep ticking beside a new one.
            case 1: {
                AuthenOtpFragment fragment = this.fragment;
                String message = (String) obj;
                // resendTimer is null when no countdown has been started, hence the check.
                TickTimer tickTimer = fragment.resendTimer;
                if (tickTimer != null) {
                    tickTimer.cancel();
                }
                Button button = (Button) fragment.findCachedView(R.id.btnResendOtp);
                if (button != null) {
                    button.setEnabled(false);
                }
                // The countdown restarts from the stored lastRequestTime only when attemptCount is
                // 0. With any other value the button stays disabled and no timer is started here.
                if (fragment.getAuthenOtpViewModel().attemptCount == 0) {
                    fragment.startResendCountdown(fragment.getAuthenOtpViewModel().lastRequestTime);
                    return;
                }
                return;
            }
            // Navigation after verification, with eventName choosing the target screen. Loading is
            // hidden first. The restore-account path shows it again because it starts a profile
            // fetch.
            case 2: {
                AuthenOtpFragment fragment = this.fragment;
                EventProperties eventProperties = (EventProperties) obj;
                fragment.hideLoading();
                Bundle arguments = fragment.getArguments();
                String destination = arguments == null ? null : arguments.getString("DESTINATION");
                String eventName = eventProperties.eventName;
                if (eventName != null) {
                    // Dispatches on the name's hash, then confirms with equals, so a different
                    // name with the same hash returns without acting. A null or unknown name does
                    // nothing.
                    switch (eventName.hashCode()) {
                        case -2070264889:
                            // Marks the redo-login flow in preferences, then fetches the profile
                            // only when an access token is stored. The result goes through
                            // ResultToLiveDataMapper into the view model. The kind 3 branch hides
                            // loading when a Profile arrives.
                            if (eventName.equals("ui/auth_otp/from_restore_account")) {
                                fragment.showLoading();
                                fragment.getPreferenceStorage().setRedoLoginFlow(true);
                                AuthenOtpViewModel vm = fragment.getAuthenOtpViewModel();
                                if (vm.preferenceStorage.getAccessToken().length() > 0) {
                                    String accessToken = vm.preferenceStorage.getAccessToken();
                                    // Build.MODEL, the device model string, is sent along with the
                                    // token in the profile request.
                                    String deviceModel = Build.MODEL;
                                    vm.addDisposable(AndroidUtils.subscribeWithResult(PaymentProfileFetcher.fetchProfile(vm.preferenceStorage, vm.getContentService(), accessToken, deviceModel), new ResultToLiveDataMapper(vm)));
                                }
                            }
                            return;
                        case -1004522596:
                            // Carries the confirmation number and the OTP to the change-password
                            // screen. login_qr_code becomes an empty string when it is absent.
                            if (eventName.equals("ui/auth_otp/from_update_password")) {
                                Pair<String, ?>[] pairs = new Pair[3];
                                pairs[0] = new Pair<>("CONFIRMATION_NO", fragment.getAuthenOtpViewModel().phone);
                                pairs[1] = new Pair<>("OTP", fragment.getAuthenOtpViewModel().otp);
                                Bundle args = fragment.getArguments();
                                if (args != null) {
                                    String loginQrCode = args.getString("login_qr_code", "");
                                    if (loginQrCode != null) {
                                        str = loginQrCode;
                                    }
                                }
                                pairs[2] = new Pair<>("login_qr_code", str);
                                Bundle bundle = BundleKt.bundleOf(pairs);
                                NavController navController = AppUtilsKt.findNavControllerSafe(fragment);
                                if (navController != null) {
                                    // Pops the current entry first, then looks the controller up
                                    // again and navigates from the new top. The target therefore
                                    // replaces this screen in the back stack instead of sitting
                                    // above it.
                                    navController.popBackStack();
                                }
                                NavController targetController = AppUtilsKt.findNavControllerSafe(fragment);
                                if (targetController == null) {
                                    return;
                                }
                                NavigationUtils.navigate(targetController, R.id.action_to_changePasswordFragment, bundle, null);
                                return;
                            }
                            return;
                        case -834447719:
                            if (eventName.equals("ui/auth_otp/to_guest_flow")) {
                                // Acts only when DESTINATION is REGISTER. It finishes the OTP
                                // step, opens genre personalisation as non-cancelable, and reports
                                // registration success with a null argument.
                                if (Intrinsics.areEqual(destination, "REGISTER")) {
                                    fragment.navigateAfterOtp();
                                    fragment.navigateWithBundle(R.id.action_to_genrePersonalizeFragment, BundleKt.bundleOf(new Pair<>("CANCELABLE", Boolean.FALSE)));
                                    fragment.onRegisterSuccess(null);
                                    return;
                                }
                                return;
                            }
                            return;
                        case 1039079594:
                            if (eventName.equals("ui/auth_otp/to_home_flow")) {
                                // Only for REGISTER. If the session can use the authenticator, a
                                // biometric suggestion may be offered and this branch does not
                                // navigate. Otherwise it navigates on at once and reports success.
                                if (Intrinsics.areEqual(destination, "REGISTER")) {
                                    AuthenOtpViewModel vm = fragment.getAuthenOtpViewModel();
                                    Authenticator authenticator = fragment.authenticator;
                                    // authenticator is a late-initialised field. If it was never
                                    // set, this throws UninitializedPropertyAccessException and
                                    // the branch stops.
                                    if (authenticator == null) {
                                        Intrinsics.throwUninitializedPropertyAccessException("authenticator");
                                        throw null;
                                    }
                                    boolean navigateNow;
                                    if (vm.appSession.canUseAuthenticator(authenticator)) {
                                        String password = fragment.password;
                                        // The non-cancelable popup is shown only when a password
                                        // is set, and BiometricAuthCallback receives that password
                                        // together with the fragment.
                                        if (!(password == null || password.length() == 0)) {
                                            PopupDialog newInstance = PopupDialog.newInstance(Boolean.FALSE);
                                            newInstance.setPopupType("BIOMETIRC_AUTH_ENABLE_SUGGEST");
                                            newInstance.setCancelable(false);
                                            newInstance.listener = new BiometricAuthCallback(fragment, password);
                                            newInstance.show(fragment.getChildFragmentManager(), null);
                                        }
                                        // The dialog-loaded event is tracked on every path where
                                        // the authenticator is usable.
                                        fragment.getAuthenOtpViewModel().getConfig().trackDialogLoaded("sign_up_biometric");
                                        navigateNow = false;
                                    } else {
                                        navigateNow = true;
                                    }
                                    if (navigateNow) {
                                        fragment.navigateToAction();
                                        fragment.onRegisterSuccess(null);
                                        return;
                                    }
                                    return;
                                }
                                return;
                            }
                            return;
                        case 1161843643:
                            // Tracks update_phone_number, then branches on the redo-login flag
                            // that the restore-account path sets.
                            if (eventName.equals("ui/auth_otp/from_update_phone_number")) {
                                AnalyticsManager analyticsManager = AnalyticsManager.INSTANCE;
                                EventProperties updatePhoneEvent = new EventProperties();
                                updatePhoneEvent.eventName = "update_phone_number";
                                analyticsManager.trackEvent(updatePhoneEvent);
                                Bundle args = fragment.getArguments();
                                // popbackAction defaults to 0 when the key or the arguments are
                                // missing.
                                int popbackAction = args == null ? 0 : args.getInt("POPBACK_ACTION", 0);
                                // In the redo-login flow the OTP is validated here, and
                                // UpdatePhoneResultHandler handles the outcome with popbackAction.
                                // Otherwise the user goes on to create a password with the OTP
                                // data.
                                if (fragment.getPreferenceStorage().isRedoLoginFlow()) {
                                    fragment.getAuthenOtpViewModel().validateOtp(new UpdatePhoneResultHandler(fragment, popbackAction));
                                    return;
                                }
                                // Builds the Bundle for the create-password screen, with FROM
                                // marking the update-phone source and USER_NAME filled from
                                // region. Each argument is re-read from getArguments with a
                                // default, so a missing key yields 0, "" or null instead of
                                // failing.
                                Pair<String, ?>[] pairs = new Pair[11];
                                pairs[0] = new Pair<>("OTP", fragment.getAuthenOtpViewModel().otp);
                                pairs[1] = new Pair<>("CONFIRMATION_NO", fragment.getAuthenOtpViewModel().phone);
                                pairs[2] = new Pair<>("USER_NAME", fragment.getAuthenOtpViewModel().region);
                                pairs[3] = new Pair<>("OTP", fragment.getAuthenOtpViewModel().otp);
                                pairs[4] = new Pair<>("FROM", "FROM_UPDATE_PHONE_NUMBER");
                                args = fragment.getArguments();
                                pairs[5] = new Pair<>("POPBACK_ACTION", args == null ? 0 : args.getInt("POPBACK_ACTION", 0));
                                args = fragment.getArguments();
                                pairs[6] = new Pair<>("NAVIGATE_ACTION", args != null ? args.getInt("NAVIGATE_ACTION", 0) : 0);
                                args = fragment.getArguments();
                                String detailId;
                                if (args == null || (detailId = args.getString("DETAIL_ID")) == null) {
                                    detailId = "";
                                }
                                pairs[7] = new Pair<>("DETAIL_ID", detailId);
                                args = fragment.getArguments();
                                if (args != null) {
                                    String episodeId = args.getString("EPISODE_ID");
                                    if (episodeId != null) {
                                        str = episodeId;
                                    }
                                }
                                pairs[8] = new Pair<>("EPISODE_ID", str);
                                args = fragment.getArguments();
                                // REQUESTED_ACTION and IS_ACCOUNT_LINK stay null when the fragment
                                // has no arguments, and bundleOf stores the null as a key with no
                                // value.
                                pairs[9] = new Pair<>("REQUESTED_ACTION", args == null ? null : args.getString("REQUESTED_ACTION"));
                                args = fragment.getArguments();
                                pairs[10] = new Pair<>("IS_ACCOUNT_LINK", args == null ? null : Boolean.valueOf(args.getBoolean("IS_ACCOUNT_LINK", false)));
                                Bundle bundle = BundleKt.bundleOf(pairs);
                                NavController navController = AppUtilsKt.findNavControllerSafe(fragment);
                                if (navController != null) {
                                    navController.popBackStack();
                                }
                                NavController targetController = AppUtilsKt.findNavControllerSafe(fragment);
                                if (targetController == null) {
                                    return;
                                }
                                NavigationUtils.navigate(targetController, R.id.action_to_createPasswordFragment, bundle, null);
                                return;
                            }
                            return;
                        case 1172212069:
                            // Pops this screen before building the Bundle, then opens the
                            // forgot-password result screen. The OTP goes under OTP_CODE and the
                            // phone number comes from the PHONE_NUMBER argument.
                            if (eventName.equals("ui/auth_otp/to_result_forget_pass")) {
                                NavController navController = AppUtilsKt.findNavControllerSafe(fragment);
                                if (navController != null) {
                                    navController.popBackStack();
                                }
                                NavController targetController = AppUtilsKt.findNavControllerSafe(fragment);
                                // If no controller is found after the pop, the branch returns
                                // without navigating.
                                if (targetController == null) {
                                    return;
                                }
                                Pair<String, ?>[] pairs = new Pair[10];
                                pairs[0] = new Pair<>("CONFIRMATION_NO", fragment.getAuthenOtpViewModel().phone);
                                pairs[1] = new Pair<>("OTP_CODE", fragment.getAuthenOtpViewModel().otp);
                                Bundle args = fragment.getArguments();
                                pairs[2] = new Pair<>("IsInTvodFlow", args != null ? args.getBoolean("IsInTvodFlow", false) : false);
                                args = fragment.getArguments();
                                pairs[3] = new Pair<>("PHONE_NUMBER", args == null ? null : args.getString("PHONE_NUMBER"));
                                args = fragment.getArguments();
                                pairs[4] = new Pair<>("POPBACK_ACTION", args == null ? 0 : args.getInt("POPBACK_ACTION", 0));
                                args = fragment.getArguments();
                                pairs[5] = new Pair<>("NAVIGATE_ACTION", args != null ? args.getInt("NAVIGATE_ACTION", 0) : 0);
                                args = fragment.getArguments();
                                String detailId;
                                if (args == null || (detailId = args.getString("DETAIL_ID")) == null) {
                                    detailId = "";
                                }
                                pairs[6] = new Pair<>("DETAIL_ID", detailId);
                                args = fragment.getArguments();
                                String episodeId;
                                if (args == null || (episodeId = args.getString("EPISODE_ID")) == null) {
                                    episodeId = "";
                                }
                                pairs[7] = new Pair<>("EPISODE_ID", episodeId);
                                args = fragment.getArguments();
                                pairs[8] = new Pair<>("REQUESTED_ACTION", args == null ? null : args.getString("REQUESTED_ACTION"));
                                args = fragment.getArguments();
                                if (args != null) {
                                    String loginQrCode = args.getString("login_qr_code", "");
                                    if (loginQrCode != null) {
                                        str = loginQrCode;
                                    }
                                }
                                pairs[9] = new Pair<>("login_qr_code", str);
                                NavigationUtils.navigate(targetController, R.id.action_to_forgotResultOTPFragment, BundleKt.bundleOf(pairs), null);
                                return;
                            }
                            return;
                        case 1313429461:
                            // Performs the same create-password hand-off as the update-phone path,
                            // but tagged FROM_FORCE_BIND_PHONE and with NAVIGATION_REQUEST and
                            // IsInTvodFlow added.
                            if (eventName.equals("ui/auth_otp/from_force_bind_phone")) {
                                Pair<String, ?>[] pairs = new Pair[13];
                                pairs[0] = new Pair<>("OTP", fragment.getAuthenOtpViewModel().otp);
                                pairs[1] = new Pair<>("CONFIRMATION_NO", fragment.getAuthenOtpViewModel().phone);
                                pairs[2] = new Pair<>("USER_NAME", fragment.getAuthenOtpViewModel().region);
                                pairs[3] = new Pair<>("OTP", fragment.getAuthenOtpViewModel().otp);
                                pairs[4] = new Pair<>("FROM", "FROM_FORCE_BIND_PHONE");
                                Bundle args = fragment.getArguments();
                                pairs[5] = new Pair<>("POPBACK_ACTION", args == null ? 0 : args.getInt("POPBACK_ACTION", 0));
                                args = fragment.getArguments();
                                pairs[6] = new Pair<>("NAVIGATE_ACTION", args == null ? 0 : args.getInt("NAVIGATE_ACTION", 0));
                                args = fragment.getArguments();
                                pairs[7] = new Pair<>("NAVIGATION_REQUEST", args != null ? args.getInt("NAVIGATION_REQUEST", 0) : 0);
                                args = fragment.getArguments();
                                String detailId;
                                if (args == null || (detailId = args.getString("DETAIL_ID")) == null) {
                                    detailId = "";
                                }
                                pairs[8] = new Pair<>("DETAIL_ID", detailId);
                                args = fragment.getArguments();
                                String episodeId;
                                if (args == null || (episodeId = args.getString("EPISODE_ID")) == null) {
                                    episodeId = "";
                                }
                                pairs[9] = new Pair<>("EPISODE_ID", episodeId);
                                args = fragment.getArguments();
                                pairs[10] = new Pair<>("REQUESTED_ACTION", args == null ? null : args.getString("REQUESTED_ACTION"));
                                args = fragment.getArguments();
                                pairs[11] = new Pair<>("IsInTvodFlow", args == null ? null : Boolean.valueOf(args.getBoolean("IsInTvodFlow", false)));
                                args = fragment.getArguments();
                                if (args != null) {
                                    String loginQrCode = args.getString("login_qr_code", "");
                                    if (loginQrCode != null) {
                                        str = loginQrCode;
                                    }
                                }
                                pairs[12] = new Pair<>("login_qr_code", str);
                                Bundle bundle = BundleKt.bundleOf(pairs);
                                // FLOW_NAME_RESTORE_ACCOUNT is added only when sourceFlow is
                                // non-empty. Otherwise the key is absent rather than holding an
                                // empty string.
                                if (fragment.getAuthenOtpViewModel().sourceFlow.length() > 0) {
                                    bundle.putString("FLOW_NAME_RESTORE_ACCOUNT", fragment.getAuthenOtpViewModel().sourceFlow);
                                }
                                AnalyticsManager analyticsManager = AnalyticsManager.INSTANCE;
                                EventProperties updatePhoneEvent = new EventProperties();
                                updatePhoneEvent.eventName = "update_phone_number";
                                analyticsManager.trackEvent(updatePhoneEvent);
                                NavController navController = AppUtilsKt.findNavControllerSafe(fragment);
                                if (navController != null) {
                                    navController.popBackStack();
                                }
                                NavController targetController = AppUtilsKt.findNavControllerSafe(fragment);
                                if (targetController == null) {
                                    return;
                                }
                                NavigationUtils.navigate(targetController, R.id.action_to_createPasswordFragment, bundle, null);
                                return;
                            }
                            return;
                        case 1962854581:
                            if (eventName.equals("ui/auth_otp/from_account_deletion")) {
                                // The Bundle is built before the session is cleared below, so it
                                // captures the login method, VIP flag and mobile-verified flag of
                                // the account that was just deleted.
                                Bundle bundle = BundleKt.bundleOf(new Pair<>("login_method", fragment.getPreferenceStorage().getLoginMethod()), new Pair<>("is_user_vip", Boolean.valueOf(fragment.getPreferenceStorage().isVipUser())), new Pair<>("user_mobile_verify", Boolean.valueOf(fragment.getPreferenceStorage().getUserMobileVerified())));
                                AuthenOtpViewModel authenOtpViewModel = fragment.getAuthenOtpViewModel();
                                // Refreshes the activity session, then wipes the tokens, the
                                // logged-in flag and the profile from storage before moving to the
                                // deletion confirmation screen.
                                fragment.getActivityViewModel().refreshSession(true);
                                authenOtpViewModel.preferenceStorage.setAccessToken("");
                                authenOtpViewModel.preferenceStorage.setRefreshToken("");
                                authenOtpViewModel.preferenceStorage.setLoggedIn(false);
                                authenOtpViewModel.preferenceStorage.setProfile(null);
                                fragment.navigateWithBundle(R.id.action_to_accountDeletedSuccessfullyFragment, bundle);
                                return;
                            }
                            return;
                        default:
                            return;
                    }
                }
                return;
            }
            // Handles the Profile returned after restoring an account. A null profile skips saving
            // and the session refresh, but the branch still shows the success toast and navigates.
            case 3: {
                AuthenOtpFragment fragment = this.fragment;
                Profile profile = (Profile) obj;
                fragment.hideLoading();
                if (profile != null) {
                    fragment.getPreferenceStorage().saveProfile(profile);
                    fragment.getActivityViewModel().refreshSession(false);
                }
                AppActivity.showToast(fragment.getActivity(), fragment.getString(R.string.restore_account_success));
                NavController navController = AppUtilsKt.findNavControllerSafe(fragment);
                // If a payment screen is already in the back stack, the user returns to it instead
                // of going to the lobby. With no controller, paymentEntry is null and the lobby
                // path runs.
                androidx.navigation.NavBackStackEntry paymentEntry = navController == null ? null : NavigationUtils.findDestination(navController, R.id.paymentFragment);
                if (paymentEntry != null) {
                    // For a non-VIP user, MP_REQUEST_PAYMENT is written into that back-stack
                    // entry's own arguments before the pop. VIP users return without the flag.
                    if (!fragment.getPreferenceStorage().isVipUser()) {
                        Bundle paymentArgs = paymentEntry.getArguments();
                        if (paymentArgs != null) {
                            paymentArgs.putBoolean("MP_REQUEST_PAYMENT", true);
                        }
                    }
                    NavController paymentController = AppUtilsKt.findNavControllerSafe(fragment);
                    if (paymentController == null) {
                        return;
                    }
                    // With inclusive set to false, everything above paymentFragment is popped and
                    // paymentFragment stays on top.
                    paymentController.popBackStack(R.id.paymentFragment, false);
                    return;
                }
                Pair<String, ?>[] pairs = new Pair[6];
                Bundle args = fragment.getArguments();
                pairs[0] = new Pair<>("NAVIGATE_ACTION", args == null ? 0 : args.getInt("NAVIGATE_ACTION", 0));
                args = fragment.getArguments();
                String detailId;
                if (args == null || (detailId = args.getString("DETAIL_ID")) == null) {
                    detailId = "";
                }
                pairs[1] = new Pair<>("DETAIL_ID", detailId);
                args = fragment.getArguments();
                String episodeId;
                if (args == null || (episodeId = args.getString("EPISODE_ID")) == null) {
                    episodeId = "";
                }
                pairs[2] = new Pair<>("EPISODE_ID", episodeId);
                args = fragment.getArguments();
                pairs[3] = new Pair<>("POPBACK_ACTION", args == null ? 0 : args.getInt("POPBACK_ACTION", 0));
                args = fragment.getArguments();
                // NAVIGATION_REQUEST is read from the NAVIGATE_ACTION argument with -1 as its
                // default, and it is null when there are no arguments.
                pairs[4] = new Pair<>("NAVIGATION_REQUEST", args == null ? null : Integer.valueOf(args.getInt("NAVIGATE_ACTION", -1)));
                args = fragment.getArguments();
                if (args != null) {
                    String loginQrCode = args.getString("login_qr_code", "");
                    if (loginQrCode != null) {
                        str = loginQrCode;
                    }
                }
                pairs[5] = new Pair<>("login_qr_code", str);
                fragment.navigateWithBundle(R.id.action_to_lobbyFragment, BundleKt.bundleOf(pairs));
                return;
            }
            // Registration result. Only a non-null response with flow type REGISTER leads on;
            // anything else is ignored. The Bundle forwards the OTP data, FLOW_NAME from
            // sourceFlow, flow_name from the arguments and register_show_lobby, then this screen
            // is replaced by create-password.
            case 4: {
                AuthenOtpFragment fragment = this.fragment;
                BaseResp baseResp = (BaseResp) obj;
                if (baseResp != null && Intrinsics.areEqual(fragment.getAuthenOtpViewModel().getFlowType(), "REGISTER")) {
                    Pair<String, ?>[] pairs = new Pair[13];
                    pairs[0] = new Pair<>("OTP", fragment.getAuthenOtpViewModel().otp);
                    pairs[1] = new Pair<>("CONFIRMATION_NO", fragment.getAuthenOtpViewModel().phone);
                    pairs[2] = new Pair<>("USER_NAME", fragment.getAuthenOtpViewModel().region);
                    pairs[3] = new Pair<>("FLOW_NAME", fragment.getAuthenOtpViewModel().sourceFlow);
                    Bundle args = fragment.getArguments();
                    pairs[4] = new Pair<>("flow_name", args == null ? null : args.getString("flow_name", ""));
                    args = fragment.getArguments();
                    pairs[5] = new Pair<>("POPBACK_ACTION", args == null ? 0 : args.getInt("POPBACK_ACTION", 0));
                    args = fragment.getArguments();
                    pairs[6] = new Pair<>("NAVIGATE_ACTION", args != null ? args.getInt("NAVIGATE_ACTION", 0) : 0);
                    args = fragment.getArguments();
                    String detailId;
                    if (args == null || (detailId = args.getString("DETAIL_ID")) == null) {
                        detailId = "";
                    }
                    pairs[7] = new Pair<>("DETAIL_ID", detailId);
                    args = fragment.getArguments();
                    String episodeId;
                    if (args == null || (episodeId = args.getString("EPISODE_ID")) == null) {
                        episodeId = "";
                    }
                    pairs[8] = new Pair<>("EPISODE_ID", episodeId);
                    args = fragment.getArguments();
                    pairs[9] = new Pair<>("REQUESTED_ACTION", args == null ? null : args.getString("REQUESTED_ACTION"));
                    args = fragment.getArguments();
                    pairs[10] = new Pair<>("IsInTvodFlow", args == null ? null : Boolean.valueOf(args.getBoolean("IsInTvodFlow", false)));
                    args = fragment.getArguments();
                    pairs[11] = new Pair<>("register_show_lobby", args != null ? args.getBoolean("register_show_lobby", false) : false);
                    args = fragment.getArguments();
                    if (args != null) {
                        String loginQrCode = args.getString("login_qr_code", "");
                        if (loginQrCode != null) {
                            str = loginQrCode;
                        }
                    }
                    pairs[12] = new Pair<>("login_qr_code", str);
                    Bundle bundle = BundleKt.bundleOf(pairs);
                    NavController navController = AppUtilsKt.findNavControllerSafe(fragment);
                    if (navController != null) {
                        navController.popBackStack();
                    }
                    NavController targetController = AppUtilsKt.findNavControllerSafe(fragment);
                    if (targetController == null) {
                        return;
                    }
                    NavigationUtils.navigate(targetController, R.id.action_to_createPasswordFragment, bundle, null);
                    return;
                }
                return;
            }
            // OTP error. The branch hides loading, shows the try-again text, clears every digit
            // box and puts focus back on the first box so a new code can be typed.
            case 5: {
                AuthenOtpFragment fragment = this.fragment;
                String msg = (String) obj;
                fragment.hideLoading();
                fragment.setVisibleOtpTryAfterTimeTime();
                CustomOtpEditText customOtpEditText = (CustomOtpEditText) fragment.findCachedView(R.id.edt_otp);
                if (customOtpEditText != null) {
                    int digitCount = customOtpEditText.getDigitCount();
                    // Clears indices 0 to getDigitCount() - 1 of getEdtList. The list must hold at
                    // least that many fields.
                    for (int i = 0; i < digitCount; i++) {
                        customOtpEditText.getEdtList().get(i).setText("");
                    }
                    // getOrNull returns null for an empty list, so focus is requested only when a
                    // first field exists.
                    AppCompatEditText appCompatEditText = CollectionsKt.getOrNull(customOtpEditText.getEdtList(), 0);
                    if (appCompatEditText != null) {
                        appCompatEditText.requestFocus();
                    }
                }
                // A non-empty message is shown inline in tv_error and made visible. An empty
                // message falls back to a generic toast.
                if (msg.length() > 0) {
                    TextView textView = (TextView) fragment.findCachedView(R.id.tv_error);
                    if (textView != null) {
                        textView.setText(msg);
                    }
                    TextView errorView = (TextView) fragment.findCachedView(R.id.tv_error);
                    if (errorView != null) {
                        errorView.setVisibility(View.VISIBLE);
                        return;
                    }
                    return;
                }
                AppActivity.showToast(fragment.getActivity(), fragment.getString(R.string.multi_profile_error_msg));
                return;
            }
            // Resend response. Codes 0 and 4010 both count as accepted: the confirmation number,
            // the retry-after value and the expiry in milliseconds are stored, and toastMessage is
            // set to an empty string. A null response or any other code posts its error message,
            // or "" when the response is null.
            case 6: {
                AuthenOtpFragment fragment = this.fragment;
                BaseResp res = (BaseResp) obj;
                Integer code = res == null ? null : res.getCode();
                // code is null when res is null, which fails both tests and leads to the error
                // branch.
                if ((code != null && code.intValue() == 0) || (code != null && code.intValue() == 4010)) {
                    AuthenOtpViewModel phoneViewModel = fragment.getAuthenOtpViewModel();
                    OtpResponse phoneResponse = (OtpResponse) res.getResult();
                    String phone = phoneResponse == null ? null : phoneResponse.getConfirmationNo();
                    phoneViewModel.phone = phone != null ? phone : "";
                    AuthenOtpViewModel attemptViewModel = fragment.getAuthenOtpViewModel();
                    OtpResponse attemptResponse = (OtpResponse) res.getResult();
                    Integer retryAfterTime = attemptResponse == null ? null : attemptResponse.getRetryAfterTime();
                    attemptViewModel.attemptCount = retryAfterTime == null ? 0 : retryAfterTime;
                    AuthenOtpViewModel timeViewModel = fragment.getAuthenOtpViewModel();
                    OtpResponse timeResponse = (OtpResponse) res.getResult();
                    Long expiresInSeconds = timeResponse == null ? null : timeResponse.getExpiresIn();
                    timeViewModel.lastRequestTime = (expiresInSeconds == null ? 0L : expiresInSeconds) * 1000;
                    // setValue delivers at once and needs the main thread, where LiveData
                    // observers run. postValue below queues its value instead.
                    fragment.getAuthenOtpViewModel().toastMessage.setValue("");
                    return;
                }
                fragment.getAuthenOtpViewModel().errorMessage.postValue(res != null ? res.getErrorMessage() : str);
                return;
            }
        }
    }

    /**
     * Every kind goes through the single default label, so the constructor only records kind and
     * fragment.
     */
    public AuthenOtpHandler(AuthenOtpFragment authenOtpFragment, int i) {
        this.kind = i;
        switch (i) {
            default:
                this.fragment = authenOtpFragment;
                return;
        }
    }
}
