/*
 * Launches the main activity against a local BackendServer, opens the third bottom-menu tab and
 * waits until the short-video list has bound its first item. It then checks where the
 * NavController is, the first title, the item count and the type of the player's buffering view.
 * The server is started and the app pointed at it once for the class. Each test closes its launch
 * afterwards, and the class teardown stops the server and clears the config property.
 */
package dorvivio.phim.tv.ui.short_video.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.navigation.NavController;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import dorvivio.phim.tv.DorviVioApplication;
import dorvivio.phim.tv.R;
import dorvivio.phim.tv.StartTest;
import dorvivio.phim.tv.v2.DorviVioActivity;
import stubs.backend.BackendServer;

/** The bottom menu's "Video ngan" tab: the short-video screen with the stand-in's first short video. */
@RunWith(RobolectricTestRunner.class)
public class ShortVideoTabTest {
    private static BackendServer backend;

    @BeforeClass
    public static void startBackend() {
        backend = BackendServer.start(0);
        // Must run before any test launches the app, so that the launched activity loads its data
        // from this server.
        StartTest.pointAppAt(backend);
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
        // Clears the config property, so that later test classes in the same JVM do not inherit
        // this server's address.
        System.clearProperty(DorviVioApplication.CONFIG_PROPERTY);
    }

    /** Ends the launched main activity, so that it no longer reacts to the app-wide events of later tests. */
    @After
    public void closeLaunch() {
        StartTest.close();
    }

    @Test
    public void theShortVideoTabShowsItsFirstVideo() throws Exception {
        DorviVioActivity activity = StartTest.launch();
        BottomNavigationView navView = activity.getNavView();
        NavController nav = activity.getNavController();
        // Checks that index 2 really is the short-video tab before the test taps the third child
        // of the menu view.
        assertEquals("Video ngan", navView.getMenu().getItem(2).getTitle().toString());

        ((ViewGroup) navView.getChildAt(0)).getChildAt(2).performClick();
        // A one-element array lets the wait condition below store the list it finds, since a
        // lambda cannot assign a local variable.
        RecyclerView[] list = new RecyclerView[1];
        // The list is null until the fragment inflates, and position 0 has no holder until the
        // adapter binds it, so both must hold before the test goes on.
        StartTest.idleUntil(() -> (list[0] = activity.findViewById(R.id.rvShortVideo)) != null
                && list[0].findViewHolderForAdapterPosition(0) != null);
        // Runs whatever the binding posted to the main looper, so the item's views are filled
        // before they are read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(R.id.shortContentFragment, nav.getCurrentDestination().getId());
        RecyclerView.ViewHolder first = list[0].findViewHolderForAdapterPosition(0);
        assertNotNull("the first short video is bound", first);
        View item = first.itemView;
        // e-meo-1, the first item of the stand-in's r-short ribbon (menu m-short)
        assertEquals("Cai may bay", ((TextView) item.findViewById(R.id.tvContentName)).getText().toString());
        // The whole list holds 4 items, not just the ones bound on screen.
        assertEquals(4, list[0].getAdapter().getItemCount());
        assertTrue("the player's buffering view is the app's Lottie view",
                item.findViewById(R.id.shortVideoPlayerView).findViewById(R.id.exo_buffering)
                        instanceof LottieAnimationView);
    }
}
