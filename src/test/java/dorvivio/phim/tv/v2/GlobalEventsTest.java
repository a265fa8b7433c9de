/*
 * Checks how the main activity reacts when a page request gets an error status from the server.
 * Each test arms the stub to fail the next request to the sport tab's page with one status, then
 * opens that tab so the page load meets the fault. It then checks the dialog or popup fragment
 * that appears and the login flag and access token in the app's preferences. It also checks the
 * server's view of the old token through a direct HTTP call and where navigation lands. All tests
 * share one static backend and the same preferences file; faults are cleared and the app closed
 * after each test.
 */
package dorvivio.phim.tv.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;


import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.popup.PopupDialog;
import dorvivio.phim.tv.DorviVioApplication;
import dorvivio.phim.tv.R;
import dorvivio.phim.tv.StartTest;
import stubs.backend.BackendServer;

/**
 * The global events of the HTTP layer (api.ApiClient's ErrorCodeInterceptor) as the main activity
 * shows them: a signed-in user opens the app, the server answers the next page load with an error
 * code, and the user opens a bottom-menu tab (its page of ribbons is that call).
 */
@RunWith(RobolectricTestRunner.class)
public class GlobalEventsTest {
    /** The page of the "The thao" tab, loaded when the user opens it. */
    private static final String SPORT_PAGE = "backend/cm/v5/page_ribbons/m-sport";
    /**
     * One stub for all tests; its armed faults are the state reset in closeApp.
     */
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
        // A fault armed but never consumed, because a test failed before opening the tab, would
        // otherwise hit the next test's first sport-page request.
        backend.clearFaults();
    }

    @Test
    public void expiredLoginShowsItsDialogAndLogsOut() throws Exception {
        String userToken = signIn();
        DorviVioActivity activity = StartTest.launch();
        // Arms exactly one 403 for the sport page; opening the tab below issues that request.
        backend.failNext(SPORT_PAGE, 403);
        openTab(activity, "The thao");

        // The activity keeps the dialog in its alertDialog field, set only after the failed
        // response comes back, hence the wait.
        StartTest.idleUntil(() -> activity.alertDialog != null && activity.alertDialog.isShowing());
        AlertDialog dialog = activity.alertDialog;
        assertNotNull("403 shows the expired-login dialog", dialog);
        assertEquals(activity.getString(R.string.expired_login_message),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // Logged out on the device and on the server; a guest session follows.
        StartTest.idleUntil(() -> !prefs().getString("pref_access_token", "").isEmpty()
                && !userToken.equals(prefs().getString("pref_access_token", "")));
        // The stored token has changed and is non-empty at this point, but the login flag is off:
        // the new token belongs to a guest session.
        assertFalse(prefs().getBoolean("pref_user_is_logined", false));
        assertNotEquals(userToken, prefs().getString("pref_access_token", ""));
        // The old token is sent straight to the stub; its 410 shows the logout also reached the
        // server, not only the device.
        assertEquals("the server ended the session", 410, getStatus("backend/cm/activity/device/list", userToken));

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling runs the navigation the button posts before the destination is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.id.homeFragment, activity.getNavController().getCurrentDestination().getId());
    }

    @Test
    public void kickedOutDeviceLogsOutWhenTheNoticeIsClosed() throws Exception {
        String userToken = signIn();
        DorviVioActivity activity = StartTest.launch();
        backend.failNext(SPORT_PAGE, 406);
        openTab(activity, "The thao");

        StartTest.idleUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("KICK_OUT_DEVICE") != null);
        PopupDialog notice = (PopupDialog) activity.getSupportFragmentManager().findFragmentByTag("KICK_OUT_DEVICE");
        assertNotNull("406 shows the kick-out notice", notice);
        // Unlike 403, a 406 leaves the user signed in until the notice's OK is pressed.
        assertTrue("still signed in until the notice is closed", prefs().getBoolean("pref_user_is_logined", false));

        notice.requireView().findViewById(R.id.btnOk).performClick();
        // Waits for a non-empty token that differs from the user's, meaning the guest session
        // replacing it has been stored.
        StartTest.idleUntil(() -> !prefs().getString("pref_access_token", "").isEmpty()
                && !userToken.equals(prefs().getString("pref_access_token", "")));
        assertFalse(prefs().getBoolean("pref_user_is_logined", false));
        assertNotEquals(userToken, prefs().getString("pref_access_token", ""));
        assertEquals(R.id.homeFragment, activity.getNavController().getCurrentDestination().getId());
    }

    @Test
    public void unauthorizedRefreshesTheTokenAndLoggedOutEndsTheSession() throws Exception {
        String userToken = signIn();
        DorviVioActivity activity = StartTest.launch();
        backend.failNext(SPORT_PAGE, 401);
        openTab(activity, "The thao");
        // 401: the token is refreshed (POST backend/user/v2/auth/token/refresh); still signed in.
        StartTest.idleUntil(() -> !userToken.equals(prefs().getString("pref_access_token", userToken)));
        // The wait above reads the token with userToken as the default, so a missing token counts
        // as unchanged rather than as a refresh.
        String refreshed = prefs().getString("pref_access_token", "");
        assertNotEquals(userToken, refreshed);
        // A refresh keeps the user signed in, unlike 403, 406 and 410.
        assertTrue(prefs().getBoolean("pref_user_is_logined", false));

        // 410: logged out without a dialog, a guest session follows, home opens.
        openTab(activity, "Trang chu");
        // Going home first lets the next tap select the sport tab again, so its page is requested
        // once more and meets this 410.
        backend.failNext(SPORT_PAGE, 410);
        openTab(activity, "The thao");
        // Both conditions are needed so the checks below run only once the guest session's token
        // is stored, not merely after the logout.
        StartTest.idleUntil(() -> !prefs().getBoolean("pref_user_is_logined", false)
                && !prefs().getString("pref_access_token", "").isEmpty());
        assertFalse(prefs().getBoolean("pref_user_is_logined", false));
        assertNotEquals(refreshed, prefs().getString("pref_access_token", ""));
        // No dialog for 410, in contrast to the 403 case.
        assertEquals(null, activity.alertDialog);
        assertEquals(R.id.homeFragment, activity.getNavController().getCurrentDestination().getId());

        // A guest's 401 refreshes the guest's token too (a guest has no refresh token: the refresh names
        // its session by the access token).
        String guestToken = prefs().getString("pref_access_token", "");
        backend.failNext(SPORT_PAGE, 401);
        openTab(activity, "The thao");
        StartTest.idleUntil(() -> !guestToken.equals(prefs().getString("pref_access_token", guestToken)));
        String guestRefreshed = prefs().getString("pref_access_token", "");
        assertNotEquals("the guest's token is refreshed", guestToken, guestRefreshed);
        assertFalse(prefs().getBoolean("pref_user_is_logined", false));
        // The refreshed guest token is one the stub accepts: the menu answers 200 with it.
        assertEquals(200, getStatus("backend/cm/v5/menu", guestRefreshed));
    }

    @Test
    public void deletedAccountShowsTheLockedAccountNotice() throws Exception {
        signIn();
        DorviVioActivity activity = StartTest.launch();
        backend.failNext(SPORT_PAGE, 409);
        openTab(activity, "The thao");
        StartTest.idleUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("dialog deleted") != null);
        assertNotNull("409 shows the notice", activity.getSupportFragmentManager().findFragmentByTag("dialog deleted"));
        // popupType on the activity's exitDialog tells which notice the 409 raised.
        assertEquals("notice_account_deletion", activity.exitDialog.popupType);
    }

    @Test
    public void deletedProfileNoticeOpensTheLobbyAndAnInvalidProfileTokenToo() throws Exception {
        signIn();
        DorviVioActivity activity = StartTest.launch();
        backend.failNext(SPORT_PAGE, 494);
        openTab(activity, "The thao");
        StartTest.idleUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("MULTI_PROFILE_DELETED") != null);
        PopupDialog notice = (PopupDialog) activity.getSupportFragmentManager().findFragmentByTag("MULTI_PROFILE_DELETED");
        assertNotNull("494 shows the deleted-profile notice", notice);
        notice.requireView().findViewById(R.id.btnOk).performClick();
        // The lobby is reached by navigation posted from the OK click, so the looper is idled
        // before reading the destination.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.id.lobbyFragment, activity.getNavController().getCurrentDestination().getId());

        openTab(activity, "Trang chu");
        backend.failNext(SPORT_PAGE, 491);
        openTab(activity, "The thao");
        // 491 raises no notice, so the wait is on the destination itself.
        StartTest.idleUntil(() -> activity.getNavController().getCurrentDestination().getId() == R.id.lobbyFragment);
        assertEquals("491 opens the lobby", R.id.lobbyFragment, activity.getNavController().getCurrentDestination().getId());
    }

    @Test
    public void underConstructionShowsTheServersMessageUntilTheRetryPasses() throws Exception {
        // No sign-in in this test; the status handling is checked with the session the app starts
        // with.
        DorviVioActivity activity = StartTest.launch();
        // The three-argument form also gives the response a message, which the dialog shows as its
        // title.
        backend.failNext(SPORT_PAGE, 511, "Bao tri den 2h");
        openTab(activity, "The thao");

        StartTest.idleUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("under_construction") != null);
        Fragment dialog = activity.getSupportFragmentManager().findFragmentByTag("under_construction");
        assertNotNull("511 shows the under-construction dialog", dialog);
        assertEquals("Bao tri den 2h",
                ((TextView) dialog.requireView().findViewById(R.id.txtTitle)).getText().toString());

        // Retry: the geo check passes, the menu loads again and its mapping closes the dialog.
        dialog.requireView().findViewById(R.id.btnRetry).performClick();
        // The dialog's fragment is gone from the manager once the retry succeeds.
        StartTest.idleUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("under_construction") == null);
        assertEquals(null, activity.getSupportFragmentManager().findFragmentByTag("under_construction"));
    }

    private static SharedPreferences prefs() {
        // The preferences file the app stores its session in; the tests read pref_access_token and
        // pref_user_is_logined from it.
        return RuntimeEnvironment.getApplication().getSharedPreferences("dorvivio.phim.tv", Context.MODE_PRIVATE);
    }

    /** The user signed in on an earlier run: the session the app stored then (AppPreferences). */
    private static String signIn() throws Exception {
        // Every test that signs in uses the same account, so each test starts from the same stored
        // user session.
        return StartTest.signIn(backend, "0901234567", "matkhau1");
    }

    private static int getStatus(String path, String token) throws Exception {
        // Sends the token as the raw Authorization header and returns only the status code; the
        // body is read and dropped.
        return HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(backend.baseUrl() + path))
                .header("Authorization", token).build(), HttpResponse.BodyHandlers.ofString()).statusCode();
    }

    /** Taps the bottom-menu item with this title. */
    private static void openTab(DorviVioActivity activity, String title) {
        // Tabs are found by title, not by position, by walking the nav view's menu.
        android.view.Menu menu = activity.getNavView().getMenu();
        for (int i = 0; i < menu.size(); i++) {
            // contentEquals is used because a menu item's title is a CharSequence.
            if (title.contentEquals(menu.getItem(i).getTitle())) {
                // The clickable view of a bottom-menu item carries the menu item's id, so
                // findViewById reaches it.
                View item = activity.getNavView().findViewById(menu.getItem(i).getItemId());
                item.performClick();
                // Idling lets the tab switch and the page request it triggers start before the
                // caller continues.
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // Reached only when no item title matches, failing the test.
        throw new AssertionError("no tab " + title);
    }
}
