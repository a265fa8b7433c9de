/*
 * Robolectric tests drive a guest's sign-in or sign-up against one BackendServer: the phone and
 * email checks, password login, a forgotten password reset by OTP, replies that are delayed or cut
 * off, and restoring an account deleted on another device. Static helpers walk the shared steps:
 * openSignIn reaches the register-or-login screen, startWithPhone submits a number, and
 * logInWithPassword reuses or opens that screen and signs in. OTP codes come from
 * AccountSteps.sentCode, so listenForSms is started before the backend. Each test ends by closing
 * the app and clearing the stubs.country property that the first test sets.
 */
package dorvivio.phim.tv.ui.user.register_or_login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.hardware.biometrics.BiometricManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;

import androidx.fragment.app.Fragment;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowToast;

import app.popup.PopupDialog;
import app.popup.PopupDialogFragment;
import app.prefs.UserPreferences;
import dorvivio.phim.tv.DorviVioApplication;
import dorvivio.phim.tv.R;
import dorvivio.phim.tv.StartTest;
import dorvivio.phim.tv.shared.ui.mobile.textinputlayout.CustomInput;
import dorvivio.phim.tv.shared.ui.mobile.textinputlayout.GlobalInputPhone;
import dorvivio.phim.tv.ui.user.AccountSteps;
import dorvivio.phim.tv.ui.user.ForgotResultOTPFragment;
import dorvivio.phim.tv.ui.user.authenotp.AuthenOtpFragment;
import dorvivio.phim.tv.v2.DorviVioActivity;
import stubs.backend.BackendServer;

/**
 * A guest's "sign in / sign up": the phone or email is checked, POST backend/user/v2/register
 * answers 4009 for a known account, which leads to the password login (POST backend/user/v2/login).
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterOrLoginTest {
    /**
     * Started once for the class; every test, and the deletedElsewhere helper, talks to it.
     */
    private static BackendServer backend;

    @BeforeClass
    public static void startBackend() {
        // Starts listening before any code is sent, so AccountSteps.sentCode can later read each
        // OTP.
        AccountSteps.listenForSms();
        backend = BackendServer.start(0);
        StartTest.pointAppAt(backend);
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
        System.clearProperty(DorviVioApplication.CONFIG_PROPERTY);
    }

    @After
    public void closeLaunch() {
        StartTest.close();
        // Undoes the country the first test sets, so later tests run without it.
        System.clearProperty("stubs.country");
    }

    /** From the start as a guest: account tab, "sign in / sign up". */
    public static RegisterAccountOrLoginFragment openSignIn(DorviVioActivity activity) throws Exception {
        // Waits on the register-or-login screen after the tap; other tests and GoogleSignInTest
        // use this as their entry point.
        AccountSteps.openAccount(activity).requireView().findViewById(R.id.tvSignInSignUp).performClick();
        return AccountSteps.await(activity, RegisterAccountOrLoginFragment.class);
    }

    /** Taps the phone choice, then (its form read, after its field takes focus) types the number and taps Next. */
    public static void startWithPhone(RegisterAccountOrLoginFragment screen, String phone) {
        screen.requireView().findViewById(R.id.btnPhone).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        ((GlobalInputPhone) screen.requireView().findViewById(R.id.etInputPhone)).getEditText().setText(phone);
        screen.requireView().findViewById(R.id.startButton).performClick();
    }

    private static String text(View root, int id) {
        // Reads a view's text as a String for assertEquals.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void checksThePhoneAndEmailThenAKnownNumberLogsInWithItsPassword() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A guest abroad (outside the service's countries) is offered the e-mail too.
        System.setProperty("stubs.country", "JP");
        DorviVioActivity activity = AccountSteps.launch();
        TextView signIn = AccountSteps.openAccount(activity).requireView().findViewById(R.id.tvSignInSignUp);
        assertEquals(app.getString(R.string.create_account_or_login), signIn.getText().toString());
        signIn.performClick();
        RegisterAccountOrLoginFragment screen = AccountSteps.await(activity, RegisterAccountOrLoginFragment.class);
        View form = screen.requireView();
        assertEquals(app.getString(R.string.welcome_message), text(form, R.id.tvWelcomeMessage));
        assertEquals(app.getString(R.string.phone_number), text(form, R.id.btnPhone));
        assertEquals(app.getString(R.string.email), text(form, R.id.btnEmail));
        assertTrue("it opens on the two choices", form.findViewById(R.id.btnPhone).isShown() && form.findViewById(R.id.btnEmail).isShown());
        assertFalse("and no form yet", form.findViewById(R.id.etInputPhone).isShown() || form.findViewById(R.id.etInputEmail).isShown()
                || form.findViewById(R.id.startButton).isShown());
        assertEquals(app.getString(R.string.login_with_google), text(form, R.id.googleLoginButton));

        // "0123456789" is rejected as an invalid phone: the error row fills and the screen stays
        // on the register-or-login form.
        startWithPhone(screen, "0123456789");
        assertEquals(app.getString(R.string.str_next), text(form, R.id.startButton));
        assertEquals(app.getString(R.string.phone_number), text(form, R.id.textInputHint));
        assertEquals(app.getString(R.string.welcome_message_phone), text(form, R.id.tvWelcomeMessage));
        // The phone form shows +84 even though the country was set to JP above.
        assertEquals("the phone form's country code", "+84", text(form, R.id.tvCountryCode));
        StartTest.idleUntil(() -> !text(form, R.id.tvError).isEmpty());
        assertEquals(app.getString(R.string.phone_invalid_number), text(form, R.id.tvError));
        assertTrue(StartTest.currentScreen(activity) instanceof RegisterAccountOrLoginFragment);

        // Back here only closes the phone form: the same fragment stays and shows the two choices
        // again.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("back on the phone form goes back to the choices", StartTest.currentScreen(activity) instanceof RegisterAccountOrLoginFragment);
        assertTrue(form.findViewById(R.id.btnPhone).isShown() && form.findViewById(R.id.btnEmail).isShown());
        assertFalse(form.findViewById(R.id.etInputPhone).isShown() || form.findViewById(R.id.etInputEmail).isShown());
        assertEquals(app.getString(R.string.welcome_message), text(form, R.id.tvWelcomeMessage));
        form.findViewById(R.id.btnEmail).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertTrue(form.findViewById(R.id.etInputEmail).isShown());
        assertEquals(app.getString(R.string.welcome_message_email), text(form, R.id.tvWelcomeMessage));
        ((TextView) form.findViewById(R.id.etInputEmail)).setText("");
        form.findViewById(R.id.startButton).performClick();
        assertEquals(app.getString(R.string.email_empty_validation), text(form, R.id.tvErrorEmail));
        ((TextView) form.findViewById(R.id.etInputEmail)).setText("an@example");
        form.findViewById(R.id.startButton).performClick();
        assertEquals(app.getString(R.string.email_format_error), text(form, R.id.tvErrorEmail));

        screen.toggleLoginLayout(false);
        // A nine-digit number without its leading 0 is shown on the login screen as "0901234567".
        startWithPhone(screen, "901234567");
        LoginFragment login = AccountSteps.await(activity, LoginFragment.class);
        assertEquals("the +84 number gets its leading 0", "0901234567", text(login.requireView(), R.id.tvUserName));
        CustomInput password = login.requireView().findViewById(R.id.etPass);
        View loginButton = login.requireView().findViewById(R.id.btnLogin);
        // Five characters keep Login off; eight turn it on.
        password.getInputTextView().setText("matkh");
        assertFalse("below 6 characters", loginButton.isEnabled());
        password.getInputTextView().setText("matkhau9");
        assertTrue(loginButton.isEnabled());
        // A wrong password shows a non-empty error on the login screen, which the test waits for
        // before retrying.
        loginButton.performClick();
        TextView error = login.requireView().findViewById(R.id.tvErrorMessage);
        StartTest.idleUntil(() -> error.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertFalse(error.getText().toString().isEmpty());

        password.getInputTextView().setText("matkhau1");
        loginButton.performClick();
        UserPreferences prefs = new UserPreferences(app);
        // Success is the stored login plus the nav controller reaching lobbyFragment.
        StartTest.idleUntil(() -> prefs.isLoggedIn() && activity.getNavController().getCurrentDestination().getId() == R.id.lobbyFragment);
        assertTrue(prefs.isLoggedIn());
        assertEquals(app.getString(R.string.login_success), ShadowToast.getTextOfLatestToast());
        assertEquals("the register-or-login screen goes on to the lobby", R.id.lobbyFragment, activity.getNavController().getCurrentDestination().getId());
    }
    @Test
    public void forgotPasswordChecksTheOtpThenSetsTheNewPasswordAndSignsIn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Makes the device report a strong biometric sensor, so the biometric offer appears once
        // the new password is saved.
        ShadowBiometricManager sensor = Shadow.extract(app.getSystemService(BiometricManager.class));
        sensor.setCanAuthenticate(true);
        sensor.setAuthenticatorType(BiometricManager.Authenticators.BIOMETRIC_STRONG);
        DorviVioActivity activity = AccountSteps.launch();
        startWithPhone(openSignIn(activity), "0912345678");
        LoginFragment login = AccountSteps.await(activity, LoginFragment.class);
        login.requireView().findViewById(R.id.tvForgotPassword).performClick();
        AuthenOtpFragment otp = AccountSteps.await(activity, AuthenOtpFragment.class);
        String code = AccountSteps.sentCode("0912345678", "forgot");
        TextView error = otp.requireView().findViewById(R.id.tv_error);
        // Builds a wrong code of the same length by changing only the first digit: "123456"
        // becomes "923456", and "987654" becomes "087654".
        AccountSteps.typeOtp(otp.requireView(), (code.charAt(0) == '9' ? "0" : "9") + code.substring(1));
        StartTest.idleUntil(() -> error.getVisibility() == View.VISIBLE);
        // The error row shows the server's own message text.
        assertEquals("the server's message", "Ma OTP khong dung", error.getText().toString());

        AccountSteps.typeOtp(otp.requireView(), code);
        ForgotResultOTPFragment reset = AccountSteps.await(activity, ForgotResultOTPFragment.class);
        ((CustomInput) reset.requireView().findViewById(R.id.etPassword)).getInputTextView().setText("matkhau7");
        ((CustomInput) reset.requireView().findViewById(R.id.etConfirmPassword)).getInputTextView().setText("matkhau7");
        reset.requireView().findViewById(R.id.btnOk).performClick();
        // The device has a fingerprint: biometric sign-in is offered, and its close goes on as "not now".
        StartTest.idleUntil(() -> biometricOffer(reset) != null && biometricOffer(reset).getView() != null);
        // The offer is identified by its popup type before its buttons are checked.
        assertEquals("BIOMETIRC_AUTH_ENABLE_SUGGEST", biometricOffer(reset).getPopupType());
        View offer = biometricOffer(reset).requireView();
        assertFalse("no Cancel shows", offer.findViewById(R.id.btnCancel).isShown());
        assertTrue(offer.findViewById(R.id.ibClose).isShown());
        offer.findViewById(R.id.ibClose).performClick();
        UserPreferences prefs = new UserPreferences(app);
        StartTest.idleUntil(() -> prefs.isLoggedIn() && !(StartTest.currentScreen(activity) instanceof ForgotResultOTPFragment));
        assertFalse("the close leaves the new-password screen", StartTest.currentScreen(activity) instanceof ForgotResultOTPFragment);
        assertTrue("the user ends signed in", prefs.isLoggedIn());
        // A fresh sign-in with the new password returns a non-empty token, so the server stored
        // it.
        assertFalse("the server holds the new password", StartTest.signIn(backend, "0912345678", "matkhau7").isEmpty());
    }

    @Test
    public void aScreenTurnedWhileTheNewPasswordIsSentStillLeavesOnceSignedIn() throws Exception {
        AccountSteps.newAccount(backend, "0912000777", "matkhau5");
        Application app = RuntimeEnvironment.getApplication();
        ShadowBiometricManager sensor = Shadow.extract(app.getSystemService(BiometricManager.class));
        sensor.setCanAuthenticate(true);
        sensor.setAuthenticatorType(BiometricManager.Authenticators.BIOMETRIC_STRONG);
        DorviVioActivity activity = AccountSteps.launch();
        startWithPhone(openSignIn(activity), "0912000777");
        AccountSteps.await(activity, LoginFragment.class).requireView().findViewById(R.id.tvForgotPassword).performClick();
        AuthenOtpFragment otp = AccountSteps.await(activity, AuthenOtpFragment.class);
        AccountSteps.typeOtp(otp.requireView(), AccountSteps.sentCode("0912000777", "forgot"));
        ForgotResultOTPFragment reset = AccountSteps.await(activity, ForgotResultOTPFragment.class);
        ((CustomInput) reset.requireView().findViewById(R.id.etPassword)).getInputTextView().setText("matkhau8");
        ((CustomInput) reset.requireView().findViewById(R.id.etConfirmPassword)).getInputTextView().setText("matkhau8");
        // Holds the otp/confirm reply for 2000 ms, so the recreation below happens before the
        // answer arrives.
        backend.delayNext("backend/user/v2/otp/confirm", 2000);
        reset.requireView().findViewById(R.id.btnOk).performClick();
        // Dark mode turns on before the answer and recreates the screen, which never saw the password typed.
        DorviVioActivity recreated = StartTest.turn("+night");
        UserPreferences prefs = new UserPreferences(app);
        // Polls on the recreated activity, since the one launched earlier is gone after the turn.
        StartTest.idleUntil(() -> prefs.isLoggedIn() && !(StartTest.currentScreen(recreated) instanceof ForgotResultOTPFragment));
        assertTrue("the user ends signed in", prefs.isLoggedIn());
        assertFalse("the sign-in leaves the new-password screen", StartTest.currentScreen(recreated) instanceof ForgotResultOTPFragment);
    }

    @Test
    public void aReplyLostOnTheWayShowsTheGenericErrorOnTheCheckAndTheLogin() throws Exception {
        AccountSteps.newAccount(backend, "0912000888", "matkhau5");
        String generic = RuntimeEnvironment.getApplication().getString(R.string.multi_profile_error_msg);
        DorviVioActivity activity = AccountSteps.launch();
        RegisterAccountOrLoginFragment screen = openSignIn(activity);
        ShadowToast.reset();
        // Cuts off the next register reply; 0912000889 is not the account made above, so the
        // register check is the call that breaks.
        backend.truncateNext("backend/user/v2/register");
        startWithPhone(screen, "0912000889");
        StartTest.idleUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("a new number's check", generic, ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        // Cuts off the next login reply, using the account that does exist.
        backend.truncateNext("backend/user/v2/login");
        logInWithPassword(activity, "0912000888", "matkhau5");
        StartTest.idleUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("the login", generic, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aDeletedAccountIsOfferedItsRestoreWhichCloseDropsAndRestoreBringsBack() throws Exception {
        // The day is read both before and after the flow, so a run that crosses midnight still
        // matches one of them.
        String day = today();
        deletedElsewhere("0987650021", "matkhau4");
        Application app = RuntimeEnvironment.getApplication();
        UserPreferences prefs = new UserPreferences(app);
        DorviVioActivity activity = AccountSteps.launch();

        LoginFragment login = logInWithPassword(activity, "0987650021", "matkhau4");
        PopupDialogFragment restore = restorePopup(login);
        String message = ((TextView) restore.requireView().findViewById(R.id.tvMessage)).getText().toString();
        assertTrue("the popup tells when it was deleted: " + message, message.contains(day) || message.contains(today()));
        restore.requireView().findViewById(R.id.ivClose).performClick();
        StartTest.idleUntil(() -> StartTest.currentScreen(activity) instanceof RegisterAccountOrLoginFragment);
        assertFalse("close drops the deleted account's sign-in", prefs.isLoggedIn());
        // The two tokens joined give "" only if both are empty.
        assertEquals("and its tokens", "", prefs.getAccessToken() + prefs.getRefreshToken());

        login = logInWithPassword(activity, "0987650021", "matkhau4");
        // btnTop restores the account: an OTP sent for "restore" is typed, and the server then
        // reports it as not deleted.
        restorePopup(login).requireView().findViewById(R.id.btnTop).performClick();
        AuthenOtpFragment otp = AccountSteps.await(activity, AuthenOtpFragment.class);
        AccountSteps.typeOtp(otp.requireView(), AccountSteps.sentCode("0987650021", "restore"));
        StartTest.idleUntil(() -> prefs.isLoggedIn());
        assertTrue(prefs.isLoggedIn());
        assertFalse("restored on the server", AccountSteps.call(backend, "GET", "backend/user/v2/me/delete", prefs.getAccessToken(), null)
                .getAsJsonObject("result").get("deleted").getAsBoolean());
    }

    @Test
    public void aRestoreCodeAskedAgainWithinTheMinuteShowsWhenItMayBeAsked() throws Exception {
        // Uses a new phone number so this restore request does not meet the earlier test's
        // account.
        String token = deletedElsewhere("0987650022", "matkhau4");
        // The other device has just asked for the restore code too.
        AccountSteps.call(backend, "POST", "backend/user/v2/me/restore", token, "{}");
        String day = today();
        DorviVioActivity activity = AccountSteps.launch();
        restorePopup(logInWithPassword(activity, "0987650022", "matkhau4")).requireView().findViewById(R.id.btnTop).performClick();
        AuthenOtpFragment otp = AccountSteps.await(activity, AuthenOtpFragment.class);
        TextView notice = otp.requireView().findViewById(R.id.tvOutOfOtp);
        StartTest.idleUntil(notice::isShown);
        // The notice must carry today's date, taken before or after the flow.
        assertTrue("4010 tells the time a code may be asked again: " + notice.getText(),
                notice.getText().toString().contains(day) || notice.getText().toString().contains(today()));
    }

    /** Today as the app writes a date (dd/MM/yyyy). */
    private static String today() {
        // Formats with the default time zone and locale.
        return new java.text.SimpleDateFormat("dd/MM/yyyy").format(new java.util.Date());
    }

    /**
     * A new account deleted on another device (DELETE backend/user/v2/me, then its OTP); a token of
     * that device's new sign-in.
     */
    private static String deletedElsewhere(String phone, String password) throws Exception {
        AccountSteps.newAccount(backend, phone, password);
        // The login body is built by string concatenation; the phone and password go in as given.
        String login = "{\"username\":\"" + phone + "\",\"password\":\"" + password + "\"}";
        String token = AccountSteps.call(backend, "POST", "backend/user/v2/login", null, login)
                .getAsJsonObject("result").get("access_token").getAsString();
        // Deleting returns a confirmation_no, which is confirmed with the OTP sent for "delete".
        String no = AccountSteps.call(backend, "DELETE", "backend/user/v2/me", token, null).getAsJsonObject("result").get("confirmation_no").getAsString();
        AccountSteps.call(backend, "POST", "backend/user/v2/otp/confirm", token, "{\"confirmation_no\":\"" + no + "\",\"code\":\""
                + AccountSteps.sentCode(phone, "delete") + "\"}");
        // Signs in again after the deletion and returns that token; the restore-code test uses it
        // to ask for a restore first.
        return AccountSteps.call(backend, "POST", "backend/user/v2/login", null, login).getAsJsonObject("result").get("access_token").getAsString();
    }

    private static LoginFragment logInWithPassword(DorviVioActivity activity, String phone, String password) throws Exception {
        // Reuses the register-or-login screen when it is already showing, as it is after the
        // restore popup is closed; otherwise it opens the screen from the account tab.
        RegisterAccountOrLoginFragment screen = StartTest.currentScreen(activity) instanceof RegisterAccountOrLoginFragment
                ? (RegisterAccountOrLoginFragment) StartTest.currentScreen(activity) : openSignIn(activity);
        screen.toggleLoginLayout(false);
        startWithPhone(screen, phone);
        LoginFragment login = AccountSteps.await(activity, LoginFragment.class);
        ((CustomInput) login.requireView().findViewById(R.id.etPass)).getInputTextView().setText(password);
        // Only taps Login; callers wait for its outcome themselves.
        login.requireView().findViewById(R.id.btnLogin).performClick();
        return login;
    }

    private static PopupDialog biometricOffer(ForgotResultOTPFragment screen) {
        // Returns the first PopupDialog child of the reset screen, or null while none has been
        // added.
        for (Fragment f : screen.getChildFragmentManager().getFragments()) if (f instanceof PopupDialog) return (PopupDialog) f;
        return null;
    }

    private static PopupDialogFragment restorePopup(LoginFragment login) throws Exception {
        // Waits for the child fragment tagged "dialog", then fails unless it is the restore popup.
        StartTest.idleUntil(() -> login.getChildFragmentManager().findFragmentByTag("dialog") != null);
        PopupDialogFragment popup = (PopupDialogFragment) login.getChildFragmentManager().findFragmentByTag("dialog");
        assertEquals("RESTORE_ACCOUNT", popup.popupType);
        return popup;
    }
}
