/*
 * Tests choosing a profile in the lobby, and provides the screen, lobby, PIN, text and HTTP
 * helpers that the other account tests here also call. The helpers drive the Robolectric main
 * looper, so every step that starts UI work is followed by a fixed idle or by a
 * StartTest.idleUntil poll. The tests cover a PIN-protected profile with a wrong and then a right
 * PIN, a profile deleted on the backend, entering and leaving a kid profile, and the user info
 * stored as JSON. The app is closed after each test and the server stopped after the class.
 */
package dorvivio.phim.tv.ui.user.multi_profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.google.gson.Gson;

import app.popup.PopupDialog;
import app.prefs.UserPreferences;
import dorvivio.phim.tv.DorviVioApplication;
import dorvivio.phim.tv.R;
import dorvivio.phim.tv.StartTest;
import dorvivio.phim.tv.shared.models.ribbon.details.DetailsItem;
import dorvivio.phim.tv.ui.user.AccountFragment;
import dorvivio.phim.tv.v2.DorviVioActivity;
import kotlin.Unit;
import stubs.backend.BackendServer;

/**
 * Choosing a profile in the lobby (account screen, "edit account", "finish" to leave the editing
 * mode the account screen opens it in): GET profiles, a profile with a PIN asks for it on
 * InputPinFragment (POST profiles/{id}/access), then home as that profile.
 */
@RunWith(RobolectricTestRunner.class)
public class LobbyTest {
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

    /**
     * Advances the paused main looper's clock by ms and runs the tasks that fall due in that span,
     * so that delayed UI work happens.
     */
    public static void waitAndIdle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Polls until the activity's current screen is an instance of type with its view created. It
     * asserts the type, so a mismatch fails naming the actual screen, then idles 1000 ms so the
     * screen's startup work runs before the caller uses it.
     */
    public static <T extends Fragment> T screen(DorviVioActivity activity, Class<T> type) throws InterruptedException {
        StartTest.idleUntil(() -> type.isInstance(StartTest.currentScreen(activity))
                && StartTest.currentScreen(activity).getView() != null);
        Fragment f = StartTest.currentScreen(activity);
        assertTrue("shows " + type.getSimpleName() + ", not " + f, type.isInstance(f));
        waitAndIdle(1000);
        return type.cast(f);
    }

    /** The account tab, then its "edit account" row: the lobby (in its editing mode). */
    public static LobbyFragment openLobby(DorviVioActivity activity) throws InterruptedException {
        activity.findViewById(R.id.btn_profile).performClick();
        AccountFragment account = screen(activity, AccountFragment.class);
        account.requireView().findViewById(R.id.tvEditAccountInfo).performClick();
        LobbyFragment lobby = screen(activity, LobbyFragment.class);
        // The lobby's profiles arrive asynchronously, so the method waits until its adapter exists
        // and holds at least one item.
        StartTest.idleUntil(() -> lobby.getProfileAdapter() != null && lobby.getProfileAdapter().getItemCount() > 0);
        waitAndIdle(1000);
        return lobby;
    }

    /** Taps the avatar of the lobby's profile of that name. */
    public static void tapProfile(LobbyFragment lobby, String name) {
        // Searches only the bound rows for an exact tvName match. On failure the message reports
        // bound and total counts; a lobby of 3 profiles with 2 bound gives "(2 rows of 3)".
        RecyclerView list = lobby.requireView().findViewById(R.id.rvProfiles);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView label = row.findViewById(R.id.tvName);
            if (label != null && name.contentEquals(label.getText())) {
                row.findViewById(R.id.ivAvatar).performClick();
                waitAndIdle(1000);
                return;
            }
        }
        throw new AssertionError("no profile " + name + " in the lobby (" + list.getChildCount() + " rows of " + list.getAdapter().getItemCount() + ")");
    }

    public static void typePin(View widget, String pin) {
        // Puts one character into each of the four boxes; the pin needs at least four characters
        // or substring throws, and extra characters are ignored. "2468" fills the boxes with 2, 4,
        // 6 and 8.
        int[] boxes = {R.id.etPin1, R.id.etPin2, R.id.etPin3, R.id.etPin4};
        for (int i = 0; i < 4; i++) ((EditText) widget.findViewById(boxes[i])).setText(pin.substring(i, i + 1));
        waitAndIdle(500);
    }

    /** Whether a view of the window shows the text (a snackbar's among them). */
    public static boolean shows(View root, String text) {
        // Matches the whole text exactly through contentEquals, and only on a TextView that is
        // shown.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText()) && root.isShown()) return true;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) if (shows(((ViewGroup) root).getChildAt(i), text)) return true;
        }
        return false;
    }

    /** A request of the user's other device to the stand-in. */
    public static HttpResponse<String> call(BackendServer server, String method, String path, String token, String json) throws Exception {
        HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(server.baseUrl() + path))
                .header("Content-Type", "application/json")
                .method(method, json == null ? HttpRequest.BodyPublishers.noBody() : HttpRequest.BodyPublishers.ofString(json));
        if (token != null) request.header("Authorization", token);
        return HttpClient.newHttpClient().send(request.build(), HttpResponse.BodyHandlers.ofString());
    }

    @Test
    public void aProfileWithAPinOpensAfterItsPinThenHome() throws Exception {
        StartTest.signIn(backend, "chi@example.com", "matkhau3");
        DorviVioActivity activity = StartTest.launch();
        LobbyFragment lobby = openLobby(activity);
        // Leaves the editing mode so the tap opens the profile.
        lobby.requireView().findViewById(R.id.tvEditProfile).performClick();
        waitAndIdle(1000);
        tapProfile(lobby, "Dung");

        InputPinFragment pin = screen(activity, InputPinFragment.class);
        typePin(pin.requireView().findViewById(R.id.edt_input_pin), "1111");
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.confirm), ((TextView) pin.requireView().findViewById(R.id.btnConfirm)).getText().toString());
        pin.requireView().findViewById(R.id.btnConfirm).performClick();
        TextView error = pin.requireView().findViewById(R.id.tv_error);
        StartTest.idleUntil(error::isShown);
        // A wrong PIN keeps the PIN screen open and shows the validation error.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.multi_profile_validate_pin_error), error.getText().toString());

        // Idles before retyping so the error state from the wrong PIN has settled.
        waitAndIdle(1000);
        typePin(pin.requireView().findViewById(R.id.edt_input_pin), "2468");
        pin.requireView().findViewById(R.id.btnConfirm).performClick();
        StartTest.idleUntil(() -> activity.getNavController().getCurrentDestination().getId() == R.id.homeFragment);
        assertEquals(R.id.homeFragment, activity.getNavController().getCurrentDestination().getId());
        UserPreferences prefs = new UserPreferences(RuntimeEnvironment.getApplication());
        assertEquals("p-chi-dung", prefs.getCurrentUserProfileId());
        assertTrue("the profile token from POST profiles/{id}/access", !prefs.getProfileToken().isEmpty());
    }

    @Test
    public void aProfileDeletedElsewhereIsNotFoundAndLeavingKidModeAsksFirst() throws Exception {
        String token = StartTest.signIn(backend, "chi@example.com", "matkhau3");
        DorviVioActivity activity = StartTest.launch();
        LobbyFragment lobby = openLobby(activity);
        lobby.requireView().findViewById(R.id.tvEditProfile).performClick();
        waitAndIdle(1000);
        // The profile is deleted on the backend after the lobby has already listed it, so the
        // lobby still offers it when tapped.
        assertEquals(200, call(backend, "DELETE", "backend/user-profile/profiles/p-chi-dung", token, null).statusCode());
        tapProfile(lobby, "Dung");
        String notFound = RuntimeEnvironment.getApplication().getString(R.string.multi_profile_user_not_found);
        // The toast is polled because the not-found reply arrives after the tap.
        StartTest.idleUntil(() -> notFound.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("error 109", notFound, ShadowToast.getTextOfLatestToast());

        tapProfile(lobby, "Be Ti");
        StartTest.idleUntil(() -> activity.getNavController().getCurrentDestination().getId() == R.id.homeFragment);
        UserPreferences prefs = new UserPreferences(RuntimeEnvironment.getApplication());
        assertEquals("a kid profile opens without its PIN", "p-chi-kid", prefs.getCurrentUserProfileId());
        assertTrue(prefs.isKidUserUsing());

        // Reopens the lobby from home while the kid profile is in use.
        lobby = openLobby(activity);
        lobby.requireView().findViewById(R.id.tvEditProfile).performClick();
        waitAndIdle(1000);
        tapProfile(lobby, "Chi");
        PopupDialog ask = null;
        // Checked without waiting, relying on the one-second idle inside tapProfile to have let
        // the popup be added.
        for (Fragment f : lobby.getParentFragmentManager().getFragments()) if (f instanceof PopupDialog) ask = (PopupDialog) f;
        assertNotNull("leaving kid mode asks first", ask);
        assertEquals("MULTI_PROFILE_EXIT_KID", ask.getPopupType());
        // The kid profile stays current because the exit has only been asked about, not confirmed.
        assertEquals("p-chi-kid", prefs.getCurrentUserProfileId());
    }

    @Test
    public void aProfileOpenedFromTheLobbyStoresItsUserInfoAsJson() throws Exception {
        StartTest.signIn(backend, "0904444444", "matkhau4");
        DorviVioActivity activity = StartTest.launch();
        LobbyFragment lobby = openLobby(activity);
        lobby.requireView().findViewById(R.id.tvEditProfile).performClick();
        waitAndIdle(1000);
        tapProfile(lobby, "Be Mo");
        StartTest.idleUntil(() -> activity.getNavController().getCurrentDestination().getId() == R.id.homeFragment);
        String info = new UserPreferences(RuntimeEnvironment.getApplication()).getUserInfoResponse();
        // The stored info must parse as a JSON array of DetailsItem with exactly one element; on
        // failure, the message shows the raw string.
        assertEquals(info, 1, new Gson().fromJson(info, DetailsItem[].class).length);
    }

    @Test
    public void aPinCheckedOnThePinScreenStoresTheUserInfoAsJson() throws Exception {
        StartTest.signIn(backend, "0912345678", "matkhau2");
        DorviVioActivity activity = StartTest.launch();
        LobbyFragment lobby = openLobby(activity);
        lobby.requireView().findViewById(R.id.tvEditProfile).performClick();
        waitAndIdle(1000);
        tapProfile(lobby, "Binh");
        InputPinFragment pin = screen(activity, InputPinFragment.class);
        String[] checked = new String[1];
        // Calls the view model directly. The success callback records the id and the error
        // callback ignores its code. Both return Unit.INSTANCE, because Java lambdas for Kotlin
        // function types must return it.
        pin.getViewModel().verifyPin("u-binh", "0000", id -> { checked[0] = id; return Unit.INSTANCE; }, code -> Unit.INSTANCE);
        StartTest.idleUntil(() -> checked[0] != null);
        String info = new UserPreferences(RuntimeEnvironment.getApplication()).getUserInfoResponse();
        assertEquals(info, 1, new Gson().fromJson(info, DetailsItem[].class).length);
    }
}
