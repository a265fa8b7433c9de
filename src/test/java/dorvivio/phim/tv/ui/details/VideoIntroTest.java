package dorvivio.phim.tv.ui.details;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;

import com.facebook.internal.FacebookInitProvider;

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
import dorvivio.phim.tv.ui.player.VodPlaybackTest;
import dorvivio.phim.tv.v2.DorviVioActivity;
import stubs.backend.BackendServer;

/**
 * From the app's start, a signed-in user opens a title's details (home's master banner, its info
 * button): GET content/{id} shows the title, the Play button's label comes from the play status.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoIntroTest {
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
    public void closeLaunch() {
        StartTest.close();
    }

    /** Launches the app and opens the details of home's banner item [bannerIndex]. */
    static VideoIntroFragment openDetails(int bannerIndex) throws Exception {
        Robolectric.setupContentProvider(FacebookInitProvider.class, "dorvivio.phim.tv.FacebookInitProvider");
        DorviVioActivity activity = StartTest.launch();
        NavHostFragment host = (NavHostFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.nav_host_fragment);
        VodPlaybackTest.bannerButton(host, bannerIndex, R.id.tvInfo).performClick();
        VideoIntroFragment[] details = new VideoIntroFragment[1];
        StartTest.idleUntil(() -> {
            Fragment f = StartTest.currentScreen(activity);
            details[0] = f instanceof VideoIntroFragment ? (VideoIntroFragment) f : null;
            return details[0] != null && details[0].getView() != null
                    && ((TextView) details[0].requireView().findViewById(R.id.tvActionNow)).getText().length() > 0;
        });
        assertEquals(R.id.detailsFragment, host.getNavController().getCurrentDestination().getId());
        return details[0];
    }

    @Test
    public void bannerInfoOpensTheTitlesDetailsWithItsPlayLabel() throws Exception {
        StartTest.signIn(backend, "0901234567", "matkhau1");
        VideoIntroFragment details = openDetails(1);
        View view = details.requireView();
        assertEquals("Mua He Xanh", ((TextView) view.findViewById(R.id.tvIntroTitle)).getText().toString());
        // The stand-in marks every title ended (is_end), so the label starts watching.
        assertEquals("Watching now", ((TextView) view.findViewById(R.id.tvActionNow)).getText().toString());
        assertTrue("the intro player's 16:9 frame", view.findViewById(R.id.video_container).getHeight() > 0);
    }
}
