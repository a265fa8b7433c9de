/*
 * Runs the home screen under Robolectric against a local backend server whose remote config names
 * an Ad Manager masthead unit, and checks whether the masthead container gets an ad view. The
 * class setup starts the server once, points the app at it and installs the config, and the class
 * teardown undoes all three. Each test signs in, then calls launchHomeMasthead, which waits for
 * the config value and for home's banner before it looks up the slot. closeLaunch runs between
 * tests.
 */
package dorvivio.phim.tv.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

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
import dorvivio.phim.tv.v2.DorviVioActivity;
import stubs.backend.BackendServer;

/** Home's masthead ad, with Ad Manager's units in the remote config: asked for a free user, never for a VIP. */
@RunWith(RobolectricTestRunner.class)
public class HomeAdsTest {
    /**
     * One server for the whole class, started before the first test and stopped after the last.
     */
    private static BackendServer backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = BackendServer.start(0);
        StartTest.pointAppAt(backend);
        // The outstreams_ads_gam value carries the masthead unit "/1/masthead", which the free
        // user's test expects as the ad view's unit id.
        StartTest.remoteConfig("{\"outstreams_ads_gam\":{\"id_masthead\":\"/1/masthead\"}}");
    }

    @AfterClass
    public static void stopBackend() throws Exception {
        backend.stop();
        StartTest.clearRemoteConfig();
        // System properties are JVM-wide, so the app's config property is removed here to keep it
        // out of later test classes.
        System.clearProperty(DorviVioApplication.CONFIG_PROPERTY);
    }

    @After
    public void closeLaunch() {
        // Closes each test's launched activity so the next test launches fresh.
        StartTest.close();
    }

    /** Home's masthead slot, once the home page's rows show. */
    private static FrameLayout launchHomeMasthead() throws Exception {
        // Polls until the remote config returns a non-empty outstreams_ads_gam, so the launch
        // begins with the masthead unit already available.
        StartTest.idleUntil(() -> !FirebaseRemoteConfig.getInstance().getString("outstreams_ads_gam").isEmpty());
        DorviVioActivity activity = StartTest.launch();
        // Called only to wait until home's rows and banner show; the banner view it returns is
        // ignored.
        HomeBrowseTest.bannerAt(activity, 0);
        // The masthead container is in the page fragment held at frMainLayout among the current
        // screen's child fragments.
        Fragment page = StartTest.currentScreen(activity).getChildFragmentManager().findFragmentById(R.id.frMainLayout);
        return page.requireView().findViewById(R.id.adView_masthead_container);
    }

    @Test
    public void aFreeUsersHomeAsksAdManagerForTheMasthead() throws Exception {
        StartTest.signIn(backend, "0901234567", "matkhau1");
        FrameLayout masthead = launchHomeMasthead();

        // The ad view is added after layout, so the child count is polled before asserting exactly
        // one.
        StartTest.idleUntil(() -> masthead.getChildCount() > 0);
        assertEquals(1, masthead.getChildCount());
        assertEquals("/1/masthead", ((AdManagerAdView) masthead.getChildAt(0)).getAdUnitId());
    }

    @Test
    public void aVipUsersHomeHasNoAd() throws Exception {
        StartTest.signIn(backend, "0912345678", "matkhau2");
        // The VIP status the profile of an earlier run stored.
        RuntimeEnvironment.getApplication().getSharedPreferences("dorvivio.phim.tv", Context.MODE_PRIVATE).edit()
                .putBoolean("pref_user_is_vip", true).commit();
        // The launch comes after the preference write, so home starts with the VIP flag set.
        FrameLayout masthead = launchHomeMasthead();

        // Confirms the flag is still true after the launch, so the empty slot below belongs to a
        // VIP user and not to a flag that sign-in or launch reset.
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("dorvivio.phim.tv", Context.MODE_PRIVATE)
                .getBoolean("pref_user_is_vip", false));
        assertEquals(0, masthead.getChildCount());
    }
}
