/*
 * Tests the biometric switch in the app settings against a local BackendServer, with Robolectric's
 * biometric shadows standing in for the sensor. In the first test, switching it on asks for the
 * password in a popup. A short password keeps the continue button off, a wrong one shows the
 * server's error, and the right one brings up a biometric prompt. A successful prompt stores an
 * encrypted credential and checks the switch. In the second test, a device with no enrolled
 * fingers makes the settings screen drop a stored credential while the phone and email stay.
 * shownPopup finds the popup among the nav host's child fragments.
 */
package dorvivio.phim.tv.ui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.biometrics.BiometricManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowBiometricPrompt;

import app.prefs.UserPreferences;
import dorvivio.phim.tv.DorviVioApplication;
import dorvivio.phim.tv.R;
import dorvivio.phim.tv.StartTest;
import dorvivio.phim.tv.shared.ui.mobile.textinputlayout.CustomInput;
import dorvivio.phim.tv.ui.more.SettingAppFragment;
import dorvivio.phim.tv.ui.popup.pass_input.PopupPasswordInput;
import dorvivio.phim.tv.v2.DorviVioActivity;
import stubs.backend.BackendServer;

/** Turning biometric sign-in on in the app settings: the password is checked again, then the finger, then the kept credential. */
@RunWith(RobolectricTestRunner.class)
public class BiometricLoginTest {
    private static BackendServer backend;

    @BeforeClass
    public static void startBackend() {
        backend = BackendServer.start(0);
        StartTest.pointAppAt(backend);
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
        System.clearProperty(DorviVioApplication.CONFIG_PROPERTY);
    }

    @After
    public void closeApp() {
        StartTest.close();
    }

    @Test
    public void thePasswordIsCheckedAgainThenTheFingerTurnsItOn() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // A device with a fingerprint enrolled.
        ShadowBiometricManager sensor = Shadow.extract(app.getSystemService(BiometricManager.class));
        // The sensor can authenticate and reports a strong biometric type.
        sensor.setCanAuthenticate(true);
        sensor.setAuthenticatorType(BiometricManager.Authenticators.BIOMETRIC_STRONG);
        // Signed in with the phone and password on an earlier run (the app kept the method then).
        StartTest.signIn(backend, "0901234567", "matkhau1");
        UserPreferences prefs = new UserPreferences(app);
        // The stored login method is set before launch, so the settings screen sees a phone
        // sign-in.
        prefs.setLoginMethod("phone");
        DorviVioActivity activity = AccountSteps.launch();
        AccountSteps.tapRow(AccountSteps.openAccount(activity).requireView().findViewById(R.id.rv), "menu_setting_app");
        View settings = AccountSteps.await(activity, SettingAppFragment.class).requireView();
        CompoundButton toggle = settings.findViewById(R.id.sw_biometric);
        // isShown is true only if the row and all its ancestors are visible.
        assertTrue("the biometric row is offered", settings.findViewById(R.id.rlBiometric).isShown());
        assertFalse(toggle.isChecked());

        // A single ACTION_UP at (0,0) is sent as a touch on the switch, and the test then expects
        // the password popup instead of the switch becoming checked right away.
        toggle.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        PopupPasswordInput[] popup = new PopupPasswordInput[1];
        // Waits until the popup fragment exists and has its view, since it is added by a fragment
        // transaction.
        StartTest.idleUntil(() -> (popup[0] = shownPopup(activity)) != null && popup[0].getView() != null);
        View form = popup[0].requireView();
        CustomInput password = form.findViewById(R.id.input_pass);
        View confirm = form.findViewById(R.id.btn_continue);
        assertEquals(app.getString(R.string.str_continue), ((TextView) confirm).getText().toString());
        // Five characters, one below the six the button needs.
        password.getInputTextView().setText("matkh");
        assertFalse("below 6 characters", confirm.isEnabled());
        password.getInputTextView().setText("matkhau9");
        // Runs the pending layout, so the widths read below are real.
        shadowOf(Looper.getMainLooper()).idle();
        // The popup is as wide as the app's popups (or the window), not its button, and the typed password shows in it
        TextView typed = password.getInputTextView();
        // The expected width is the smaller of the popup dimension and the window. For example, a
        // 900px dimension in a 720px-wide window gives 720.
        int popupWidth = Math.min(app.getResources().getDimensionPixelSize(R.dimen.w_default_popup), activity.getWindow().getDecorView().getWidth());
        assertTrue("the popup is as wide as the app's popups", popup[0].requireDialog().getWindow().getDecorView().getWidth() >= popupWidth);
        // The text's room is the field's width minus its total left and right padding, which
        // includes the icons beside the text.
        int room = typed.getWidth() - typed.getTotalPaddingLeft() - typed.getTotalPaddingRight();
        assertTrue("the field has room beside its icons", room > confirm.getWidth());
        // Both a non-zero line width and a single line are required, so text that was empty or
        // wrapped would fail.
        assertTrue("the typed password fits in that room", typed.getLayout().getLineWidth(0) > 0
                && typed.getLayout().getLineWidth(0) <= room && typed.getLayout().getLineCount() == 1);
        // First try with the wrong password.
        confirm.performClick();
        TextView error = form.findViewById(R.id.tv_error_msg);
        // The error comes back from the server asynchronously, so the test waits for it.
        StartTest.idleUntil(() -> error.getText().length() > 0);
        assertEquals("the server's answer to the wrong password", "Mat khau khong dung", error.getText().toString());

        password.getInputTextView().setText("matkhau1");
        confirm.performClick();
        // The right password leads on to the system biometric prompt, which appears
        // asynchronously.
        StartTest.idleUntil(() -> ShadowBiometricPrompt.getCurrentPrompt() != null);
        // The shadow completes the prompt as a successful fingerprint.
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        StartTest.idleUntil(() -> !prefs.getBiometricEncryptedCredential().isEmpty());
        assertFalse("the encrypted password is kept", prefs.getBiometricEncryptedCredential().isEmpty());
        // The stored value must not contain the password as plain text.
        assertFalse("not the password itself", prefs.getBiometricEncryptedCredential().contains("matkhau1"));
        assertTrue(toggle.isChecked());
    }

    @Test
    public void fingersRemovedFromTheDeviceForgetTheCredentialButKeepThePhoneAndEmail() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // A device whose fingerprints were all removed: the sensor needs setting up again.
        ShadowBiometricManager sensor = Shadow.extract(app.getSystemService(BiometricManager.class));
        sensor.setAuthenticatorType(BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED);
        StartTest.signIn(backend, "0901234567", "matkhau1");
        UserPreferences prefs = new UserPreferences(app);
        prefs.setLoginMethod("phone");
        prefs.setUserMobile("0901234567");
        prefs.setUserEmail("an@example.com");
        // A credential is stored in advance, so the test can see it being cleared.
        prefs.setBiometricEncryptedCredential("kept-credential");
        DorviVioActivity activity = AccountSteps.launch();
        AccountSteps.tapRow(AccountSteps.openAccount(activity).requireView().findViewById(R.id.rv), "menu_setting_app");
        // The check runs when the settings screen opens; nothing else is done before the
        // assertions.
        View settings = AccountSteps.await(activity, SettingAppFragment.class).requireView();

        assertEquals("0901234567", prefs.getUserMobile());
        assertEquals("an@example.com", prefs.getUserEmail());
        // Only the credential is emptied, while the mobile and email above stay.
        assertEquals("", prefs.getBiometricEncryptedCredential());
        assertFalse(((CompoundButton) settings.findViewById(R.id.sw_biometric)).isChecked());
    }

    /**
     * Idles the main looper first, so that pending fragment transactions are committed. It then
     * returns the first PopupPasswordInput among the nav host's child fragments, or null if there
     * is none yet, which lets idleUntil poll it.
     */
    private static PopupPasswordInput shownPopup(DorviVioActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        Fragment host = activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        for (Fragment f : host.getChildFragmentManager().getFragments())
            if (f instanceof PopupPasswordInput) return (PopupPasswordInput) f;
        return null;
    }
}
