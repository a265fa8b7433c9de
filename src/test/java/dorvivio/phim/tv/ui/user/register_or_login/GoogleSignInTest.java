/*
 * Robolectric tests sign a guest in through Google or Facebook, with GoogleSignInService installed
 * as a shadow so the test chooses the account and can make the next token request fail. The class
 * starts one BackendServer and points both the app and the remote config URL at it, so the config
 * decides whether the provider buttons show. Each success test waits until UserPreferences reports
 * a login and the sign-in screen is gone, then reads the server's profile with the stored access
 * token to check the email and the provider link. The failure test checks two token errors: one
 * that needs consent opens Google's consent screen, and one lost to the network shows the generic
 * error toast and leaves the user signed out.
 */
package dorvivio.phim.tv.ui.user.register_or_login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.gson.JsonObject;

import java.io.IOException;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import app.prefs.UserPreferences;
import dorvivio.phim.tv.DorviVioApplication;
import dorvivio.phim.tv.R;
import dorvivio.phim.tv.StartTest;
import dorvivio.phim.tv.ui.user.AccountSteps;
import dorvivio.phim.tv.v2.DorviVioActivity;
import stubs.backend.BackendServer;
import stubs.signin.FacebookSignInService;
import stubs.signin.GoogleSignInService;

/** A guest signs in with Google or Facebook: the provider's token goes to POST backend/user/v2/auth/login/oidc/{provider}. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GoogleSignInService.class)
public class GoogleSignInTest {
    /**
     * Name of the system property holding the remote config address; set in startBackend and
     * cleared in stopBackend.
     */
    private static final String REMOTE_CONFIG_URL = "stubs.remoteconfig.url";
    private static BackendServer backend;

    @BeforeClass
    public static void startBackend() {
        backend = BackendServer.start(0);
        StartTest.pointAppAt(backend);
        // The remote config is served from the test backend's firebase/remote-config path, which
        // the tests rely on to show the Google and Facebook buttons.
        System.setProperty(REMOTE_CONFIG_URL, backend.baseUrl() + "firebase/remote-config");
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
        System.clearProperty(DorviVioApplication.CONFIG_PROPERTY);
        System.clearProperty(REMOTE_CONFIG_URL);
    }

    @After
    public void closeLaunch() {
        StartTest.close();
    }

    @Test
    public void aNewGoogleAccountSignsInAndIsLinked() throws Exception {
        DorviVioActivity activity = AccountSteps.launch();
        View google = RegisterOrLoginTest.openSignIn(activity).requireView().findViewById(R.id.googleLoginButton);
        assertTrue("the remote config offers Google sign-in", google.isShown());
        google.performClick();
        GoogleSignInService.chooseAccount(activity, "nguoi.xem@gmail.com");

        UserPreferences prefs = new UserPreferences(RuntimeEnvironment.getApplication());
        // Both conditions are needed: the login is stored, and the screen has moved past the
        // sign-in form.
        StartTest.idleUntil(() -> prefs.isLoggedIn() && !(StartTest.currentScreen(activity) instanceof RegisterAccountOrLoginFragment));
        assertTrue(prefs.isLoggedIn());
        // The server's profile, read with the stored token, must show the chosen email and a
        // linked Google account.
        JsonObject profile = AccountSteps.call(backend, "GET", "backend/user/profile", prefs.getAccessToken(), null);
        assertEquals("nguoi.xem@gmail.com", profile.get("email").getAsString());
        assertTrue(profile.getAsJsonObject("google").get("linked").getAsBoolean());
    }

    @Test
    public void aTokenAwaitingConsentOpensGooglesConsentAndOneLostOfflineShowsTheGenericError() throws Exception {
        DorviVioActivity activity = AccountSteps.launch();
        View google = RegisterOrLoginTest.openSignIn(activity).requireView().findViewById(R.id.googleLoginButton);
        // The next token request throws UserRecoverableAuthException carrying an intent whose
        // action is "google.consent".
        GoogleSignInService.failNextToken(new UserRecoverableAuthException("NeedPermission", new Intent("google.consent")));
        google.performClick();
        GoogleSignInService.chooseAccount(activity, "nguoi.xem@gmail.com");
        boolean[] consent = new boolean[1];
        // getNextStartedActivity removes the intent it returns, so the |= latch in a one-element
        // array keeps a sighting across polls; the lambda cannot assign a local boolean.
        StartTest.idleUntil(() -> consent[0] |= isConsent(shadowOf(activity).getNextStartedActivity()));
        assertTrue("Google's consent screen opens", consent[0]);

        // Clears earlier toasts so the wait below sees only the toast from this failure.
        ShadowToast.reset();
        // An IOException on the token ends in the generic error toast with no login stored.
        GoogleSignInService.failNextToken(new IOException("NetworkError"));
        google.performClick();
        GoogleSignInService.chooseAccount(activity, "nguoi.xem@gmail.com");
        StartTest.idleUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals(activity.getString(R.string.multi_profile_error_msg), ShadowToast.getTextOfLatestToast());
        assertFalse(new UserPreferences(RuntimeEnvironment.getApplication()).isLoggedIn());
    }

    private static boolean isConsent(Intent started) {
        // Null-safe: no started activity counts as no consent.
        return started != null && "google.consent".equals(started.getAction());
    }

    /**
     * Same flow as the Google test, with the Facebook stub's account and a linked facebook entry
     * on the server's profile.
     */
    @Test
    public void aFacebookAccountSignsInToItsAccount() throws Exception {
        DorviVioActivity activity = AccountSteps.launch();
        View facebook = RegisterOrLoginTest.openSignIn(activity).requireView().findViewById(R.id.facebookLoginLayout);
        assertTrue("the remote config offers Facebook sign-in", facebook.isShown());
        facebook.performClick();
        FacebookSignInService.logIn(activity, "fan.phim@yahoo.com");

        UserPreferences prefs = new UserPreferences(RuntimeEnvironment.getApplication());
        StartTest.idleUntil(() -> prefs.isLoggedIn() && !(StartTest.currentScreen(activity) instanceof RegisterAccountOrLoginFragment));
        assertTrue(prefs.isLoggedIn());
        JsonObject profile = AccountSteps.call(backend, "GET", "backend/user/profile", prefs.getAccessToken(), null);
        assertEquals("fan.phim@yahoo.com", profile.get("email").getAsString());
        assertTrue(profile.getAsJsonObject("facebook").get("linked").getAsBoolean());
    }
}
