package dorvivio.phim.tv.ui.user.register_or_login;

import static org.junit.Assert.assertEquals;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.JsonObject;


import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import dorvivio.phim.tv.DorviVioApplication;
import dorvivio.phim.tv.R;
import dorvivio.phim.tv.StartTest;
import dorvivio.phim.tv.ui.user.AccountSteps;
import dorvivio.phim.tv.ui.user.updatephonenumber.UpdatePhoneNumberFragment;
import dorvivio.phim.tv.v2.DorviVioActivity;
import stubs.backend.BackendServer;
import stubs.signin.FacebookSignInService;

/**
 * With account binding on in the remote config (feature_bind_account, feature_bind_account_login), a
 * social sign-in whose account has no phone (the server's phone_required) goes on to update the phone.
 */
@RunWith(RobolectricTestRunner.class)
public class BindPhoneAfterSocialSignInTest {
    private static BackendServer backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = BackendServer.start(0);
        StartTest.pointAppAt(backend);
        // The stand-in's values with binding turned on, as the console would set them.
        JsonObject values = AccountSteps.call(backend, "GET", "firebase/remote-config", null, null);
        values.addProperty("feature_bind_account", true);
        values.addProperty("feature_bind_account_login", true);
        StartTest.remoteConfig(values.toString());
    }

    @AfterClass
    public static void stopBackend() throws Exception {
        backend.stop();
        StartTest.clearRemoteConfig(); // so binding goes off for the later classes
        System.clearProperty(DorviVioApplication.CONFIG_PROPERTY);
    }

    @After
    public void closeLaunch() {
        StartTest.close();
    }

    @Test
    public void aFacebookAccountWithoutPhoneIsAskedForOne() throws Exception {
        StartTest.idleUntil(() -> FirebaseRemoteConfig.getInstance().getBoolean("feature_bind_account_login"));
        DorviVioActivity activity = AccountSteps.launch();
        RegisterOrLoginTest.openSignIn(activity).requireView().findViewById(R.id.facebookLoginLayout).performClick();
        FacebookSignInService.logIn(activity, "chua.co.so@yahoo.com");

        AccountSteps.await(activity, UpdatePhoneNumberFragment.class);
        assertEquals("Login", activity.getNavController().getCurrentBackStackEntry().getArguments().getString("FROM"));
    }
}
