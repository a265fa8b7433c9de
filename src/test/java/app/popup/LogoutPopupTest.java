/*
 * Drives the real app against a local backend server. A session is created over plain HTTP and
 * written into UserPreferences, the main activity is launched, and the test clicks through the
 * account menu to the log-out popup. After accepting, it polls until the device has forgotten the
 * user and the server answers the old token with 410. It then checks that the popup is gone and
 * that home is the current destination. The server runs for the whole class, and each test's
 * activity is closed afterwards.
 */
package app.popup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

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

import app.prefs.UserPreferences;
import app.ribbon.SettingAdapter;
import dorvivio.phim.tv.DorviVioApplication;
import dorvivio.phim.tv.R;
import dorvivio.phim.tv.StartTest;
import dorvivio.phim.tv.shared.models.user.Profile;
import dorvivio.phim.tv.ui.user.AccountFragment;
import dorvivio.phim.tv.v2.DorviVioActivity;
import stubs.backend.BackendServer;

/**
 * From the app's start, a signed-in user opens the account screen (the toolbar's profile button),
 * taps "log out": the LOGOUT popup shows its texts and buttons, and its accept button logs the user
 * out through LogoutListener (the server's session ends, the device forgets the user, home shows).
 */
@RunWith(RobolectricTestRunner.class)
public class LogoutPopupTest {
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

    /**
     * Sends the request with java.net.http, outside the app's own client, so it reflects only the
     * server's state. A null json sends no body and a null token omits the Authorization header;
     * the token is sent bare, without a scheme prefix.
     */
    private static HttpResponse<String> call(String method, String path, String token, String json) throws Exception {
        HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(backend.baseUrl() + path))
                .header("Content-Type", "application/json")
                .method(method, json == null ? HttpRequest.BodyPublishers.noBody() : HttpRequest.BodyPublishers.ofString(json));
        if (token != null) request.header("Authorization", token);
        return HttpClient.newHttpClient().send(request.build(), HttpResponse.BodyHandlers.ofString());
    }

    /** The user signed in on an earlier run: the device holds the stand-in's session and profile, as the login screen saves them. */
    private static String signedIn(Application app) throws Exception {
        HttpResponse<String> login = call("POST", "backend/user/v2/login", null,
                "{\"username\":\"0912345678\",\"password\":\"matkhau2\",\"device_id\":\"robolectric\"}");
        // The response body is the assertion message, so a failed login shows what the server
        // said.
        assertEquals(login.body(), 200, login.statusCode());
        JsonObject body = new Gson().fromJson(login.body(), JsonObject.class);
        JsonObject result = body.getAsJsonObject("result");
        UserPreferences prefs = new UserPreferences(app);
        prefs.setAccessToken(result.get("access_token").getAsString());
        prefs.setRefreshToken(result.get("refresh_token").getAsString());
        prefs.saveProfile(new Gson().fromJson(result.get("profile"), Profile.class));
        // This access token is the one the test later checks the server has invalidated.
        return result.get("access_token").getAsString();
    }

    /**
     * The nav host's primary navigation fragment is the screen currently shown.
     */
    private static Fragment currentScreen(DorviVioActivity activity) {
        NavHostFragment host = (NavHostFragment) activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        return host.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Ends the launched main activity, so that it no longer reacts to the app-wide events of later tests. */
    @After
    public void closeLaunch() {
        StartTest.close();
    }

    @Test
    public void logoutFromTheAccountScreenAsksThenLogsTheUserOut() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String token = signedIn(app);
        DorviVioActivity activity = StartTest.launch();

        activity.findViewById(R.id.btn_profile).performClick();
        StartTest.idleUntil(() -> currentScreen(activity) instanceof AccountFragment);
        AccountFragment account = (AccountFragment) currentScreen(activity);
        RecyclerView menu = account.requireView().findViewById(R.id.rv);
        // The menu items load asynchronously; waiting for the log-out item avoids searching a list
        // that is not filled yet.
        StartTest.idleUntil(() -> account.getSettingItems().stream().anyMatch(vo -> "menu_logout".equals(vo.getId())));
        int row = -1;
        // Scans the whole list and keeps the last match; row stays -1 if nothing matches.
        for (int i = 0; i < account.getSettingItems().size(); i++) {
            if ("menu_logout".equals(account.getSettingItems().get(i).getId())) row = i;
        }
        assertTrue("the signed-in account menu offers log out", row >= 0);
        // Scrolling and then idling the looper lays the row out, since
        // findViewHolderForAdapterPosition returns null for a position that has not been laid out.
        menu.scrollToPosition(row);
        shadowOf(Looper.getMainLooper()).idle();
        SettingAdapter.SettingViewHolder holder = (SettingAdapter.SettingViewHolder) menu.findViewHolderForAdapterPosition(row);
        assertNotNull(holder);
        assertEquals(app.getString(R.string.log_out), text(holder.itemView, R.id.tv));
        holder.itemView.performClick();
        // Idling lets the click's fragment transaction commit, so the popup can be found by its
        // tag.
        shadowOf(Looper.getMainLooper()).idle();

        PopupDialogFragment popup = (PopupDialogFragment) account.getParentFragmentManager().findFragmentByTag("dialog");
        assertNotNull("the LOGOUT popup shows", popup);
        View root = popup.requireView();
        assertEquals(app.getString(R.string.popup_title_logout), text(root, R.id.tvTitle));
        assertEquals(app.getString(R.string.popup_desc_logout), text(root, R.id.tvMessage));
        assertEquals(app.getString(R.string.action_accept), text(root, R.id.btnLeft));
        assertEquals(app.getString(R.string.action_cancel), text(root, R.id.btnRight));

        // The left button is the accept button, as the text check just above confirms.
        root.findViewById(R.id.btnLeft).performClick();
        UserPreferences prefs = new UserPreferences(app);
        // Logout completes asynchronously on both sides, so the test waits for the local flag and
        // the server's 410 together rather than asserting at once.
        StartTest.idleUntil(() -> !prefs.isLoggedIn() && call410(token));
        assertFalse(popup.isAdded());
        assertFalse("the device forgets the user", prefs.isLoggedIn());
        // A 410 from the profile endpoint with the old token means the server has ended that
        // session.
        assertEquals("the server's session is over", 410, call("GET", "backend/user/profile", token, null).statusCode());
        assertEquals(R.id.homeFragment, activity.getNavController().getCurrentDestination().getId());
    }

    /**
     * This runs inside idleUntil, so any I/O failure counts as "not yet logged out" instead of
     * breaking the wait.
     */
    private static boolean call410(String token) {
        try {
            return call("GET", "backend/user/profile", token, null).statusCode() == 410;
        } catch (Exception e) {
            return false;
        }
    }
}
