/*
 * Tests recovery from a forgotten profile PIN. Class setup tees System.out into an in-memory log,
 * so sentCode can read the reset code the backend prints. forgotPin drives the lobby to a
 * PIN-protected profile, enters five wrong PINs and follows the resulting popup to
 * ForgotPassFragment. One test covers the mailed code: too short, wrong, then right, followed by a
 * new PIN. The other checks the password's length rule and that a correct password opens the
 * new-PIN screen in FORGOT_PIN mode. System.out is restored and the server stopped after the
 * class.
 */
package dorvivio.phim.tv.ui.user.multi_profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.popup.PopupDialog;
import app.prefs.UserPreferences;
import dorvivio.phim.tv.DorviVioApplication;
import dorvivio.phim.tv.R;
import dorvivio.phim.tv.StartTest;
import dorvivio.phim.tv.shared.ui.mobile.textinputlayout.CustomInput;
import dorvivio.phim.tv.v2.DorviVioActivity;
import stubs.backend.BackendServer;

/**
 * A forgotten profile PIN: five wrong PINs offer the forgot-PIN screen (ForgotPassFragment); an
 * account without a phone gets a code (POST profiles/{id}/pin/forgot, read from the stand-in's log
 * as from the mail), one with a phone gives its password; then a new PIN, typed twice.
 */
@RunWith(RobolectricTestRunner.class)
public class ForgotPinTest {
    private static BackendServer backend;
    /**
     * Collects every byte written to System.out during the class and is never reset, which is why
     * sentCode keeps the last match.
     */
    private static final ByteArrayOutputStream log = new ByteArrayOutputStream();
    /**
     * The original System.out, which the tee forwards to and which stopBackend restores.
     */
    private static PrintStream out;

    @BeforeClass
    public static void startBackend() {
        out = System.out;
        // Each byte goes to the original stream and to the log. Writes to the log lock on log, the
        // same lock sentCode takes, so reads never overlap a write. The PrintStream autoflushes.
        System.setOut(new PrintStream(new OutputStream() {
            @Override public void write(int b) { out.write(b); synchronized (log) { log.write(b); } }
        }, true));
        backend = BackendServer.start(0);
        StartTest.pointAppAt(backend);
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
        System.setOut(out);
        System.clearProperty(DorviVioApplication.CONFIG_PROPERTY);
    }

    @After
    public void closeApp() {
        StartTest.close();
    }

    /**
     * Scans the log for lines of the form "[stub] OTP for <to> (reset_pin:...): <digits>" and
     * returns the digits of the last one, or null when there is none. The recipient is quoted so
     * that its dots match literally. If two such lines hold codes A and then B, the method returns
     * B.
     */
    private static String sentCode(String to) {
        synchronized (log) {
            Matcher m = Pattern.compile("\\[stub\\] OTP for " + Pattern.quote(to) + " \\(reset_pin:[^)]*\\): (\\d+)").matcher(log.toString());
            String code = null;
            while (m.find()) code = m.group(1);
            return code;
        }
    }

    /** The lobby, the profile, five wrong PINs, the offered forgot-PIN screen. */
    private static ForgotPassFragment forgotPin(DorviVioActivity activity, String profile) throws Exception {
        LobbyFragment lobby = LobbyTest.openLobby(activity);
        // Leaves the lobby's editing mode so that tapping the profile opens its PIN screen.
        lobby.requireView().findViewById(R.id.tvEditProfile).performClick();
        LobbyTest.waitAndIdle(1000);
        LobbyTest.tapProfile(lobby, profile);
        InputPinFragment pin = LobbyTest.screen(activity, InputPinFragment.class);
        InputPinWidget widget = pin.requireView().findViewById(R.id.edt_input_pin);
        // Five rounds: in each, Confirm must be enabled by four digits. The widget clearing marks
        // the attempt as handled, and the 700 ms idle lets the app settle before the next attempt.
        for (int i = 0; i < 5; i++) {
            LobbyTest.typePin(widget, "9999");
            assertTrue("attempt " + i, pin.requireView().findViewById(R.id.btnConfirm).isEnabled());
            pin.requireView().findViewById(R.id.btnConfirm).performClick();
            StartTest.idleUntil(() -> widget.getPinCode().isEmpty());
            LobbyTest.waitAndIdle(700);
        }
        // A one-element array lets the lambda hand out the popup it found; if several PopupDialogs
        // are present, the last one wins.
        PopupDialog[] shown = new PopupDialog[1];
        StartTest.idleUntil(() -> {
            for (Fragment f : pin.getParentFragmentManager().getFragments()) if (f instanceof PopupDialog) shown[0] = (PopupDialog) f;
            return shown[0] != null;
        });
        PopupDialog offer = shown[0];
        // The failure message lists the fragments and the fragment's failed-attempt count, to show
        // how far the five attempts got.
        assertNotNull("five wrong PINs offer the forgot-PIN screen: " + pin.getParentFragmentManager().getFragments() + " " + pin.getFailedAttempts(), offer);
        assertEquals("MULTI_PROFILE_INVALID_PIN_MAXIMUM", offer.getPopupType());
        // Cancel on this popup is the button the test follows to reach ForgotPassFragment.
        offer.requireView().findViewById(R.id.btnCancel).performClick();
        return LobbyTest.screen(activity, ForgotPassFragment.class);
    }

    /**
     * Sets the text of the CustomInput's inner field, then idles 300 ms so the fragment can update
     * Confirm's enabled state.
     */
    private static void type(ForgotPassFragment forgot, String text) {
        ((CustomInput) forgot.requireView().findViewById(R.id.inputPassWord)).getInputTextView().setText(text);
        LobbyTest.waitAndIdle(300);
    }

    @Test
    public void withoutAPhoneTheMailedCodeResetsThePin() throws Exception {
        StartTest.signIn(backend, "chi@example.com", "matkhau3");
        DorviVioActivity activity = StartTest.launch();
        ForgotPassFragment forgot = forgotPin(activity, "Dung");
        // The code is printed once the forgot-PIN request reaches the backend, so the test waits
        // for it to appear in the log.
        StartTest.idleUntil(() -> sentCode("chi@example.com") != null);
        String code = sentCode("chi@example.com");
        assertNotNull("POST profiles/{id}/pin/forgot mailed a code", code);
        View confirm = forgot.requireView().findViewById(R.id.btnConfirm);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.confirm), ((TextView) confirm).getText().toString());

        // With only three characters typed, Confirm stays disabled.
        type(forgot, code.substring(0, 3));
        assertFalse(confirm.isEnabled());
        // A wrong code of the same length, made by changing only the first digit to 9, or to 0 if
        // it already is 9: for example 4821 becomes 9821, and 9821 becomes 0821.
        String wrong = (code.charAt(0) == '9' ? "0" : "9") + code.substring(1);
        type(forgot, wrong);
        assertTrue("a code of 4 enables Confirm", confirm.isEnabled());
        confirm.performClick();
        TextView error = forgot.requireView().findViewById(R.id.tv_error);
        String invalid = RuntimeEnvironment.getApplication().getString(R.string.multi_profile_error_invalid_otp_code);
        StartTest.idleUntil(() -> error.isShown() && invalid.contentEquals(error.getText()));
        assertEquals(invalid, error.getText().toString());

        // A one-second idle before the right code is typed lets the error from the wrong code
        // settle.
        LobbyTest.waitAndIdle(1000);
        type(forgot, code);
        confirm.performClick();
        InputPinFragment newPin = LobbyTest.screen(activity, InputPinFragment.class);
        // The new PIN is typed into both the PIN field and its repeat field; only when the two
        // match does the flow go home.
        LobbyTest.typePin(newPin.requireView().findViewById(R.id.edt_input_pin), "1357");
        LobbyTest.typePin(newPin.requireView().findViewById(R.id.edt_input_pin_repeat), "1357");
        StartTest.idleUntil(() -> activity.getNavController().getCurrentDestination().getId() == R.id.homeFragment);
        assertEquals(R.id.homeFragment, activity.getNavController().getCurrentDestination().getId());
        assertEquals("the profile opens with its new PIN", "p-chi-dung",
                new UserPreferences(RuntimeEnvironment.getApplication()).getCurrentUserProfileId());
    }

    @Test
    public void withAPhoneThePasswordOfSixIsChecked() throws Exception {
        StartTest.signIn(backend, "0912345678", "matkhau2");
        DorviVioActivity activity = StartTest.launch();
        ForgotPassFragment forgot = forgotPin(activity, "Binh");
        View confirm = forgot.requireView().findViewById(R.id.btnConfirm);
        // Five characters leave Confirm disabled, while the full eight-character password enables
        // it.
        type(forgot, "matkh");
        assertFalse("5 characters are no password", confirm.isEnabled());
        type(forgot, "matkhau2");
        assertTrue(confirm.isEnabled());
        confirm.performClick();
        InputPinFragment newPin = LobbyTest.screen(activity, InputPinFragment.class);
        // The correct password opens the new-PIN screen with its view model in FORGOT_PIN mode.
        assertEquals("FORGOT_PIN", newPin.getViewModel().getPinType());
    }
}
