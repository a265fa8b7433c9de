/*
 * Runs the account-deletion flow under Robolectric against one BackendServer that serves the whole
 * class. The remote-config URL on that server is set as a system property, and the first test
 * checks that this config makes the settings screen offer deletion. Each test signs in through
 * StartTest and launches the activity through AccountSteps. It then walks from the account screen
 * to settings, the delete description and the OTP step. It checks the screens and also queries the
 * backend over HTTP. The app is closed after each test, and the server and both system properties
 * are cleared after the class.
 */
package dorvivio.phim.tv.ui.user.delete;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import java.time.Duration;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.popup.PopupDialogFragment;
import dorvivio.phim.tv.DorviVioApplication;
import dorvivio.phim.tv.R;
import dorvivio.phim.tv.StartTest;
import dorvivio.phim.tv.ui.more.SettingAppFragment;
import dorvivio.phim.tv.ui.user.AccountSteps;
import dorvivio.phim.tv.ui.user.multi_profile.LobbyTest;
import dorvivio.phim.tv.v2.DorviVioActivity;
import stubs.backend.BackendServer;

/** Deleting the signed-in account from the app settings: the content to lose, the ticked box, the SMS code. */
@RunWith(RobolectricTestRunner.class)
public class DeleteAccountTest {
    /**
     * System property key for the remote-config URL; it is set in startBackend and cleared in
     * stopBackend because system properties are shared across the whole JVM.
     */
    private static final String REMOTE_CONFIG_URL = "stubs.remoteconfig.url";
    private static BackendServer backend;

    @BeforeClass
    public static void startBackend() {
        // Runs before the backend starts and before any test, so it is already listening by the
        // time AccountSteps.sentCode reads the SMS code in the first test.
        AccountSteps.listenForSms();
        backend = BackendServer.start(0);
        StartTest.pointAppAt(backend);
        System.setProperty(REMOTE_CONFIG_URL, backend.baseUrl() + "firebase/remote-config");
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
        // Clears the application's config property along with the remote-config key, so later test
        // classes in the same JVM inherit neither.
        System.clearProperty(DorviVioApplication.CONFIG_PROPERTY);
        System.clearProperty(REMOTE_CONFIG_URL);
    }

    @After
    public void closeApp() {
        // Closing the app after every test lets each test sign in and launch from a fresh start.
        StartTest.close();
    }

    @Test
    public void deleteOnlyOnceTheBoxIsTickedThenWithTheSmsCode() throws Exception {
        // The token is kept so the backend can still be queried directly after the app's own
        // session has ended.
        String token = StartTest.signIn(backend, "0901234567", "matkhau1");
        DorviVioActivity activity = AccountSteps.launch();
        View deleteRow = openSettings(activity).requireView().findViewById(R.id.llDeleteAccount);
        assertTrue("the remote config offers deletion", deleteRow.isShown());
        deleteRow.performClick();
        DescriptionDeleteAccountFragment description = AccountSteps.await(activity, DescriptionDeleteAccountFragment.class);
        View screen = description.requireView();
        TextView delete = screen.findViewById(R.id.btnDeleteAccount);
        assertEquals(activity.getString(R.string.account_deletion), delete.getText().toString());

        // The box unticked: Delete asks for the tick and opens no OTP step.
        delete.performClick();
        // Advances the main looper by one second so the message posted by the click is on screen
        // before the window is searched.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(LobbyTest.shows(activity.getWindow().getDecorView(),
                activity.getString(R.string.account_deletion_mess_cb_could_check)));
        // No OtpDeleteAccountFragment in the parent fragment manager shows that the unticked click
        // did not move the flow forward.
        assertFalse(description.getParentFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof OtpDeleteAccountFragment));

        // Tapping the agreement text, not the checkbox itself, ticks cbAgree, as the next
        // assertion confirms.
        screen.findViewById(R.id.tvDesAgree).performClick();
        assertTrue(((CheckBox) screen.findViewById(R.id.cbAgree)).isChecked());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        delete.performClick();
        // The OTP fragment can be added before its view exists, so the wait also requires
        // getView() to be non-null before requireView is called below.
        StartTest.idleUntil(() -> description.getParentFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof OtpDeleteAccountFragment && f.getView() != null));
        // findFirst().get() cannot be empty here, because the wait above only ended once such a
        // fragment was present.
        View otp = description.getParentFragmentManager().getFragments().stream()
                .filter(f -> f instanceof OtpDeleteAccountFragment).findFirst().get().requireView();
        ((EditText) otp.findViewById(R.id.etOtp)).setText(AccountSteps.sentCode("0901234567", "delete"));
        otp.findViewById(R.id.btnConfirm).performClick();

        // Waiting for the success screen ensures the deletion request has completed before the
        // backend is queried.
        AccountSteps.await(activity, AccountDeletedSuccessfullyFragment.class);
        // The account is pending deletion (profile status 3) and the app's session has ended.
        assertEquals(3, AccountSteps.call(backend, "POST", "backend/user/v2/login", null,
                "{\"username\":\"0901234567\",\"password\":\"matkhau1\"}")
                .getAsJsonObject("result").getAsJsonObject("profile").get("status").getAsInt());
        // The old token sent to the delete endpoint must now get 409 in the body's code field;
        // this is the JSON field, not the HTTP status.
        assertEquals(409, AccountSteps.call(backend, "GET", "backend/user/v2/me/delete", token, null).get("code").getAsInt());
    }

    @Test
    public void anAccountWithoutAPhoneIsNotEligibleAndACodeAskedTooSoonShowsTheWait() throws Exception {
        // 4011: the e-mail account without a phone gets the not-eligible notice, not the description.
        StartTest.signIn(backend, "chi@example.com", "matkhau3");
        DorviVioActivity activity = AccountSteps.launch();
        SettingAppFragment settings = openSettings(activity);
        settings.requireView().findViewById(R.id.llDeleteAccount).performClick();
        // The notice is a PopupDialogFragment added to the settings fragment's child manager under
        // the tag "dialog", so the wait polls that tag.
        StartTest.idleUntil(() -> settings.getChildFragmentManager().findFragmentByTag("dialog") != null);
        assertEquals("NON_DELETE_ACCOUNT", ((PopupDialogFragment) settings.getChildFragmentManager().findFragmentByTag("dialog")).popupType);
        // Settings stays the current screen, so the not-eligible account never reaches the
        // description.
        assertTrue(StartTest.currentScreen(activity) instanceof SettingAppFragment);
        // Closes the first account's app mid-test so the second account can sign in and launch
        // afresh; the @After hook closes the second one.
        StartTest.close();

        // 4010: back from the SMS step, a new code asked within the minute shows the server's wait.
        StartTest.signIn(backend, "0904444444", "matkhau4");
        activity = AccountSteps.launch();
        openSettings(activity).requireView().findViewById(R.id.llDeleteAccount).performClick();
        DescriptionDeleteAccountFragment description = AccountSteps.await(activity, DescriptionDeleteAccountFragment.class);
        description.requireView().findViewById(R.id.tvDesAgree).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        description.requireView().findViewById(R.id.btnDeleteAccount).performClick();
        StartTest.idleUntil(() -> description.getParentFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof OtpDeleteAccountFragment && f.getView() != null));
        description.getParentFragmentManager().getFragments().stream().filter(f -> f instanceof OtpDeleteAccountFragment)
                .findFirst().get().requireView().findViewById(R.id.ivBack).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // This second request for a code comes soon after the first, so the server answers with
        // its wait instead of a new code.
        description.requireView().findViewById(R.id.btnDeleteAccount).performClick();
        View root = activity.getWindow().getDecorView();
        // Matches by prefix because only the start of the wait message is fixed by this test.
        StartTest.idleUntil(() -> shownStartingWith(root, "Vui long doi"));
        assertTrue("the wait before a new code", shownStartingWith(root, "Vui long doi"));
        // The refused request must not have opened the OTP step.
        assertFalse(description.getParentFragmentManager().getFragments().stream().anyMatch(f -> f instanceof OtpDeleteAccountFragment));
    }

    /**
     * Opens the account screen, taps the row keyed "menu_setting_app" in its list and waits for
     * SettingAppFragment; both tests enter the deletion flow this way.
     */
    private static SettingAppFragment openSettings(DorviVioActivity activity) throws Exception {
        AccountSteps.tapRow(AccountSteps.openAccount(activity).requireView().findViewById(R.id.rv), "menu_setting_app");
        return AccountSteps.await(activity, SettingAppFragment.class);
    }

    /**
     * Depth-first search for a shown TextView whose text starts with the given prefix.
     * LobbyTest.shows, by contrast, needs the whole text to match. A leaf that is neither a
     * TextView nor a ViewGroup yields false.
     */
    private static boolean shownStartingWith(View root, String text) {
        if (root instanceof TextView && ((TextView) root).getText().toString().startsWith(text) && root.isShown()) return true;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) if (shownStartingWith(((ViewGroup) root).getChildAt(i), text)) return true;
        return false;
    }
}
