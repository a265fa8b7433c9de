package dorvivio.phim.tv.ui.ribbonlist;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import dorvivio.phim.tv.DorviVioApplication;
import dorvivio.phim.tv.R;
import dorvivio.phim.tv.StartTest;
import dorvivio.phim.tv.ui.home.HomeBrowseTest;
import dorvivio.phim.tv.v2.DorviVioActivity;
import stubs.backend.BackendServer;

/**
 * A ribbon's "see all" from home: its items in a grid (GET backend/cm/v5/ribbon/{id}); a genre: the
 * titles of that tag (POST backend/cm/v5/tags/contents).
 */
@RunWith(RobolectricTestRunner.class)
public class RibbonListTest {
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

    private static RecyclerView grid(DorviVioActivity activity, int count) throws Exception {
        RecyclerView[] grid = new RecyclerView[1];
        StartTest.idleUntil(() -> StartTest.currentScreen(activity).getView() != null
                && (grid[0] = StartTest.currentScreen(activity).getView().findViewById(R.id.rv_ribbon)) != null
                && grid[0].getAdapter() != null && grid[0].getAdapter().getItemCount() == count);
        return grid[0];
    }

    @Test
    public void seeAllShowsTheRibbonsItemsInAGrid() throws Exception {
        DorviVioActivity activity = StartTest.launch();
        RecyclerView rows = HomeBrowseTest.homeRows(activity);
        rows.scrollToPosition(6); // the banner, then "Tat ca phim" after the page's five other ribbons
        View[] seeAll = new View[1];
        StartTest.idleUntil(() -> rows.getLayoutManager().findViewByPosition(6) != null
                && (seeAll[0] = rows.getLayoutManager().findViewByPosition(6).findViewById(R.id.iv_right)) != null
                && seeAll[0].getVisibility() == View.VISIBLE);
        Thread.sleep(600); // past the debounce of the app's click listeners
        seeAll[0].performClick();

        StartTest.idleUntil(() -> StartTest.currentScreen(activity) instanceof RibbonListFragment);
        assertEquals(R.id.ribbonMoreFragment, activity.getNavController().getCurrentDestination().getId());
        assertEquals("r-all", activity.getNavController().getCurrentBackStackEntry().getArguments().getString("RIBBON_ID"));
        assertEquals(13, grid(activity, 13).getAdapter().getItemCount());
    }

    /** A genre tapped on a title's details (ActorTagClickListener) opens the titles of its tag. */
    @Test
    public void aGenreListsTheTitlesOfItsTag() throws Exception {
        DorviVioActivity activity = StartTest.launch();
        Bundle args = new Bundle();
        args.putString("TAGS", "g-gia-dinh"); // what the details' genre hands over
        activity.getNavController().navigate(R.id.action_to_ribbonListByTagsFragment, args);
        StartTest.idleUntil(() -> StartTest.currentScreen(activity) instanceof RibbonListByTagsFragment);
        assertEquals(3, grid(activity, 3).getAdapter().getItemCount()); // Mua He Xanh, Nha Ben Song 1 and 2
    }
}
