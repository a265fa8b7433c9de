/*
 * Tests the kid-management screen, reached from the account screen once a main profile has been
 * chosen in the lobby. It covers the kid list, turning on report e-mails, a kid's watch history,
 * an account without an e-mail and an account without kids. One BackendServer per class serves
 * both the app and the remote config, whose URL is passed through a system property.
 * openKidManagement and fromAccount drive the UI, while exportEmail reads the backend's stored
 * setting over HTTP with the user's token. The app is closed after each test, and the server and
 * properties are cleared after the class.
 */
package dorvivio.phim.tv.ui.user.kid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import dorvivio.phim.tv.DorviVioApplication;
import dorvivio.phim.tv.R;
import dorvivio.phim.tv.StartTest;
import dorvivio.phim.tv.ui.user.AccountFragment;
import dorvivio.phim.tv.ui.user.multi_profile.LobbyFragment;
import dorvivio.phim.tv.ui.user.multi_profile.LobbyTest;
import dorvivio.phim.tv.ui.user.update_email.UpdateEmailFragment;
import dorvivio.phim.tv.v2.DorviVioActivity;
import stubs.backend.BackendServer;

/**
 * The kids' activity report from the account screen's "kid management" row (shown to the main
 * profile once it holds its profile token): the kid profiles, the report e-mail switch
 * (GET/POST export-email) and a kid's watch summaries.
 */
@RunWith(RobolectricTestRunner.class)
public class KidReportTest {
    /**
     * Shared by both tests and by exportEmail; it is started once in startBackend and stopped in
     * stopBackend.
     */
    private static BackendServer backend;

    @BeforeClass
    public static void startBackend() {
        backend = BackendServer.start(0);
        StartTest.pointAppAt(backend);
        // The remote config the app fetches at start (its multi_profile flags show the menu row).
        System.setProperty("stubs.remoteconfig.url", backend.baseUrl() + "firebase/remote-config");
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
        // Both system properties are JVM-wide, so they are cleared here so that later test classes
        // start without them.
        System.clearProperty("stubs.remoteconfig.url");
        System.clearProperty(DorviVioApplication.CONFIG_PROPERTY);
    }

    @After
    public void closeApp() {
        StartTest.close();
    }

    /** The signed-in user's main profile chosen in the lobby, then the account screen's kid management row. */
    private static KidManagementFragment openKidManagement(String mainProfile) throws Exception {
        // Launches a new activity on every call, so the caller must already have signed in, as
        // both tests do.
        DorviVioActivity activity = StartTest.launch();
        LobbyFragment lobby = LobbyTest.openLobby(activity);
        // Taps tvEditProfile to leave the lobby's editing mode, so that the profile tap below
        // opens the profile.
        lobby.requireView().findViewById(R.id.tvEditProfile).performClick();
        LobbyTest.waitAndIdle(1000);
        LobbyTest.tapProfile(lobby, mainProfile);
        // Reaching home means the chosen profile is in use; only then is the profile button tapped
        // to open the account screen.
        StartTest.idleUntil(() -> activity.getNavController().getCurrentDestination().getId() == R.id.homeFragment);
        activity.findViewById(R.id.btn_profile).performClick();
        return fromAccount(activity);
    }

    /** The account screen's kid management row. */
    private static KidManagementFragment fromAccount(DorviVioActivity activity) throws Exception {
        AccountFragment account = LobbyTest.screen(activity, AccountFragment.class);
        RecyclerView rows = account.requireView().findViewById(R.id.rv);
        // The row is found by its localized title from resources, so the match follows the string
        // resource, not a hard-coded text.
        String title = RuntimeEnvironment.getApplication().getString(R.string.kid_management);
        View row = null;
        // Only the list's attached child views are scanned, and if several match, the last one is
        // kept.
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView tv = rows.getChildAt(i).findViewById(R.id.tv);
            if (tv != null && title.contentEquals(tv.getText())) row = rows.getChildAt(i);
        }
        // Asserting before the click makes a missing row fail with this message instead of a
        // NullPointerException.
        assertTrue("the account screen offers kid management", row != null);
        row.performClick();
        return LobbyTest.screen(activity, KidManagementFragment.class);
    }

    @Test
    public void reportEmailSwitchAndAKidsWatchSummaries() throws Exception {
        StartTest.signIn(backend, "0901234567", "matkhau1");
        KidManagementFragment kids = openKidManagement("An");
        View screen = kids.requireView();
        assertTrue(screen.findViewById(R.id.layoutKid).isShown());
        RecyclerView list = screen.findViewById(R.id.rcvListKid);
        // The kid list fills in asynchronously, so the test waits for exactly one bound row before
        // reading its name.
        StartTest.idleUntil(() -> list.getChildCount() == 1);
        assertEquals("Be Na", ((TextView) list.getChildAt(0).findViewById(R.id.kidName)).getText().toString());

        // With an e-mail on file, this button turns the report on directly, and the app then shows
        // the enable_export_email text.
        screen.findViewById(R.id.btnReceiveReport).performClick();
        StartTest.idleUntil(() -> LobbyTest.shows(screen.getRootView(), RuntimeEnvironment.getApplication().getString(R.string.enable_export_email)));
        assertTrue("POST export-email", LobbyTest.shows(screen.getRootView(), RuntimeEnvironment.getApplication().getString(R.string.enable_export_email)));

        list.getChildAt(0).performClick();
        KidActivityHistoryFragment report = LobbyTest.screen((DorviVioActivity) kids.requireActivity(), KidActivityHistoryFragment.class);
        // History data loads after the screen appears, so the test waits until the adapter has
        // items, the summary layout is shown and the empty layout is hidden.
        StartTest.idleUntil(() -> report.getTimeWatchedAdapter().getItemCount() > 0
                && report.requireView().findViewById(R.id.layoutTimeWatched).isShown()
                && !report.requireView().findViewById(R.id.layoutEmpty).isShown());
        assertEquals("Be Na", ((TextView) report.requireView().findViewById(R.id.tvUserName)).getText().toString());
        assertTrue("the summary of time watched", report.requireView().findViewById(R.id.layoutTimeWatched).isShown());
        assertFalse(report.requireView().findViewById(R.id.layoutEmpty).isShown());
    }

    /**
     * Returns the raw export-email response body for the token and wraps any checked exception in
     * an AssertionError, so it can be called inside the idleUntil lambda.
     */
    private static String exportEmail(String token) {
        try {
            return LobbyTest.call(backend, "GET", "api/v1/user/activity-report/export-email", token, null).body();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void noEmailOpensUpdateEmailAndNoKidShowsTheEmptyLayout() throws Exception {
        // The token is kept for the direct export-email and profile-deletion requests later in the
        // test.
        String token = StartTest.signIn(backend, "0904444444", "matkhau4");
        KidManagementFragment kids = openKidManagement("Dao");
        DorviVioActivity activity = (DorviVioActivity) kids.requireActivity();
        // Without an e-mail on file, the same button opens UpdateEmailFragment instead of turning
        // the report on.
        kids.requireView().findViewById(R.id.btnReceiveReport).performClick();
        View edit = LobbyTest.screen(activity, UpdateEmailFragment.class).requireView();
        ((TextView) edit.findViewById(R.id.etInputEmail)).setText("dao@example.com");
        edit.findViewById(R.id.btnContinue).performClick();
        // This fragment is matched as a plain substring of the response body, so the two fields
        // must appear in this order and spacing.
        String on = "\"is_export_email\":true,\"email\":\"dao@example.com\"";
        StartTest.idleUntil(() -> exportEmail(token).contains(on));
        assertTrue("the report goes to the e-mail just given", exportEmail(token).contains(on));

        // Deletes the account's kid profile directly on the backend while the app is still open.
        LobbyTest.call(backend, "DELETE", "backend/user-profile/profiles/p-dao-kid", token, null);
        // Pops back to the account screen without removing it, so fromAccount rebuilds the kid
        // screen and it reloads the now empty list.
        activity.getNavController().popBackStack(R.id.accountFragment, false);
        kids = fromAccount(activity);
        assertTrue("no kid profile", kids.requireView().findViewById(R.id.layoutKidEmpty).isShown());
        assertFalse(kids.requireView().findViewById(R.id.layoutKid).isShown());
    }
}
