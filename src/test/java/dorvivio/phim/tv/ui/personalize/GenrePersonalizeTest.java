/*
 * Drives the favourite-genre screen under Robolectric against a BackendServer that all tests in
 * the class share: it is started once, the app is pointed at it, and it is stopped afterwards with
 * the config property cleared. Each test's launch is closed after it runs. One test reaches the
 * screen through a full phone sign-up built from AccountSteps, picks the second genre, taps the
 * watch button and then reads the server's profile. The other test opens the screen directly with
 * showPersonalizeOrWelcome(true). Both tests get the fragment from open, which waits until the
 * current screen is that fragment and its view exists.
 */
package dorvivio.phim.tv.ui.personalize;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import android.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.prefs.UserPreferences;

import dorvivio.phim.tv.DorviVioApplication;
import dorvivio.phim.tv.R;
import dorvivio.phim.tv.StartTest;
import dorvivio.phim.tv.shared.ui.mobile.textinputlayout.CustomInput;
import dorvivio.phim.tv.ui.user.AccountSteps;
import dorvivio.phim.tv.ui.user.authenotp.AuthenOtpFragment;
import dorvivio.phim.tv.ui.user.register_or_login.CreatePasswordFragment;
import dorvivio.phim.tv.ui.user.register_or_login.RegisterAccountOrLoginFragment;
import dorvivio.phim.tv.ui.user.register_or_login.RegisterOrLoginTest;
import dorvivio.phim.tv.v2.DorviVioActivity;
import stubs.backend.BackendServer;

/**
 * The favourite-genre screen: the genres of the server's "genres" config in a grid; a pick and
 * "start watching" send them (POST backend/cm/v5/collection) and go back. Opened after a sign-up
 * whose new profile asks for the guest flow, by action_to_genrePersonalizeFragment, not cancelable:
 * no back arrow.
 */
@RunWith(RobolectricTestRunner.class)
public class GenrePersonalizeTest {
    private static BackendServer backend;

    @BeforeClass
    public static void startBackend() {
        // Called before the server starts and before any sign-up, so the code sent to the phone
        // can later be read back through AccountSteps.sentCode.
        AccountSteps.listenForSms();
        // Port 0 is followed by pointAppAt, so the app takes its address from the running server
        // rather than from a fixed port.
        backend = BackendServer.start(0);
        StartTest.pointAppAt(backend);
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
        // Clears the property so that later test classes in the same JVM do not inherit this
        // server's address.
        System.clearProperty(DorviVioApplication.CONFIG_PROPERTY);
    }

    @After
    public void closeLaunch() {
        // Closes the launch after every test, so the next test starts a new activity instead of
        // continuing from the last screen.
        StartTest.close();
    }

    /**
     * Waits for both the fragment type and a created view, because the fragment can become current
     * before onCreateView has run, and callers go straight to requireView.
     */
    private static GenrePersonalizeFragment open(DorviVioActivity activity) throws Exception {
        StartTest.idleUntil(() -> StartTest.currentScreen(activity) instanceof GenrePersonalizeFragment
                && StartTest.currentScreen(activity).getView() != null);
        return (GenrePersonalizeFragment) StartTest.currentScreen(activity);
    }

    @Test
    public void afterSignUpTheGenresArePickedWithoutABackArrow() throws Exception {
        DorviVioActivity activity = AccountSteps.launch();
        // A guest signs up: account tab, sign in / sign up, the phone, the SMS code, a password.
        AccountSteps.openAccount(activity).requireView().findViewById(R.id.tvSignInSignUp).performClick();
        RegisterOrLoginTest.startWithPhone(AccountSteps.await(activity, RegisterAccountOrLoginFragment.class), "0987650101");
        // Reads the code that the server sent to this phone for the "register" purpose and types
        // it into the OTP screen.
        AccountSteps.typeOtp(AccountSteps.await(activity, AuthenOtpFragment.class).requireView(),
                AccountSteps.sentCode("0987650101", "register"));
        View form = AccountSteps.await(activity, CreatePasswordFragment.class).requireView();
        ((CustomInput) form.findViewById(R.id.etPass)).getInputTextView().setText("matkhau7");
        ((CustomInput) form.findViewById(R.id.etPassConfirm)).getInputTextView().setText("matkhau7");
        ((CompoundButton) form.findViewById(R.id.cbAgree)).setChecked(true);
        // Registers only after both password fields hold the same value and the agreement box is
        // ticked.
        form.findViewById(R.id.btnRegister).performClick();

        // The new account's profile asks for the guest flow (show_guestid_flow): the genre screen, not cancelable.
        GenrePersonalizeFragment screen = open(activity);
        // A null navigation icon is how the non-cancelable opening shows on the toolbar.
        assertNull("no back arrow", ((Toolbar) screen.requireView().findViewById(R.id.toolbar)).getNavigationIcon());

        RecyclerView grid = screen.requireView().findViewById(R.id.rv_item);
        // Waits until the grid has bound three rows, one for each genre that the server's config
        // lists.
        StartTest.idleUntil(() -> grid.getChildCount() == 3);
        assertEquals("Hanh dong", ((TextView) grid.getChildAt(0).findViewById(R.id.tvGenre)).getText().toString());
        Thread.sleep(600); // past the debounce of the app's click listeners
        // Tapping row 1 selects the second genre, so the view model's saved list then holds that
        // genre at index 0.
        grid.getChildAt(1).performClick();
        assertEquals("Gia dinh", screen.getVm().getSavedGenres().getValue().get(0).getName());
        Thread.sleep(600);
        TextView watch = screen.requireView().findViewById(R.id.btnWatch);
        assertEquals(activity.getString(R.string.action_watch_now), watch.getText().toString());
        watch.performClick();
        // Leaving the screen is the sign that the watch tap sent the pick and navigated back.
        StartTest.idleUntil(() -> !(StartTest.currentScreen(activity) instanceof GenrePersonalizeFragment));
        assertFalse(StartTest.currentScreen(activity) instanceof GenrePersonalizeFragment);
        // Uses the access token stored by the sign-up to query the profile directly;
        // show_guestid_flow turning false shows that the server recorded the collection.
        String token = new UserPreferences(RuntimeEnvironment.getApplication()).getAccessToken();
        assertFalse("the pick was sent: the guest flow is done", AccountSteps.call(backend, "GET", "backend/user/profile", token, null)
                .get("show_guestid_flow").getAsBoolean());
    }

    @Test
    public void openedCancelableItHasABackArrow() throws Exception {
        DorviVioActivity activity = StartTest.launch();
        // Passing true opens the same screen as cancelable, which the assertion below expects to
        // show as a navigation icon.
        activity.showPersonalizeOrWelcome(true);
        GenrePersonalizeFragment screen = open(activity);
        assertNotNull(((Toolbar) screen.requireView().findViewById(R.id.toolbar)).getNavigationIcon());
    }
}
