/*
 * Tests the guest sign-up path from the account tab through the OTP screen to create-password and
 * sign-in, against one BackendServer per class. startBackend tees System.out into a shared buffer
 * before the server starts, so sentCode can pull the latest register code the server printed for a
 * number; stopBackend undoes the tee. openOtpScreen walks the navigation screen by screen by
 * polling the nav host's primary fragment, and type fills the OTP boxes one digit each. Each test
 * registers its own phone number, so codes and accounts do not collide on the shared server.
 */
package dorvivio.phim.tv.ui.user.authenotp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.hardware.biometrics.BiometricManager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.navigation.NavBackStackEntry;
import androidx.navigation.fragment.NavHostFragment;

import com.facebook.internal.FacebookInitProvider;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import dorvivio.phim.tv.DorviVioApplication;
import dorvivio.phim.tv.R;
import dorvivio.phim.tv.StartTest;
import app.popup.PopupDialog;
import app.prefs.UserPreferences;
import dorvivio.phim.tv.customview.otptextview.CustomOtpEditText;
import dorvivio.phim.tv.shared.ui.mobile.textinputlayout.CustomInput;
import dorvivio.phim.tv.ui.user.AccountFragment;
import dorvivio.phim.tv.ui.user.register_or_login.CreatePasswordFragment;
import dorvivio.phim.tv.ui.user.register_or_login.RegisterAccountOrLoginFragment;
import dorvivio.phim.tv.ui.user.register_or_login.RegisterOrLoginTest;
import dorvivio.phim.tv.v2.DorviVioActivity;
import stubs.backend.BackendServer;

/**
 * A guest signs up with a phone number: account tab, "sign in / sign up", the phone number, the
 * OTP screen; the code the stand-in sent (its log plays the SMS) typed into the OTP boxes is
 * validated by the server and leads on to create-password (AuthenOtpHandler's register kinds).
 */
@RunWith(RobolectricTestRunner.class)
public class AuthenOtpTest {
    private static BackendServer backend;
    /**
     * Written on whatever thread prints and read by the tests, so every access locks on it.
     */
    private static final ByteArrayOutputStream log = new ByteArrayOutputStream();
    /**
     * The real stdout, kept to pass output through and to restore it at the end.
     */
    private static PrintStream out;

    @BeforeClass
    public static void startBackend() {
        out = System.out;
        // The stand-in logs each OTP it sends; the test reads it there, as the user reads the SMS.
        System.setOut(new PrintStream(new OutputStream() {
            // Each byte goes to the real stdout first, then into the buffer under its lock; the
            // outer stream flushes automatically.
            @Override public void write(int b) { out.write(b); synchronized (log) { log.write(b); } }
        }, true));
        backend = BackendServer.start(0);
        StartTest.pointAppAt(backend);
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
        // Restored only after the server stops, so its last output still passes through the tee.
        System.setOut(out);
        System.clearProperty(DorviVioApplication.CONFIG_PROPERTY);
    }

    @After
    public void closeLaunch() {
        StartTest.close();
    }

    private static Fragment currentScreen(DorviVioActivity activity) {
        // The current screen is the nav host's primary navigation fragment, not a fragment of the
        // activity's own manager.
        NavHostFragment host = (NavHostFragment) activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        return host.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    private static String sentCode(String phone) {
        synchronized (log) {
            // Matches lines of the form "[stub] OTP for <phone> (register): <digits>"; codes of
            // other kinds are ignored.
            Matcher m = Pattern.compile("\\[stub\\] OTP for " + phone + " \\(register\\): (\\d+)").matcher(log.toString());
            String code = null;
            while (m.find()) code = m.group(1);
            return code;
        }
    }

    /** From the app's start as a guest: the account tab, sign-up, the phone number, the OTP screen. */
    private static AuthenOtpFragment openOtpScreen(DorviVioActivity activity, String phone) throws Exception {
        activity.findViewById(R.id.btn_profile).performClick();
        // Waits for the view and its sign-in button, not just the fragment type, since the view is
        // created after the fragment becomes current.
        StartTest.idleUntil(() -> currentScreen(activity) instanceof AccountFragment
                && currentScreen(activity).getView() != null
                && currentScreen(activity).getView().findViewById(R.id.tvSignInSignUp) != null);
        currentScreen(activity).requireView().findViewById(R.id.tvSignInSignUp).performClick();
        StartTest.idleUntil(() -> currentScreen(activity) instanceof RegisterAccountOrLoginFragment
                && currentScreen(activity).getView() != null);
        RegisterOrLoginTest.startWithPhone((RegisterAccountOrLoginFragment) currentScreen(activity), phone);
        StartTest.idleUntil(() -> currentScreen(activity) instanceof AuthenOtpFragment
                && currentScreen(activity).getView() != null);
        // Also checks that the nav controller's destination is the OTP screen itself.
        assertEquals(R.id.authenOtpFragment, activity.getNavController().getCurrentDestination().getId());
        return (AuthenOtpFragment) currentScreen(activity);
    }

    private static void type(CustomOtpEditText boxes, String code) {
        // One character per box, in order; a code longer than the box list throws
        // IndexOutOfBoundsException.
        for (int i = 0; i < code.length(); i++) boxes.getEdtList().get(i).setText(String.valueOf(code.charAt(i)));
    }

    @Test
    public void signUpCodeFromTheSmsLeadsToCreatePassword() throws Exception {
        // Android creates the manifest's FacebookInitProvider at process start; Robolectric does not.
        Robolectric.setupContentProvider(FacebookInitProvider.class, "dorvivio.phim.tv.FacebookInitProvider");
        DorviVioActivity activity = StartTest.launch();
        AuthenOtpFragment otp = openOtpScreen(activity, "0987650001");
        String code = sentCode("0987650001");
        assertNotNull("the stand-in sent a code", code);
        CustomOtpEditText boxes = otp.requireView().findViewById(R.id.edt_otp);
        // The screen must show exactly one box per digit of the code sent.
        assertEquals(code.length(), boxes.getDigitCount());

        type(boxes, code);
        // Nothing is clicked after typing, so filling the last box is what sends the code.
        StartTest.idleUntil(() -> activity.getNavController().getCurrentDestination().getId() == R.id.createPasswordFragment);

        assertEquals(R.id.createPasswordFragment, activity.getNavController().getCurrentDestination().getId());
        NavBackStackEntry entry = activity.getNavController().getCurrentBackStackEntry();
        // The code, the number the view model holds, and the typed number are passed on as the
        // OTP, CONFIRMATION_NO and USER_NAME arguments.
        assertEquals(code, entry.getArguments().getString("OTP"));
        assertEquals(otp.getAuthenOtpViewModel().phone, entry.getArguments().getString("CONFIRMATION_NO"));
        assertEquals("0987650001", entry.getArguments().getString("USER_NAME"));
    }

    @Test
    public void wrongCodeShowsTheServersErrorAndEmptiesTheBoxes() throws Exception {
        Robolectric.setupContentProvider(FacebookInitProvider.class, "dorvivio.phim.tv.FacebookInitProvider");
        DorviVioActivity activity = StartTest.launch();
        AuthenOtpFragment otp = openOtpScreen(activity, "0987650002");
        String code = sentCode("0987650002");
        assertNotNull("the stand-in sent a code", code);
        // Adds one to the first digit mod 10 and keeps the rest, so the code keeps its length but
        // always differs: 482913 becomes 582913, and a leading 9 becomes 0.
        String wrong = String.valueOf((Integer.parseInt(code.substring(0, 1)) + 1) % 10) + code.substring(1);
        CustomOtpEditText boxes = otp.requireView().findViewById(R.id.edt_otp);
        TextView error = otp.requireView().findViewById(R.id.tv_error);

        type(boxes, wrong);
        StartTest.idleUntil(() -> error.getVisibility() == View.VISIBLE);

        assertEquals(View.VISIBLE, error.getVisibility());
        // The server's error text is shown as it is, and the screen stays on OTP.
        assertEquals("Ma OTP khong dung", error.getText().toString());
        assertEquals(R.id.authenOtpFragment, activity.getNavController().getCurrentDestination().getId());
        // Every box must be empty so the user can type again.
        for (int i = 0; i < boxes.getDigitCount(); i++) {
            assertTrue("the boxes are emptied for a new try", boxes.getEdtList().get(i).getText().toString().isEmpty());
        }
    }
    @Test
    public void createPasswordChecksItsFieldsThenSignsTheNewUserIn() throws Exception {
        Robolectric.setupContentProvider(FacebookInitProvider.class, "dorvivio.phim.tv.FacebookInitProvider");
        DorviVioActivity activity = StartTest.launch();
        AuthenOtpFragment otp = openOtpScreen(activity, "0987650003");
        type(otp.requireView().findViewById(R.id.edt_otp), sentCode("0987650003"));
        StartTest.idleUntil(() -> currentScreen(activity) instanceof CreatePasswordFragment && currentScreen(activity).getView() != null);
        View form = currentScreen(activity).requireView();
        CustomInput pass = form.findViewById(R.id.etPass);
        CustomInput confirm = form.findViewById(R.id.etPassConfirm);
        View register = form.findViewById(R.id.btnRegister);
        assertEquals(activity.getString(R.string.register), ((TextView) register).getText().toString());

        // Five characters: the IME done action on the confirm field checks the length and toasts
        // msg_length_password, with the terms box not ticked.
        pass.getInputTextView().setText("abc12");
        confirm.getInputTextView().setText("abc12");
        confirm.getInputTextView().onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals(activity.getString(R.string.msg_length_password), ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        ((android.widget.CompoundButton) form.findViewById(R.id.cbAgree)).setChecked(true);
        // With the terms ticked, the register click makes the same length check.
        register.performClick();
        assertEquals("Register checks the lengths too", activity.getString(R.string.msg_length_password), ShadowToast.getTextOfLatestToast());
        ((android.widget.CompoundButton) form.findViewById(R.id.cbAgree)).setChecked(false);

        pass.getInputTextView().setText("matkhau5");
        confirm.getInputTextView().setText("matkhau6");
        // Unticked terms keep register disabled even though both fields are long enough.
        assertFalse("the terms box is not ticked", register.isEnabled());
        ((android.widget.CompoundButton) form.findViewById(R.id.cbAgree)).setChecked(true);
        assertTrue(register.isEnabled());
        register.performClick();
        // The mismatch is caught on click and shown as the confirm field's error.
        assertEquals(activity.getString(R.string.input_error_re_enter_password), confirm.getTextError());

        confirm.getInputTextView().setText("matkhau5");
        register.performClick();
        // Reads the app's stored sign-in state through the application context.
        UserPreferences prefs = new UserPreferences(RuntimeEnvironment.getApplication());
        StartTest.idleUntil(() -> prefs.isLoggedIn());
        assertTrue("signed in with the new account", prefs.isLoggedIn());
        // A non-empty token from signing in with the chosen password shows the account was created
        // with it.
        assertFalse("the server holds the new password", StartTest.signIn(backend, "0987650003", "matkhau5").isEmpty());
    }

    @Test
    public void aReplyLostOnTheWayShowsTheCreatePasswordError() throws Exception {
        Robolectric.setupContentProvider(FacebookInitProvider.class, "dorvivio.phim.tv.FacebookInitProvider");
        DorviVioActivity activity = StartTest.launch();
        AuthenOtpFragment otp = openOtpScreen(activity, "0987650005");
        type(otp.requireView().findViewById(R.id.edt_otp), sentCode("0987650005"));
        StartTest.idleUntil(() -> currentScreen(activity) instanceof CreatePasswordFragment && currentScreen(activity).getView() != null);
        View form = currentScreen(activity).requireView();
        ((CustomInput) form.findViewById(R.id.etPass)).getInputTextView().setText("matkhau5");
        ((CustomInput) form.findViewById(R.id.etPassConfirm)).getInputTextView().setText("matkhau5");
        ((android.widget.CompoundButton) form.findViewById(R.id.cbAgree)).setChecked(true);
        // The confirm endpoint's next reply is cut short; the form must show its error view and
        // the generic toast.
        backend.truncateNext("backend/user/v2/otp/confirm");
        form.findViewById(R.id.btnRegister).performClick();
        View error = form.findViewById(R.id.tvErrorMsg);
        StartTest.idleUntil(error::isShown);
        assertTrue("the screen shows its error", error.isShown());
        assertEquals(activity.getString(R.string.multi_profile_error_msg), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aDeviceWithAFingerprintIsOfferedBiometricSignInAndNotNowGoesOn() throws Exception {
        backend.guestFlowForNewAccounts(false); // a new user asked for the guest flow is not offered it (GenrePersonalizeTest)
        // Makes the device report a strong biometric it can use, before launch, so the app offers
        // biometric sign-in after sign-up.
        ShadowBiometricManager sensor = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(BiometricManager.class));
        sensor.setCanAuthenticate(true);
        sensor.setAuthenticatorType(BiometricManager.Authenticators.BIOMETRIC_STRONG);
        Robolectric.setupContentProvider(FacebookInitProvider.class, "dorvivio.phim.tv.FacebookInitProvider");
        DorviVioActivity activity = StartTest.launch();
        AuthenOtpFragment otp = openOtpScreen(activity, "0987650004");
        type(otp.requireView().findViewById(R.id.edt_otp), sentCode("0987650004"));
        StartTest.idleUntil(() -> currentScreen(activity) instanceof CreatePasswordFragment && currentScreen(activity).getView() != null);
        CreatePasswordFragment create = (CreatePasswordFragment) currentScreen(activity);
        View form = create.requireView();
        ((CustomInput) form.findViewById(R.id.etPass)).getInputTextView().setText("matkhau5");
        ((CustomInput) form.findViewById(R.id.etPassConfirm)).getInputTextView().setText("matkhau5");
        ((android.widget.CompoundButton) form.findViewById(R.id.cbAgree)).setChecked(true);
        form.findViewById(R.id.btnRegister).performClick();
        // Polls until the popup is attached and its view exists before its type is read.
        StartTest.idleUntil(() -> offer(create) != null && offer(create).getView() != null);
        // The popup type string is compared exactly as spelled.
        assertEquals("BIOMETIRC_AUTH_ENABLE_SUGGEST", offer(create).getPopupType());

        View offer = offer(create).requireView();
        // The offer shows only its close icon; Cancel stays hidden.
        assertFalse("no Cancel shows", offer.findViewById(R.id.btnCancel).isShown());
        assertTrue(offer.findViewById(R.id.ibClose).isShown());
        offer.findViewById(R.id.ibClose).performClick();
        StartTest.idleUntil(() -> !(currentScreen(activity) instanceof CreatePasswordFragment));
        assertFalse("the offer's close goes on from sign-up, as not now", currentScreen(activity) instanceof CreatePasswordFragment);
        backend.guestFlowForNewAccounts(true);
    }

    /**
     * The first PopupDialog among the screen's child fragments, or null while none is shown yet.
     */
    private static PopupDialog offer(CreatePasswordFragment screen) {
        for (Fragment f : screen.getChildFragmentManager().getFragments()) if (f instanceof PopupDialog) return (PopupDialog) f;
        return null;
    }
}
