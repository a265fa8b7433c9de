/*
 * Drives the account hub from a real app launch against a local BackendServer, in three tests: a
 * signed-in user's rows, a guest against a kids profile, and the referral code. Setup points the
 * app at the server and routes remote config to the server's remote-config path. Teardown clears
 * both properties and empties the feature-flag providers, so a later class builds its flags
 * afresh. Each test prepares the user state (sign-in, kids preference) before it launches through
 * AccountSteps, and @After closes whatever is launched.
 */
package dorvivio.phim.tv.ui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonParser;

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
import org.robolectric.shadows.ShadowToast;

import dorvivio.phim.tv.DorviVioApplication;
import dorvivio.phim.tv.R;
import dorvivio.phim.tv.StartTest;
import dorvivio.phim.tv.features.device_management.DeviceManagementFragment;
import dorvivio.phim.tv.ui.more.loginsmarttv.LoginSmartTvFragment;
import dorvivio.phim.tv.v2.DorviVioActivity;
import featureflags.FeatureFlagsKt;
import stubs.backend.BackendServer;

/**
 * The account hub from the app's start: a signed-in user's rows open their screens; a guest gets
 * "sign in / sign up"; kids mode hides the grown-up rows; the referral code (GET /v1/referral/info) shows
 * and copies.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountScreenTest {
    private static BackendServer backend;

    @BeforeClass
    public static void startBackend() {
        backend = BackendServer.start(0);
        StartTest.pointAppAt(backend);
        // The app's remote config from the stand-in (its feature_referral shows the referral row).
        System.setProperty("stubs.remoteconfig.url", backend.baseUrl() + "firebase/remote-config");
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
        System.clearProperty(DorviVioApplication.CONFIG_PROPERTY);
        // Clears the remote-config address set in setup, so no later class reads flags from a
        // stopped server.
        System.clearProperty("stubs.remoteconfig.url");
        // Empties the feature-flag providers built during this class, so a later class does not
        // see flags from this server's config.
        FeatureFlagsKt.getProviders().clear();
    }

    @After
    public void closeLaunch() {
        StartTest.close();
    }

    @Test
    public void signedInRowsOpenUserInfoDevicesAndSmartTvLogin() throws Exception {
        // Signed in before the launch, so the app starts as this user.
        StartTest.signIn(backend, "0901234567", "matkhau1");
        DorviVioActivity activity = AccountSteps.launch();
        AccountFragment account = AccountSteps.openAccount(activity);
        RecyclerView rows = account.requireView().findViewById(R.id.rv);

        AccountSteps.tapRow(rows, "menu_account_info");
        AccountSteps.await(activity, UserInfoFragment.class);
        // Back to the account screen before the next row is tapped.
        activity.getNavController().popBackStack();
        // The AccountFragment is looked up again rather than reused, because the earlier
        // instance's view may have been torn down while another screen was shown.
        account = AccountSteps.await(activity, AccountFragment.class);
        AccountSteps.tapRow(account.requireView().findViewById(R.id.rv), "menu_device_management");
        AccountSteps.await(activity, DeviceManagementFragment.class);
        activity.getNavController().popBackStack();
        account = AccountSteps.await(activity, AccountFragment.class);
        AccountSteps.tapRow(account.requireView().findViewById(R.id.rv), "menu_logn_smarttv");
        AccountSteps.await(activity, LoginSmartTvFragment.class);
    }

    @Test
    public void guestSeesSignInAndKidsModeHidesTheGrownUpRows() throws Exception {
        DorviVioActivity activity = AccountSteps.launch();
        AccountFragment guest = AccountSteps.openAccount(activity);
        assertEquals(View.VISIBLE, guest.requireView().findViewById(R.id.tvSignInSignUp).getVisibility());
        // A guest's menu has no account-info row at all.
        assertFalse(AccountSteps.has(guest.getSettingItems(), "menu_account_info"));
        // Ends the guest launch, so that the next launch is a fresh activity that reads the new
        // sign-in and preference.
        StartTest.close();

        StartTest.signIn(backend, "0901234567", "matkhau1");
        // commit() writes synchronously, so the kids flag is stored before the launch below reads
        // the preferences.
        RuntimeEnvironment.getApplication().getSharedPreferences("dorvivio.phim.tv", Context.MODE_PRIVATE).edit()
                .putBoolean("pref_current_user_profile_kid", true).commit();
        AccountFragment kid = AccountSteps.openAccount(AccountSteps.launch());
        // Kids mode still keeps the account-info row.
        assertTrue(AccountSteps.has(kid.getSettingItems(), "menu_account_info"));
        // Each of these rows is expected to be missing from the kids menu.
        for (String hidden : new String[] {"menu_history_payment", "menu_device_management", "menu_logn_smarttv",
                "menu_setting_app", "menu_logout"}) {
            assertFalse(hidden + " is hidden in kids mode", AccountSteps.has(kid.getSettingItems(), hidden));
        }
    }
    @Test
    public void showsTheReferralCodeAndCopiesIt() throws Exception {
        String token = StartTest.signIn(backend, "0901234567", "matkhau1");
        // Reads the expected code straight from the server with the same token, so the expectation
        // does not depend on the app's own request.
        String code = JsonParser.parseString(HttpClient.newHttpClient().send(HttpRequest.newBuilder(
                        URI.create(backend.baseUrl() + "v1/referral/info")).header("Authorization", token).build(),
                HttpResponse.BodyHandlers.ofString()).body()).getAsJsonObject().getAsJsonObject("result")
                .get("referral_code").getAsString();
        DorviVioActivity activity = AccountSteps.launch();
        AccountFragment account = AccountSteps.openAccount(activity);
        TextView shown = account.requireView().findViewById(R.id.tvReferralCode);
        // The code arrives from a background request, so the test waits until the text is filled
        // in.
        StartTest.idleUntil(() -> shown.getText().length() > 0);
        assertEquals(View.VISIBLE, account.requireView().findViewById(R.id.clReferralInfo).getVisibility());
        assertEquals(code, shown.getText().toString());

        account.requireView().findViewById(R.id.llCopyCode).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied code is the first item of the clipboard's primary clip.
        assertEquals(code, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // The copy also shows the app's success toast.
        assertEquals(activity.getString(R.string.copy_code_success), ShadowToast.getTextOfLatestToast());
    }
}
