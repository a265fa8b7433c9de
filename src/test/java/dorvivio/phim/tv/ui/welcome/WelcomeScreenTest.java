package dorvivio.phim.tv.ui.welcome;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.internal.FacebookInitProvider;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;


import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import dorvivio.phim.tv.DorviVioApplication;
import dorvivio.phim.tv.R;
import dorvivio.phim.tv.StartTest;
import dorvivio.phim.tv.ui.home.HomeBrowseTest;
import dorvivio.phim.tv.v2.DorviVioActivity;
import stubs.backend.BackendServer;

/**
 * A guest's start when the remote config holds a welcome_screen trigger: the menu loads, the guest
 * flow is not completed, so the welcome screen shows the trigger's ribbon (GET backend/cm/v5/ribbon/{id})
 * in a grid; Continue goes home; a title goes home, then to the title.
 */
@RunWith(RobolectricTestRunner.class)
public class WelcomeScreenTest {
    private static BackendServer backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = BackendServer.start(0);
        StartTest.pointAppAt(backend);
        StartTest.remoteConfig("{\"welcome_screen\":{\"title\":\"Chao ban\",\"ribbon_id\":\"r-series\","
                + "\"button_text\":\"Tiep tuc\",\"image_url\":\"\"}}");
    }

    @AfterClass
    public static void stopBackend() throws Exception {
        backend.stop();
        StartTest.clearRemoteConfig();
        System.clearProperty(DorviVioApplication.CONFIG_PROPERTY);
    }

    @After
    public void closeLaunch() {
        StartTest.close();
    }

    @Test
    public void aGuestsStartShowsTheWelcomeRibbonAndATitleOpensOverHome() throws Exception {
        // The fetch the app started runs on the config's executor; its listener activates on the main looper.
        StartTest.idleUntil(() -> !FirebaseRemoteConfig.getInstance().getString("welcome_screen").isEmpty());
        // Android creates the manifest's FacebookInitProvider at process start (the details use it); Robolectric does not.
        Robolectric.setupContentProvider(FacebookInitProvider.class, "dorvivio.phim.tv.FacebookInitProvider");
        DorviVioActivity activity = StartTest.launch();
        StartTest.idleUntil(() -> StartTest.currentScreen(activity) instanceof WelcomeScreenFragment
                && StartTest.currentScreen(activity).getView() != null);
        WelcomeScreenFragment welcome = (WelcomeScreenFragment) StartTest.currentScreen(activity);
        assertEquals("Chao ban", ((TextView) welcome.requireView().findViewById(R.id.tv_welcome_title)).getText().toString());
        TextView next = welcome.requireView().findViewById(R.id.btn_continue);
        assertEquals("Tiep tuc", next.getText().toString());
        next.performClick();
        assertEquals(R.id.homeFragment, activity.getNavController().getCurrentDestination().getId());

        activity.getNavController().popBackStack(); // back to the welcome screen
        StartTest.idleUntil(() -> StartTest.currentScreen(activity) instanceof WelcomeScreenFragment
                && StartTest.currentScreen(activity).getView() != null);
        RecyclerView grid = StartTest.currentScreen(activity).requireView().findViewById(R.id.rv_welcome);
        StartTest.idleUntil(() -> grid.getChildCount() == 3);
        Thread.sleep(600); // past the debounce of the app's click listeners
        HomeBrowseTest.clickFirstClickable(grid.getChildAt(0)); // Nha Ben Song
        StartTest.idleUntil(() -> activity.getNavController().getCurrentDestination().getId() == R.id.detailsFragment);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.id.detailsFragment, activity.getNavController().getCurrentDestination().getId());
        assertEquals("t-nha-ben-song", activity.getNavController().getCurrentBackStackEntry().getArguments().getString("DETAIL_ID"));
        assertEquals(R.id.homeFragment, activity.getNavController().getPreviousBackStackEntry().getDestination().getId());
    }
}
