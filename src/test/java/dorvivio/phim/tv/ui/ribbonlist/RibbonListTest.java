package dorvivio.phim.tv.ui.ribbonlist;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.internal.FacebookInitProvider;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import dorvivio.phim.tv.DorviVioApplication;
import dorvivio.phim.tv.R;
import dorvivio.phim.tv.StartTest;
import dorvivio.phim.tv.shared.const_.LoadState;
import dorvivio.phim.tv.ui.details.VideoIntroFragment;
import dorvivio.phim.tv.ui.home.HomeBrowseTest;
import dorvivio.phim.tv.v2.DorviVioActivity;
import ribbon.viewmodel.RibbonViewModel;
import stubs.backend.BackendServer;

/**
 * A ribbon's "see all" from home: its items in a grid (GET backend/cm/v5/ribbon/{id}); a genre of a
 * title's details: the titles of that tag (POST backend/cm/v5/tags/contents).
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
        backend.clearFaults();
    }

    private static RecyclerView grid(DorviVioActivity activity, int count) throws Exception {
        RecyclerView[] grid = new RecyclerView[1];
        StartTest.idleUntil(() -> StartTest.currentScreen(activity).getView() != null
                && (grid[0] = StartTest.currentScreen(activity).getView().findViewById(R.id.rv_ribbon)) != null
                && grid[0].getAdapter() != null && grid[0].getAdapter().getItemCount() == count);
        return grid[0];
    }

    /** Home's "Tat ca phim" ribbon: its "see all". */
    private static void tapSeeAll(DorviVioActivity activity) throws Exception {
        RecyclerView rows = HomeBrowseTest.homeRows(activity);
        rows.scrollToPosition(6); // the banner, then "Tat ca phim" after the page's five other ribbons
        View[] seeAll = new View[1];
        StartTest.idleUntil(() -> rows.getLayoutManager().findViewByPosition(6) != null
                && (seeAll[0] = rows.getLayoutManager().findViewByPosition(6).findViewById(R.id.iv_right)) != null
                && seeAll[0].getVisibility() == View.VISIBLE);
        Thread.sleep(600); // past the debounce of the app's click listeners
        seeAll[0].performClick();
    }

    @Test
    public void seeAllShowsTheRibbonsItemsInAGrid() throws Exception {
        DorviVioActivity activity = StartTest.launch();
        tapSeeAll(activity);

        StartTest.idleUntil(() -> StartTest.currentScreen(activity) instanceof RibbonListFragment);
        assertEquals(R.id.ribbonMoreFragment, activity.getNavController().getCurrentDestination().getId());
        assertEquals("r-all", activity.getNavController().getCurrentBackStackEntry().getArguments().getString("RIBBON_ID"));
        assertEquals(13, grid(activity, 13).getAdapter().getItemCount());
    }

    /** The ribbon was emptied on the server since home listed it: the loader goes, the grid stays empty. */
    @Test
    public void anEmptyFirstPageHidesTheLoaderAndLeavesTheGridEmpty() throws Exception {
        DorviVioActivity activity = StartTest.launch();
        backend.emptyNext("backend/cm/v5/ribbon/r-all");
        tapSeeAll(activity);

        RibbonViewModel[] model = new RibbonViewModel[1];
        StartTest.idleUntil(() -> StartTest.currentScreen(activity) instanceof RibbonListFragment
                && (model[0] = ReflectionHelpers.getField(StartTest.currentScreen(activity), "ribbonViewModel")).getScreenState().getUiState() == LoadState.EMPTY);
        assertEquals(LoadState.EMPTY, model[0].getScreenState().getUiState());
        View page = StartTest.currentScreen(activity).requireView();
        assertEquals(View.GONE, page.findViewById(R.id.loading).getVisibility());
        assertEquals(0, ((RecyclerView) page.findViewById(R.id.rv_ribbon)).getAdapter().getItemCount());
    }

    /** A title's details list its genres after a label with an empty tag: the label is ignored, a genre opens its titles. */
    @Test
    public void aGenreOfTheDetailsListsItsTitlesAndItsLabelIsIgnored() throws Exception {
        // Android creates the manifest's FacebookInitProvider at process start; Robolectric does not.
        Robolectric.setupContentProvider(FacebookInitProvider.class, "dorvivio.phim.tv.FacebookInitProvider");
        DorviVioActivity activity = StartTest.launch();
        HomeBrowseTest.tapRibbonItem(activity, 1, 2); // Mua He Xanh: genre Gia dinh
        ViewGroup[] genres = new ViewGroup[1];
        StartTest.idleUntil(() -> StartTest.currentScreen(activity) instanceof VideoIntroFragment
                && StartTest.currentScreen(activity).getView() != null
                && (genres[0] = StartTest.currentScreen(activity).getView().findViewById(R.id.flexGenre)) != null
                && genres[0].getChildCount() > 1);
        genres[0].getChildAt(0).performClick(); // the label, whose tag is empty
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.id.detailsFragment, activity.getNavController().getCurrentDestination().getId());

        genres[0].getChildAt(1).performClick();
        StartTest.idleUntil(() -> StartTest.currentScreen(activity) instanceof RibbonListByTagsFragment);
        assertEquals("g-gia-dinh", activity.getNavController().getCurrentBackStackEntry().getArguments().getString("TAGS"));
        assertEquals(3, grid(activity, 3).getAdapter().getItemCount()); // Mua He Xanh, Nha Ben Song 1 and 2
    }
}
