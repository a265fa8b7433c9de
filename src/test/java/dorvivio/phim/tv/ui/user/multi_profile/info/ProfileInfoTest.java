/*
 * Robolectric tests drive the lobby's profile screens against a local BackendServer: adding a
 * profile, renaming it, changing its gender, avatar and PIN, rebuilding the gender sheet after
 * recreation, and deleting a kid profile. One server is started for the whole class and
 * StartTest.pointAppAt aims the app at it before any test launches. Each test signs in, launches
 * DorviVioActivity and walks from the lobby through LobbyTest helpers. It then checks the result
 * in two places: on screen (toasts, the lobby adapter's list) and in the server's own GET profiles
 * body. After each test the app is closed, so every test opens the lobby anew.
 */
package dorvivio.phim.tv.ui.user.multi_profile.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import dorvivio.phim.tv.DorviVioApplication;
import dorvivio.phim.tv.R;
import app.dialog.GenderPickerDialog;
import dorvivio.phim.tv.StartTest;
import dorvivio.phim.tv.ui.user.chooseavatar.ChooseAvatarFragment;
import dorvivio.phim.tv.ui.user.multi_profile.InputPinFragment;
import dorvivio.phim.tv.ui.user.multi_profile.LobbyFragment;
import dorvivio.phim.tv.ui.user.multi_profile.LobbyTest;
import dorvivio.phim.tv.v2.DorviVioActivity;
import stubs.backend.BackendServer;

/**
 * Adding a profile from the lobby's empty slot (avatar from ChooseAvatarFragment, POST profiles)
 * and editing one (PATCH profiles/{id}); the lobby then lists it.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileInfoTest {
    /**
     * Shared by every test in the class; set in startBackend and stopped in stopBackend.
     */
    private static BackendServer backend;

    @BeforeClass
    public static void startBackend() {
        backend = BackendServer.start(0);
        // Must run before any test launches the app, so the app talks to this server.
        StartTest.pointAppAt(backend);
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
        // Removes the property so later test classes do not start with this class's server
        // setting.
        System.clearProperty(DorviVioApplication.CONFIG_PROPERTY);
    }

    @After
    public void closeApp() {
        // Runs after each test so the next test's StartTest.launch begins with a new activity.
        StartTest.close();
    }

    /**
     * Reads strings from the Robolectric application, so asserts compare against the same resolved
     * text the screens show.
     */
    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /**
     * Types the name, then lets the looper run via LobbyTest.waitAndIdle so the screen's checks
     * update Confirm and the error row before callers read them.
     */
    private static void name(View screen, String name) {
        ((EditText) screen.findViewById(R.id.etUsername)).setText(name);
        LobbyTest.waitAndIdle(300);
    }

    /**
     * Lets earlier input settle, taps Confirm, then polls until the latest toast matches; the
     * final assertEquals reports the actual toast text if the wait gives up.
     */
    private static void confirmShowsToast(View screen, String toast) throws InterruptedException {
        LobbyTest.waitAndIdle(1000);
        screen.findViewById(R.id.btnConfirm).performClick();
        StartTest.idleUntil(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void addsAProfileWithItsAvatarAndKeepsTheServersRules() throws Exception {
        String token = StartTest.signIn(backend, "chi@example.com", "matkhau3");
        DorviVioActivity activity = StartTest.launch();
        LobbyTest.tapProfile(LobbyTest.openLobby(activity), text(R.string.multi_profile_add_user));
        AddUserProfileFragment add = LobbyTest.screen(activity, AddUserProfileFragment.class);
        View screen = add.requireView();
        assertEquals(text(R.string.title_gender), ((TextView) screen.findViewById(R.id.tvGenderLbl)).getText().toString());
        assertEquals(text(R.string.multi_profile_set_pin), ((TextView) screen.findViewById(R.id.tvSetPinCode)).getText().toString());
        assertEquals(text(R.string.confirm), ((TextView) screen.findViewById(R.id.btnConfirm)).getText().toString());

        // The '@' makes the name invalid on the screen itself: Confirm turns off and the username
        // error row shows.
        name(screen, "Em@");
        assertFalse("special characters disable Confirm", screen.findViewById(R.id.btnConfirm).isEnabled());
        assertTrue(screen.findViewById(R.id.tvUsernameError).isShown());
        // "Dung" passes the on-screen character check, yet confirming it still shows the
        // username-invalid toast.
        name(screen, "Dung");
        confirmShowsToast(screen, text(R.string.multi_profile_username_invalid));

        screen.findViewById(R.id.ivAvatar).performClick();
        ChooseAvatarFragment avatars = LobbyTest.screen(activity, ChooseAvatarFragment.class);
        RecyclerView groups = avatars.requireView().findViewById(R.id.rvAvatars);
        StartTest.idleUntil(() -> groups.getChildCount() == 2);
        ((ViewGroup) groups.getChildAt(1).findViewById(R.id.llAvatars)).getChildAt(0).performClick();
        // Looks the add screen up again after returning from the avatar screen rather than reusing
        // the old view reference.
        add = LobbyTest.screen(activity, AddUserProfileFragment.class);
        screen = add.requireView();
        // Marks the profile as a kid, checked on the server as isKid true.
        screen.findViewById(R.id.toggleKidUser).performClick();
        name(screen, "Em");
        confirmShowsToast(screen, text(R.string.multi_profile_add_user_success));
        LobbyFragment lobby = LobbyTest.screen(activity, LobbyFragment.class);
        // The lobby's list fills asynchronously, so the test polls its adapter until "Em" appears.
        StartTest.idleUntil(() -> lobby.getProfileAdapter().getProfiles().stream().anyMatch(p -> p.getName().equals("Em")));
        String profiles = LobbyTest.call(backend, "GET", "backend/user-profile/profiles", token, null).body();
        // (?s) lets .* cross line breaks; [^}]* keeps the avatarId match inside the same object as
        // the name "Em".
        assertTrue("created with the chosen avatar", profiles.matches("(?s).*\"name\":\"Em\"[^}]*\"avatarId\":3.*"));
        // Requires isKid to follow the name directly in the server's JSON for that profile.
        assertTrue("as a kid profile", profiles.matches("(?s).*\"name\":\"Em\",\"isKid\":true.*"));

        // Reopens the add screen, then adds "Ti" straight through the API while it is open, so the
        // confirm that follows meets a full list and gets the full-list toast.
        LobbyTest.waitAndIdle(1000);
        LobbyTest.tapProfile(lobby, text(R.string.multi_profile_add_user));
        screen = LobbyTest.screen(activity, AddUserProfileFragment.class).requireView();
        LobbyTest.call(backend, "POST", "backend/user-profile/profiles", token, "{\"name\":\"Ti\",\"isKid\":false}");
        name(screen, "Em Hai");
        confirmShowsToast(screen, text(R.string.multi_profile_add_full_user_msg));
        // LobbyTest.screen for LobbyFragment doubles as the check that the app navigated back.
        LobbyTest.screen(activity, LobbyFragment.class); // the full list sends the user back
    }

    @Test
    public void editsANameCappedAtTwentyWithoutSpecialCharacters() throws Exception {
        // The "Binh" profile on this account has a PIN, so tapping it goes through
        // InputPinFragment with "0000" before the edit screen opens.
        String token = StartTest.signIn(backend, "0912345678", "matkhau2");
        DorviVioActivity activity = StartTest.launch();
        LobbyTest.tapProfile(LobbyTest.openLobby(activity), "Binh");
        InputPinFragment pin = LobbyTest.screen(activity, InputPinFragment.class);
        LobbyTest.typePin(pin.requireView().findViewById(R.id.edt_input_pin), "0000");
        pin.requireView().findViewById(R.id.btnConfirm).performClick();
        View screen = LobbyTest.screen(activity, EditUserProfileFragment.class).requireView();
        // The PIN toggle starts checked for a profile with a PIN, and Confirm stays off until
        // something changes.
        assertTrue("the toggle shows the profile's PIN", ((CompoundButton) screen.findViewById(R.id.toggleSetPinCode)).isChecked());
        assertFalse("nothing changed yet", screen.findViewById(R.id.btnConfirm).isEnabled());
        assertEquals(text(R.string.multi_profile_change_pin), ((TextView) screen.findViewById(R.id.tvChangePinCode)).getText().toString());

        // A 22-character name is typed: 4+1+4+1+3+1+4+1+3 letters and spaces; the field keeps only
        // the first 20.
        name(screen, "Binh Tran Thi Ngoc Anh");
        assertEquals("names are capped at 20", 20, ((EditText) screen.findViewById(R.id.etUsername)).getText().length());
        name(screen, "Binh#Moi");
        assertFalse("special characters disable Confirm", screen.findViewById(R.id.btnConfirm).isEnabled());
        name(screen, "Binh Moi");
        assertTrue(screen.findViewById(R.id.btnConfirm).isEnabled());
        assertEquals(text(R.string.confirm), ((TextView) screen.findViewById(R.id.btnConfirm)).getText().toString());
        confirmShowsToast(screen, text(R.string.multi_profile_edit_user_success));
        LobbyFragment lobby = LobbyTest.screen(activity, LobbyFragment.class);
        // Polls the lobby adapter until the renamed profile appears, since the list reloads
        // asynchronously.
        StartTest.idleUntil(() -> lobby.getProfileAdapter().getProfiles().stream().anyMatch(p -> p.getName().equals("Binh Moi")));
        assertTrue("PATCH profiles/{id} renamed it", lobby.getProfileAdapter().getProfiles().stream().anyMatch(p -> p.getName().equals("Binh Moi")));
        // [^{}]* keeps the match inside one profile object, so the rename must not have cleared
        // that profile's PIN.
        assertTrue("and kept its PIN", LobbyTest.call(backend, "GET", "backend/user-profile/profiles", token, null).body()
                .matches("(?s).*\\{[^{}]*\"name\":\"Binh Moi\"[^{}]*\"hasPinCode\":true.*"));
    }

    /** The edit screen's gender row picks from a sheet, its avatar from the avatar screen, its PIN toggle takes a new PIN typed twice (the PIN screen); Confirm saves them. */
    @Test
    public void setsAGenderAnAvatarAndANewPinFromTheEditScreen() throws Exception {
        // "Dao" opens the edit screen directly, with no PIN step, unlike "Binh" above.
        String token = StartTest.signIn(backend, "0904444444", "matkhau4");
        DorviVioActivity activity = StartTest.launch();
        LobbyTest.tapProfile(LobbyTest.openLobby(activity), "Dao");
        View screen = LobbyTest.screen(activity, EditUserProfileFragment.class).requireView();

        screen.findViewById(R.id.tvGender).performClick();
        LobbyTest.waitAndIdle(1000);
        // The gender sheet is taken as the edit fragment's first child fragment.
        GenderPickerDialog sheet = (GenderPickerDialog) LobbyTest.screen(activity, EditUserProfileFragment.class)
                .getChildFragmentManager().getFragments().get(0);
        RecyclerView options = sheet.requireView().findViewById(R.id.rvBottomSheet);
        // Waits for at least two options and picks the second, recording its label to compare with
        // the gender row afterward.
        StartTest.idleUntil(() -> options.getChildCount() > 1);
        TextView option = options.getChildAt(1).findViewById(R.id.radBottomSheet);
        String picked = option.getText().toString();
        Thread.sleep(600); // past the sheet's debounce
        option.performClick();
        LobbyTest.waitAndIdle(500);
        // The gender row now shows the label of the option that was tapped.
        assertEquals(picked, ((TextView) screen.findViewById(R.id.tvGender)).getText().toString());

        screen.findViewById(R.id.ivAvatar).performClick();
        ChooseAvatarFragment avatars = LobbyTest.screen(activity, ChooseAvatarFragment.class);
        RecyclerView groups = avatars.requireView().findViewById(R.id.rvAvatars);
        // Same avatar choice as in the add test, expected on the server as avatarId 3.
        StartTest.idleUntil(() -> groups.getChildCount() == 2);
        ((ViewGroup) groups.getChildAt(1).findViewById(R.id.llAvatars)).getChildAt(0).performClick();
        screen = LobbyTest.screen(activity, EditUserProfileFragment.class).requireView();

        // Turning the toggle on opens the PIN screen; the same PIN typed in both fields returns to
        // the edit screen, which is looked up again.
        screen.findViewById(R.id.toggleSetPinCode).performClick();
        InputPinFragment pin = LobbyTest.screen(activity, InputPinFragment.class);
        LobbyTest.typePin(pin.requireView().findViewById(R.id.edt_input_pin), "1357");
        LobbyTest.typePin(pin.requireView().findViewById(R.id.edt_input_pin_repeat), "1357");
        screen = LobbyTest.screen(activity, EditUserProfileFragment.class).requireView();
        confirmShowsToast(screen, text(R.string.multi_profile_edit_user_success));
        String profiles = LobbyTest.call(backend, "GET", "backend/user-profile/profiles", token, null).body();
        // Both checks match by the profile's id "u-dao" inside a single JSON object.
        assertTrue("PATCH profiles/{id} set the PIN", profiles.matches("(?s).*\\{[^{}]*\"id\":\"u-dao\"[^{}]*\"hasPinCode\":true.*"));
        assertTrue("and the avatar", profiles.matches("(?s).*\\{[^{}]*\"id\":\"u-dao\"[^{}]*\"avatarId\":3.*"));
    }

    /** The gender sheet comes back with its options when the system re-creates the edit screen with it up. */
    @Test
    public void theGenderSheetComesBackWithItsOptionsWhenTheSystemRecreatesTheScreen() throws Exception {
        // The token is not needed here; only the UI state after recreation is checked.
        StartTest.signIn(backend, "0904444444", "matkhau4");
        DorviVioActivity activity = StartTest.launch();
        LobbyTest.tapProfile(LobbyTest.openLobby(activity), "Dao");
        LobbyTest.screen(activity, EditUserProfileFragment.class).requireView().findViewById(R.id.tvGender).performClick();
        LobbyTest.waitAndIdle(1000);

        // the system's dark mode turned on with the sheet up: the activity is recreated (its configChanges leave uiMode out)
        EditUserProfileFragment screen = LobbyTest.screen(StartTest.turn("+night"), EditUserProfileFragment.class);
        // After recreation the sheet is again the edit fragment's first child.
        GenderPickerDialog sheet = (GenderPickerDialog) screen.getChildFragmentManager().getFragments().get(0);
        RecyclerView options = sheet.requireView().findViewById(R.id.rvBottomSheet);
        // The restored sheet must list every option the fragment holds, and more than one, so an
        // empty restored list fails.
        assertEquals(screen.getGenderOptions().size(), options.getAdapter().getItemCount());
        assertTrue(options.getAdapter().getItemCount() > 1);
    }

    /** A repeat that differs from the new PIN is refused and the PIN is asked again; the repeat's boxes then show empty (no masked dot without its digit) and take the new repeat. */
    @Test
    public void aRepeatThatDiffersLeavesTheRepeatBoxesEmptyForTheNextTry() throws Exception {
        StartTest.signIn(backend, "0901234567", "matkhau1");
        DorviVioActivity activity = StartTest.launch();
        LobbyTest.tapProfile(LobbyTest.openLobby(activity), "An");
        LobbyTest.screen(activity, EditUserProfileFragment.class).requireView().findViewById(R.id.toggleSetPinCode).performClick();
        View pin = LobbyTest.screen(activity, InputPinFragment.class).requireView();
        LobbyTest.typePin(pin.findViewById(R.id.edt_input_pin), "1357");
        LobbyTest.typePin(pin.findViewById(R.id.edt_input_pin_repeat), "2468"); // past the 200 ms mask
        // Differing PINs show the PIN screen's error row.
        assertTrue("the two differ", pin.findViewById(R.id.tv_error).isShown());

        // The new PIN is typed again; the repeat field then shows with all four boxes empty before
        // the matching repeat is typed.
        LobbyTest.typePin(pin.findViewById(R.id.edt_input_pin), "1357");
        View repeat = pin.findViewById(R.id.edt_input_pin_repeat);
        assertTrue(repeat.isShown());
        for (int box : new int[] {R.id.etPin1, R.id.etPin2, R.id.etPin3, R.id.etPin4}) {
            assertEquals("an empty repeat box", "", ((EditText) repeat.findViewById(box)).getText().toString());
        }
        LobbyTest.typePin(repeat, "1357");
        // A matching repeat returns to the edit screen, which LobbyTest.screen waits for.
        LobbyTest.screen(activity, EditUserProfileFragment.class);
    }

    /** Another profile's edit screen deletes it after asking (DELETE profiles/{id}); the lobby no longer lists it. */
    @Test
    public void deletesAnotherProfileFromItsEditScreen() throws Exception {
        String token = StartTest.signIn(backend, "0904444444", "matkhau4");
        DorviVioActivity activity = StartTest.launch();
        LobbyTest.tapProfile(LobbyTest.openLobby(activity), "Be Mo");
        View screen = LobbyTest.screen(activity, EditUserProfileFragment.class).requireView();
        // Neither the PIN toggle nor the change-PIN row shows for this kid profile.
        assertFalse("a kid profile has no PIN rows", screen.findViewById(R.id.toggleSetPinCode).isShown() || screen.findViewById(R.id.tvChangePinCode).isShown());
        assertEquals(text(R.string.multi_profile_delete_user), ((TextView) screen.findViewById(R.id.tvUserDeletion)).getText().toString());
        screen.findViewById(R.id.tvUserDeletion).performClick();
        // The confirmation screen names the profile being deleted before Confirm is tapped.
        View ask = LobbyTest.screen(activity, DelUserProfileFragment.class).requireView();
        assertTrue(((TextView) ask.findViewById(R.id.tvMessage)).getText().toString().contains("Be Mo"));
        ask.findViewById(R.id.btnConfirm).performClick();

        LobbyFragment lobby = LobbyTest.screen(activity, LobbyFragment.class);
        // Also checks the adapter for null, since the lobby may not have built it yet right after
        // navigation.
        StartTest.idleUntil(() -> lobby.getProfileAdapter() != null && lobby.getProfileAdapter().getProfiles().stream().noneMatch(p -> p.getName().equals("Be Mo")));
        assertTrue(lobby.getProfileAdapter().getProfiles().stream().noneMatch(p -> p.getName().equals("Be Mo")));
        // The server's profile list no longer holds the deleted profile's id.
        assertFalse("deleted on the server", LobbyTest.call(backend, "GET", "backend/user-profile/profiles", token, null).body().contains("p-dao-kid"));
    }
}
