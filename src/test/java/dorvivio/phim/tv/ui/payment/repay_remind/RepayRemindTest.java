/*
 * Checks the renewal reminder shown on home after a VIP whose package is ending signs in, then
 * that Renew opens payment. Before the tests, the app and the remote config URL property both
 * point at the local backend, and both properties are cleared afterwards. The single test signs in
 * with phone and password, waits on the lobby, taps a PIN-protected profile, then waits for the
 * reminder screen. Finally it closes the app while capturing System.err, to check that the
 * reminder's teardown prints no "already registered" message.
 */
package dorvivio.phim.tv.ui.payment.repay_remind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.TextView;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.RuntimeEnvironment;

import dorvivio.phim.tv.DorviVioApplication;
import dorvivio.phim.tv.R;
import dorvivio.phim.tv.StartTest;
import dorvivio.phim.tv.shared.ui.mobile.textinputlayout.CustomInput;
import dorvivio.phim.tv.ui.user.AccountSteps;
import dorvivio.phim.tv.ui.user.multi_profile.InputPinFragment;
import dorvivio.phim.tv.ui.user.multi_profile.LobbyFragment;
import dorvivio.phim.tv.ui.user.multi_profile.LobbyTest;
import dorvivio.phim.tv.ui.user.register_or_login.LoginFragment;
import dorvivio.phim.tv.ui.user.register_or_login.RegisterOrLoginTest;
import dorvivio.phim.tv.v2.DorviVioActivity;
import stubs.backend.BackendServer;

/**
 * The renewal reminder: a VIP whose package ends within the week (GET
 * backend/billing/payment-conversion/repay-notification) signs in with the password, picks the
 * profile in the lobby, and home opens the reminder (remote config key_conversion_trigger); Renew
 * opens payment.
 */
@RunWith(RobolectricTestRunner.class)
public class RepayRemindTest {
    /**
     * Name of the system property that holds the remote config address; it is set before the tests
     * and cleared after them.
     */
    private static final String REMOTE_CONFIG_URL = "stubs.remoteconfig.url";
    private static BackendServer backend;

    @BeforeClass
    public static void startBackend() {
        backend = BackendServer.start(0);
        StartTest.pointAppAt(backend);
        // The remote config is fetched from the backend's firebase/remote-config path, so the
        // reminder's key_conversion_trigger comes from that server.
        System.setProperty(REMOTE_CONFIG_URL, backend.baseUrl() + "firebase/remote-config");
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
        System.clearProperty(DorviVioApplication.CONFIG_PROPERTY);
        // Cleared along with the configuration property so that later test classes in the same JVM
        // do not fetch from this server.
        System.clearProperty(REMOTE_CONFIG_URL);
    }

    @After
    public void closeApp() {
        StartTest.close();
    }

    @Test
    public void aVipSignedInWithThePasswordIsRemindedOnHomeAndRenewOpensPayment() throws Exception {
        DorviVioActivity activity = AccountSteps.launch();
        // This phone number belongs to a VIP whose package the backend reports as ending soon.
        RegisterOrLoginTest.startWithPhone(RegisterOrLoginTest.openSignIn(activity), "0912345678");
        LoginFragment login = AccountSteps.await(activity, LoginFragment.class);
        ((CustomInput) login.requireView().findViewById(R.id.etPass)).getInputTextView().setText("matkhau2");
        login.requireView().findViewById(R.id.btnLogin).performClick();

        LobbyFragment lobby = LobbyTest.screen(activity, LobbyFragment.class);
        // Waits until the lobby's profile list has items before any profile is tapped.
        StartTest.idleUntil(() -> lobby.getProfileAdapter() != null && lobby.getProfileAdapter().getItemCount() > 0);
        // Gives the lobby a second to settle, with the looper idled, before its guideline is
        // tapped.
        LobbyTest.waitAndIdle(1000);
        // The lobby's guideline, once seen, tells of the sign-in (MP_TOAST_MESSAGE).
        lobby.requireView().findViewById(R.id.ivGuideline).performClick();
        String signedIn = RuntimeEnvironment.getApplication().getString(R.string.login_success);
        StartTest.idleUntil(() -> signedIn.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(signedIn, ShadowToast.getTextOfLatestToast());
        // Profile "Binh" is PIN-protected, so tapping it opens the PIN screen.
        LobbyTest.tapProfile(lobby, "Binh");
        InputPinFragment pin = LobbyTest.screen(activity, InputPinFragment.class);
        LobbyTest.typePin(pin.requireView().findViewById(R.id.edt_input_pin), "0000");
        pin.requireView().findViewById(R.id.btnConfirm).performClick();

        RepayRemindFragment remind = AccountSteps.await(activity, RepayRemindFragment.class);
        // The reminder states the package and the days it has left.
        assertEquals("Goi VIP 1 thang con 3 ngay", ((TextView) remind.requireView().findViewById(R.id.tvRepayFull)).getText().toString());
        LobbyTest.waitAndIdle(1000);
        // Renew is the reminder's primary button.
        remind.requireView().findViewById(R.id.btnPrimaryFull).performClick();
        StartTest.idleUntil(() -> activity.getNavController().getCurrentDestination().getId() == R.id.paymentFragment);
        assertEquals(R.id.paymentFragment, activity.getNavController().getCurrentDestination().getId());

        // back on the reminder, the user leaves the app: the screen closes with the activity
        activity.getNavController().popBackStack();
        StartTest.idleUntil(() -> StartTest.currentScreen(activity) instanceof RepayRemindFragment);
        // System.err is swapped for a buffer only around close, and the finally block restores it
        // even if close throws.
        java.io.PrintStream err = System.err;
        java.io.ByteArrayOutputStream printed = new java.io.ByteArrayOutputStream();
        System.setErr(new java.io.PrintStream(printed, true));
        try {
            StartTest.close();
        } finally {
            System.setErr(err);
        }
        // The captured output serves as the failure message, so a failure shows what was printed.
        assertFalse(printed.toString(), printed.toString().contains("already registered"));
    }
}
